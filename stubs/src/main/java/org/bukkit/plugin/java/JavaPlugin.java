// Stand-in for the Bukkit API's JavaPlugin: a plug-in's main class, with its folder and config.yml.
package org.bukkit.plugin.java;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private FileConfiguration config;

    public abstract void onEnable();

    public void onDisable() {
    }

    // The stand-in server gives the plug-in its folder, then enables it.
    public final void enable(File dataFolder) {
        this.dataFolder = dataFolder;
        onEnable();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public boolean isEnabled() {
        return dataFolder != null;
    }

    public PluginCommand getCommand(String name) {
        // This returns any registered command; real JavaPlugin.getCommand gives null for a command
        // that belongs to another plug-in.
        return Bukkit.getPluginCommand(name);
    }

    // The folder's config.yml, with the jar's as its defaults.
    public FileConfiguration getConfig() {
        if(config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("config.yml"), UTF_8)));
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        dataFolder.mkdirs();
        try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if(!file.exists()) {
                Files.copy(in, file.toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
