/*
 * Starts up and shuts down a Bukkit plugin that shows mob health bars. On enable it builds the
 * config, language, selection, GUI, health bar and 3D display managers in a fixed order. It then
 * registers the GUI and health bar managers as listeners, registers the healthgui command, and
 * starts the health bar task. Other classes reach the components through the static instance and
 * the getters, which return null until onEnable has built them. On disable it stops the task,
 * removes displays, clears selections and saves config, checking each manager for null first.
 */
package haider.plugin.healthGUI;

import haider.plugin.healthGUI.commands.HealthGUICommand;
import haider.plugin.healthGUI.config.ConfigManager;
import haider.plugin.healthGUI.display.Display3DManager;
import haider.plugin.healthGUI.gui.HealthGUIManager;
import haider.plugin.healthGUI.health.HealthBarManager;
import haider.plugin.healthGUI.language.LanguageManager;
import haider.plugin.healthGUI.selection.SelectionManager;

import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for Mob Health Bars.
 *
 * Sets up configuration, language, selection, GUI, health bar and 3D display
 * managers, and registers the /healthgui command.
 */
public final class HealthGUI extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared at the end of onDisable, so getInstance returns
     * null outside that window.
     */
    private static HealthGUI instance;

    // Core components
    private MiniMessage miniMessage;
    /**
     * initializeComponents fills these fields in the order they are declared; if one constructor
     * throws, that field and every later one stay null.
     */
    private ConfigManager configManager;
    private LanguageManager languageManager;
    private HealthGUIManager guiManager;
    private HealthBarManager healthBarManager;
    private SelectionManager selectionManager;
    private Display3DManager display3DManager;

    @Override
    public void onEnable() {

        // Assigned before any manager is constructed, so constructors that call getInstance
        // already see this plugin.
        instance = this;

        // Print startup banner
        printStartupBanner();

        // Initialize MiniMessage
        miniMessage = MiniMessage.miniMessage();

        // Initialize components step by step
        if (!initializeComponents()) {
            // Bukkit calls onDisable when the plugin is disabled, and its null checks handle the
            // partly built managers; the return below skips registration and the task start, which
            // would otherwise touch null fields.
            getLogger().severe("Failed to initialize core components! Disabling plugin...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // Register events and commands
        registerEventsAndCommands();

        // Start the health bar system
        startHealthBarSystem();

        // Print success message
        printSuccessMessage();
    }

    @Override
    public void onDisable() {

        getLogger().info("Shutting down Mob Health Bars gracefully...");

        // Clean up health bar system
        if (healthBarManager != null) {
            // The task is stopped first so it is no longer scheduled while displays and selections
            // are cleared below.
            healthBarManager.shutdown();
        }

        // Clean up 3D displays
        if (display3DManager != null) {
            display3DManager.cleanupAllDisplays();
        }

        // Clean up selection manager
        if (selectionManager != null) {
            selectionManager.clearAllSelections();
        }

        // Save configuration
        if (configManager != null) {
            // Config is saved even when enabling failed partway, provided ConfigManager itself was
            // constructed.
            configManager.saveConfig();
        }

        getLogger().info("Mob Health Bars has been disabled successfully!");

        // Clear static instance
        instance = null;
    }

    /**
     * Prints the startup banner
     */
    private void printStartupBanner() {
        getLogger().info("===============================================");
        getLogger().info("         Mob Health Bars v1.0 Starting        ");
        getLogger().info("    Advanced Health Display System with       ");
        getLogger().info("      Beautiful GUI & Configuration           ");
        getLogger().info("               by ExampleDev                   ");
        getLogger().info("===============================================");
    }

    /**
     * Initializes all core components
     * @return true if successful, false otherwise
     */
    private boolean initializeComponents() {

        // A failure in any constructor ends the sequence at that point: earlier managers stay
        // assigned, later ones remain null, and false makes onEnable disable the plugin.
        try {
            // Initialize configuration system first
            getLogger().info("Initializing enhanced core components...");

            configManager = new ConfigManager(this);
            getLogger().info("✓ Configuration Manager initialized with validation");

            // Initialize language system
            languageManager = new LanguageManager(this);
            getLogger().info("✓ Language Manager initialized with multi-language support");

            // Initialize selection system
            selectionManager = new SelectionManager(this);
            getLogger().info("✓ Selection Manager initialized for configuration changes");

            // Initialize GUI system
            guiManager = new HealthGUIManager(this);
            getLogger().info("✓ Enhanced GUI Manager initialized with beautiful interface");

            // Initialize health bar system
            healthBarManager = new HealthBarManager(this);
            getLogger().info("✓ Health Bar Manager initialized with performance optimization");

            // Initialize 3D display system
            display3DManager = new Display3DManager(this);
            getLogger().info("✓ 3D Display Manager initialized for advanced 3D health displays");

            getLogger().info("All enhanced components initialized successfully!");
            return true;
        } catch (Exception e) {
            getLogger().severe("Failed to initialize components: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers event listeners and the main command
     */
    private void registerEventsAndCommands() {

        // Errors here are only logged, so onEnable still goes on to start the health bar task.
        try {
            getLogger().info("Registering enhanced events and commands...");

            // Register event listeners
            Bukkit.getPluginManager().registerEvents(guiManager, this);
            Bukkit.getPluginManager().registerEvents(healthBarManager, this);

            // Register main command and its tab completer
            HealthGUICommand commandExecutor = new HealthGUICommand(this);
            // getCommand looks up the command declared in plugin.yml, and one HealthGUICommand
            // object serves as both executor and tab completer.
            getCommand("healthgui").setExecutor(commandExecutor);
            getCommand("healthgui").setTabCompleter(commandExecutor);

            getLogger().info("✓ Enhanced events and commands registered successfully");
        } catch (Exception e) {
            getLogger().severe("Failed to register events/commands: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts the health bar system
     */
    private void startHealthBarSystem() {

        try {
            // First start of the task; applyConfigurationChanges starts it again after a shutdown.
            healthBarManager.startHealthBarTask();
            getLogger().info("✓ Enhanced health bar system started with optimization");
        } catch (Exception e) {
            getLogger().severe("Failed to start health bar system: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prints the enabled message
     */
    private void printSuccessMessage() {
        getLogger().info("===============================================");
        getLogger().info("       Mob Health Bars v1.0 Enabled!          ");
        getLogger().info("  Beautiful GUI with streamlined config       ");
        getLogger().info("     Use /healthgui to open settings          ");
        getLogger().info("  No reload/reset - Focus on configuration!   ");
        getLogger().info("===============================================");
    }

    // Static getter for instance
    public static HealthGUI getInstance() {
        // Returns null before onEnable has run or after onDisable has finished.
        return instance;
    }

    // Getters for components
    public MiniMessage getMiniMessage() {
        return miniMessage;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public HealthGUIManager getGuiManager() {
        return guiManager;
    }

    public HealthBarManager getHealthBarManager() {
        return healthBarManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public Display3DManager getDisplay3DManager() {
        return display3DManager;
    }

    /**
     * Applies configuration changes immediately
     */
    public void applyConfigurationChanges() {
        // Shutdown runs before start, so the old task is stopped and not left running next to the
        // new one. The manager object is reused, so its listener registration stays in place.
        try {
            getLogger().info("Applying configuration changes...");

            // Restart the health bar task so it picks up the new settings
            healthBarManager.shutdown();
            healthBarManager.startHealthBarTask();

            getLogger().info("✓ Configuration changes applied successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to apply configuration changes: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saves current configuration to file
     */
    public void saveCurrentConfiguration() {
        try {
            getLogger().info("Saving current configuration...");
            // Same save as in onDisable, but here exceptions are caught and logged instead of
            // reaching the caller.
            configManager.saveConfig();
            getLogger().info("✓ Configuration saved successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to save configuration: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Gets system status summary for display
     * @return Status summary string
     */
    public String getSystemStatusSummary() {
        // Values are read by key: running and optimizedMode are compared with true, while
        // activePlayers and detectionRange are printed as stored. For example, running true,
        // activePlayers 3, detectionRange 32 and optimizedMode false give four lines ending in
        // "Optimized Mode: Disabled", with no trailing newline.
        Map<String, Object> status = healthBarManager.getSystemStatus();

        StringBuilder summary = new StringBuilder();
        // equals(true) boxes true to Boolean.TRUE, so any stored value other than a Boolean true
        // prints "Stopped".
        summary.append("System Status: ").append(status.get("running").equals(true) ? "Running" : "Stopped").append("\n");
        summary.append("Active Players: ").append(status.get("activePlayers")).append("\n");
        summary.append("Detection Range: ").append(status.get("detectionRange")).append(" blocks\n");
        summary.append("Optimized Mode: ").append(status.get("optimizedMode").equals(true) ? "Enabled" : "Disabled");

        return summary.toString();
    }
}
