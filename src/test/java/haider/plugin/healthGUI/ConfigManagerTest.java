/*
 * Checks ConfigManager's colour choice, bar and message building, slot-based toggles and saving.
 * Each test reads the values the config already holds. So the expected strings follow from those
 * defaults: thresholds of 50 and 25, a bar length of 10, and the five message parts that are on.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import haider.plugin.healthGUI.config.ConfigManager;

import org.junit.jupiter.api.Test;

class ConfigManagerTest extends StandInServerTest {

    @Test
    void healthColourChangesAtTheThresholds() {
        ConfigManager config = plugin.getConfigManager();
        assertEquals(50, config.getMediumThreshold());
        assertEquals(25, config.getLowThreshold());
        // Both thresholds are inclusive. At exactly 50 percent the colour is still the healthy
        // one, and at exactly 25 it is the medium one. Values of 49.9 and 24.9 each drop one band.
        assertEquals("#00FF00", config.getHealthColorByPercentage(50));
        assertEquals("#FFFF00", config.getHealthColorByPercentage(49.9));
        assertEquals("#FFFF00", config.getHealthColorByPercentage(25));
        assertEquals("#FF0000", config.getHealthColorByPercentage(24.9));
    }

    @Test
    void healthBarFillsItsShareInTheHealthColour() {
        ConfigManager config = plugin.getConfigManager();
        // 15 of 20 fills round(0.75 * 10) = 8 of the 10 cells. At 75 percent the colour is
        // healthy, which gives eight full and two empty characters.
        assertEquals("<#00FF00>████████</#00FF00><gray>░░</gray>", config.createHealthBar(15, 20));
        config.setBarLength(5);
        // With length 5, zero health fills no cell and is below 25 percent, so the low colour tags
        // wrap nothing. Full health leaves an empty gray pair instead.
        assertEquals("<#FF0000></#FF0000><gray>░░░░░</gray>", config.createHealthBar(0, 20));
        assertEquals("<#00FF00>█████</#00FF00><gray></gray>", config.createHealthBar(20, 20));
    }

    @Test
    void healthMessageShowsOnlyTheEnabledParts() {
        ConfigManager config = plugin.getConfigManager();
        assertEquals("<white><bold>Zombie</bold></white> <red>❤</red> <#00FF00>15.0/20.0</#00FF00>"
                        + " <gray>(</gray><#00FF00>75%</#00FF00><gray>)</gray> <#00FF00>████████</#00FF00><gray>░░</gray>",
                config.formatHealthMessage("Zombie", 15, 20));

        config.setOptionEnabled(10, false); // entity name
        config.setOptionEnabled(12, false); // health values
        config.setOptionEnabled(13, false); // health bar
        // 5 of 20 is exactly 25 percent, which is the low threshold, so the percentage takes the
        // medium colour. The remaining parts keep their fixed order, with the heart before the
        // percentage.
        assertEquals("<red>❤</red> <gray>(</gray><#FFFF00>25%</#FFFF00><gray>)</gray>",
                config.formatHealthMessage("Zombie", 5, 20));
    }

    @Test
    void displayOptionsAreReadAndSetBySlot() {
        ConfigManager config = plugin.getConfigManager();
        assertTrue(config.isOptionEnabled(14));
        assertFalse(config.isOptionEnabled(23));
        // Only slots 10 to 14 and 19 to 23 are counted, so the five parts on by default give 5.
        // The entity toggles in slots 28 to 31 never add to this count.
        assertEquals(5, config.getEnabledFeaturesCount());

        config.setOptionEnabled(23, true);
        assertTrue(config.isShowAgeStatus());
        config.setOptionEnabled(15, true); // no option stands at slot 15
        // Slot 15 is in neither slot map, so the set was ignored and the read falls back to false.
        assertFalse(config.isOptionEnabled(15));
        assertEquals(6, config.getEnabledFeaturesCount());
    }

    @Test
    void savedSettingIsReadBackAfterARestart() throws Exception {
        plugin.getConfigManager().setDetectionRange(30);
        plugin.getConfigManager().saveConfig();
        // Only what saveConfig wrote to the file survives the stop. A value only set in memory
        // would be gone after the restart.
        server.stop();

        startServer();
        assertEquals(30, plugin.getConfigManager().getDetectionRange());
    }
}
