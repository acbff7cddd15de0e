// Stand-in for the Paper API (org.bukkit.plugin.java.JavaPlugin): the plugin's logger, data folder,
// commands and config.yml, given to it by JavaPluginLoader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    void init(String name, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try {
                // Only the file in the data folder is read. Paper also attaches the bundled
                // config.yml as defaults, which this stub does not do.
                config.load(configFile());
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Cannot load " + configFile(), e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile(), e);
        }
    }

    /**
     * Copies the plugin's own config.yml to the data folder when it is absent there
     */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                // Here a missing bundled config.yml is only logged, while Paper's
                // saveDefaultConfig throws IllegalArgumentException.
                throw new IOException("the plugin holds no config.yml");
            }
            dataFolder.mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save the default config.yml", e);
        }
    }
}
