// Stand-in for Paper's org.bukkit.configuration.file.YamlConfigurationOptions; bStats sets these.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    public YamlConfigurationOptions header(String value) { return this; }
    public YamlConfigurationOptions copyDefaults(boolean value) { return this; }
}
