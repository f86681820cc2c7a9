// Stand-in for the Bukkit API's FileConfiguration: YAML by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    private static Object find(Object section, String path) {
        for(String key : path.split("\\.")) {
            section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
        }
        return section;
    }

    private Object get(String path) {
        Object value = find(root, path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        // Every element becomes text here; real Bukkit skips elements that are not strings,
        // characters or boxed primitives.
        return get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public boolean isSet(String path) {
        // Defaults never count here; real Bukkit counts them when copyDefaults is on.
        return find(root, path) != null;
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for(int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // Null is stored as a value; real Bukkit removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if(defaults == null) {
            defaults = new FileConfiguration();
        }
        defaults.set(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        if(options.copyDefaults && defaults != null) {
            copy(defaults.root, root);
        }
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }

    // Puts each default that is missing into the file's own sections.
    private static void copy(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((key, value) -> {
            if(into.putIfAbsent(key, value) instanceof Map own && value instanceof Map section) {
                copy(section, own);
            }
        });
    }
}
