/*
 * Follows one plugin life cycle. Enabling registers the command with its completer, the join and
 * click listeners, and the repeating health bar task. Disabling cancels every scheduled task and
 * writes the current settings to config.yml.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import haider.plugin.healthGUI.commands.HealthGUICommand;

import java.nio.file.Files;

import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

class HealthGUITest extends StandInServerTest {

    @Test
    void startsRunsAndStopsAsTheServerLoadsIt() throws Exception {
        assertTrue(output().contains("Mob Health Bars v1.0 Enabled!"));
        PluginCommand command = plugin.getCommand("healthgui");
        assertInstanceOf(HealthGUICommand.class, command.getExecutor());
        assertInstanceOf(HealthGUICommand.class, command.getTabCompleter());

        // HealthBarManager hears the join, HealthGUIManager the click on its screen
        run("join Steve", "op Steve", "cmd Steve healthgui");
        // The join is counted, which shows that the join listener is registered.
        assertEquals(1, plugin.getHealthBarManager().getTotalTrackedPlayers());
        run("click Steve 19");
        assertEquals("🔍 Detection Range Configuration", screenTitle(player("Steve")));

        // the health bar task runs: the mob looked at is targeted
        run("spawn ZOMBIE 0 64 5", "look Steve 0 65 5", "tick 2");
        assertTrue(plugin.getHealthBarManager().isRunning());
        // Two ticks after looking at the zombie, the running task has already sent the targeting
        // notice.
        assertEquals("▶ Targeting: Zombie ◀", last(player("Steve").getActionBars()));

        // The length is set only in memory. Disabling must save it, which the file check after the
        // stop confirms.
        plugin.getConfigManager().setBarLength(12);
        run("stop");
        assertTrue(output().contains("Mob Health Bars has been disabled successfully!"));
        // No task is left scheduled after the stop.
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
        assertFalse(plugin.getHealthBarManager().isRunning());
        assertTrue(Files.readString(configFile().toPath()).contains("length: 12"));
    }
}
