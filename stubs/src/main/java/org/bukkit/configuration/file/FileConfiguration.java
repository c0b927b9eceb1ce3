// Stand-in for the Bukkit API: a plug-in's configuration, handed on to org.bspfsystems:yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class FileConfiguration {
    private final YamlConfiguration yaml;

    public FileConfiguration(File file, YamlConfiguration defaults) {
        yaml = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        yaml.setDefaults(defaults);
    }

    /**
     * Bukkit returns a separate FileConfigurationOptions here; this stub returns itself, so
     * chained option calls differ.
     */
    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean value) {
        yaml.getOptions().setCopyDefaults(value);
    }

    public Object get(String path) {
        return yaml.get(path);
    }

    public String getString(String path) {
        return yaml.getString(path);
    }

    public List<String> getStringList(String path) {
        return yaml.getStringList(path);
    }

    public void set(String path, Object value) {
        yaml.set(path, value);
    }

    public void save(File file) throws IOException {
        yaml.save(file);
    }
}
