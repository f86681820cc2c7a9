// Stand-in for the Bukkit API's YamlConfiguration: loads a FileConfiguration with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    // Empty when the file is missing, as in Bukkit.
    public static YamlConfiguration loadConfiguration(File file) {
        try(Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Map<String, Object> root = new Yaml().load(reader);
        if(root != null) {
            config.root = root;
        }
        return config;
    }
}
