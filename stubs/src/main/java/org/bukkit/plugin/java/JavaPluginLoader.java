// Stand-in for the Paper server's plugin loading: reads plugin.yml from the classpath, creates the main
// class and gives it its name, logger, data folder and declared commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File pluginsFolder, PrintStream out) throws Exception {
        Map<String, Object> description;
        try (InputStream in = JavaPluginLoader.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            // plugin.yml is read from the classpath here, not from a plugin jar in the plugins
            // folder as on Paper.
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();

        Map<String, PluginCommand> commands = new HashMap<>();
        Map<String, Map<String, Object>> declared =
                (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        // Only each command's usage is read. The description, aliases and permission that Paper
        // also takes from plugin.yml are ignored.
        declared.forEach((label, info) -> commands.put(label, new PluginCommand(label, String.valueOf(info.get("usage")))));

        plugin.init(name, new File(pluginsFolder, name), consoleLogger(name, out), commands);
        return plugin;
    }

    /**
     * A logger that prints "[Name] message" lines, with the level for warnings and errors
     */
    private static Logger consoleLogger(String name, PrintStream out) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                out.println("[" + name + "] " + level + record.getMessage().replaceAll("§.", ""));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
