/*
 * Drives the settings screens by clicking slots. Each test checks what the click changes in
 * ConfigManager, what the player is told, and what reaches config.yml. Main screen toggles apply
 * at once, and the save button writes them to the file. Presets on the range, style, length,
 * heart, colour and display screens take effect when chosen and are saved either then or by an
 * apply button. Each test starts with Steve as an op and the main screen open. savedConfig() reads
 * the file as it is on disk.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import haider.plugin.healthGUI.config.ConfigManager;

import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthGUIManagerTest extends StandInServerTest {

    Player steve;
    ConfigManager config;

    @BeforeEach
    void openMainScreen() {
        run("join Steve", "op Steve", "cmd Steve healthgui");
        steve = player("Steve");
        config = plugin.getConfigManager();
    }

    String lastMessage() {
        return last(steve.getMessages());
    }

    String savedConfig() throws Exception {
        return Files.readString(configFile().toPath());
    }

    @Test
    void mainScreenTogglesSavesAndClearsPendingChanges() throws Exception {
        // A click outside the screen must not act like the screen's own slot 28.
        run("click Steve 73"); // slot 28 of the player's own inventory, below the screen
        assertTrue(config.isShow3DHealthDisplay());
        run("click Steve 28", "click Steve 29", "click Steve 32");
        assertFalse(config.isShow3DHealthDisplay());
        assertFalse(config.isShowActionBarDisplay());
        assertFalse(config.isOptimizedMode());
        // Slots 28, 29 and 32 toggle the 3D display, the action bar and optimized mode, each
        // flipping from its default of on.
        assertEquals("Optimized mode disabled", lastMessage());

        run("click Steve 34");
        // Slot 34 only reports the current range, which is still the default of 15.
        assertEquals("Detection Range: 15 blocks", lastMessage());
        run("click Steve 49");
        assertEquals("✓ Settings saved successfully!", lastMessage());
        assertEquals(Sound.ENTITY_PLAYER_LEVELUP, last(steve.getSounds()));
        // The toggles above were held only in memory until the save button wrote them.
        assertTrue(savedConfig().contains("show-action-bar-display: false"));

        run("click Steve 51");
        // The toggles apply directly rather than through pending selections, so nothing is left to
        // clear and the main screen stays open.
        assertEquals("🗑 Cleared 0 pending changes", lastMessage());
        assertEquals("HealthGUI - Main Settings", screenTitle(steve));
    }

    @Test
    void rangePresetIsSavedAndRestartsTheHealthBarTask() throws Exception {
        List<BukkitTask> before = server.getScheduler().getPendingTasks();
        run("click Steve 19", "click Steve 20");
        assertEquals(8, config.getDetectionRange());
        assertEquals("✓ Detection range set to 8 blocks", lastMessage());
        assertTrue(savedConfig().contains("detection-range: 8"));
        // Exactly one of the tasks scheduled before the change is cancelled. A new health bar task
        // takes its place, so the new range is used from then on.
        assertEquals(1, before.stream().filter(BukkitTask::isCancelled).count()); // the old health bar task
        assertTrue(plugin.getHealthBarManager().isRunning());
        // The chosen preset is marked as current on the refreshed screen.
        assertEquals("✓ 8 Blocks (Current)", itemName(steve, 20));

        config.setDetectionRange(20);
        run("click Steve 49");
        assertEquals("✓ Settings saved successfully!", lastMessage());
        // A range set in code is also written by the save button on the range screen.
        assertTrue(savedConfig().contains("detection-range: 20"));
        run("click Steve 45");
        assertEquals("HealthGUI - Main Settings", screenTitle(steve));
    }

    @Test
    void styleAndBarLengthScreensChangeTheBar() throws Exception {
        run("click Steve 21", "click Steve 13");
        // The circle preset sets the full and the empty character together.
        assertEquals("●", config.getFullCharacter());
        assertEquals("○", config.getEmptyCharacter());
        assertEquals("✓ Circles (Active)", itemName(steve, 13));

        run("click Steve 45", "click Steve 33");
        // The bar length preset takes effect in memory at once. The apply button clicked
        // afterwards is what writes it to the file.
        assertEquals(50, config.getBarLength());
        assertEquals("📏 Health Bar Length Configuration", screenTitle(steve));
        run("click Steve 45", "click Steve 53");
        assertEquals("✓ Health bar style applied!", lastMessage());
        assertTrue(savedConfig().contains("length: 50"));
        run("click Steve 48");
        assertEquals("HealthGUI - Main Settings", screenTitle(steve));
    }

    @Test
    void heartScreenChoosesEveryHeartIncludingTheLast() {
        run("click Steve 23", "click Steve 49");
        // Slot 49 holds the outline heart. The custom button at 47 keeps its plain name.
        assertEquals("✓ ♡ Outline Heart (Active)", itemName(steve, 49));
        assertEquals("♡", config.getHeartSymbol());
        assertEquals("🛠 Custom Symbol", itemName(steve, 47));

        run("click Steve 47", "chat Steve ★", "tick 1");
        assertEquals("★", config.getHeartSymbol());
        assertEquals("❤ Heart Symbols Selection", screenTitle(steve));
        // The chat message is held back from chat, taken as the symbol one tick later, and then
        // the heart screen reopens.
        assertTrue(output().contains("(the plugin kept the message from the chat)"));
        run("chat Steve hello"); // only the next message is taken
        // Only the first message after the custom button is used. Later ones reach chat as usual.
        assertTrue(output().contains("<Steve> hello"));

        run("click Steve 52");
        assertEquals("💋", config.getHeartSymbol());
        assertEquals("✓ 💋 Kiss Mark (Active)", itemName(steve, 52));
        run("click Steve 52");
        // Choosing the active heart again changes nothing and says so.
        assertEquals("This heart is already active!", lastMessage());

        steve.getMessages().clear();
        run("click Steve 53"); // random: a new heart, or the active one again
        // The random pick may land on the active heart, so the expected message depends on what
        // was chosen.
        assertEquals(List.of(config.getHeartSymbol().equals("💋") ? "This heart is already active!"
                : "✓ Heart symbol changed to " + config.getHeartSymbol()), steve.getMessages());
        run("click Steve 45");
        assertEquals("HealthGUI - Main Settings", screenTitle(steve));
    }

    @Test
    void colourScreenSetsEachHealthColour() throws Exception {
        run("click Steve 25", "click Steve 25", "click Steve 28", "click Steve 43");
        assertEquals("#7CFC00", config.getHealthyColor());
        assertEquals("#FFFF00", config.getMediumColor());
        // The medium colour keeps its default, while the healthy and low colours change.
        assertEquals("#FA8072", config.getLowColor());
        assertEquals("✓ Low color changed to: Salmon", lastMessage());

        run("click Steve 53");
        assertEquals("✓ Color settings applied!", lastMessage());
        // The YAML writer quotes the colour because a plain value starting with # would be read as
        // a comment.
        assertTrue(savedConfig().contains("low: '#FA8072'"));
    }

    @Test
    void displayOptionsToggleBySlotChooseFormatAndSave() throws Exception {
        run("click Steve 30", "click Steve 11", "click Steve 22", "click Steve 29", "click Steve 40");
        assertFalse(config.isShowPercentage());
        assertTrue(config.isShowTamedStatus());
        assertEquals("minimal", config.getActiveFormat());
        assertEquals("✓ Minimal (Active)", itemName(steve, 40));
        // Item names show each toggle's new state, with ✗ for off.
        assertEquals("✗ Health Percentage", itemName(steve, 11));
        assertEquals("✗ Hostile Mobs", itemName(steve, 29));

        run("click Steve 49");
        assertEquals("✓ Settings saved successfully!", lastMessage());
        assertTrue(savedConfig().contains("show-tamed-status: true"));
        // On save, both a feature toggle and an entity type toggle reach the file.
        assertTrue(savedConfig().contains("show-hostile-mobs: false"));
    }

    @Test
    void clickInAnotherScreenIsNotCancelled() {
        steve.openInventory(Bukkit.createInventory(null, 27, Component.text("Backpack")));
        InventoryClickEvent event = new InventoryClickEvent(steve.getOpenInventory(), 19);
        server.getPluginManager().callEvent(event);
        // Clicks in an inventory that is not one of the plugin's screens are left uncancelled, so
        // items move as usual.
        assertFalse(event.isCancelled());

        run("click Steve 0");
        assertTrue(output().endsWith("Steve clicks slot 0\n(the click was not cancelled: the item would move)\n"));
    }
}
