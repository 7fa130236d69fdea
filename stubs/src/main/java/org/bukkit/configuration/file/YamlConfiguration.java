// Stand-in for Paper's org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            final Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
            if (values != null) config.root = values;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }

    /** The stand-in copies a default in at once, as copyDefaults(true) does before a save. */
    public void addDefault(String path, Object value) {
        if (!isSet(path)) set(path, value);
    }

    public YamlConfigurationOptions options() { return new YamlConfigurationOptions(); }
}
