// Stand-in for the Bukkit API's YamlConfigurationOptions; a header is not written.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    boolean copyDefaults;

    public YamlConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public YamlConfigurationOptions header(String value) {
        return this;
    }
}
