/*
 * Checks that screen titles and targeting messages follow each player's client locale, falling
 * back to English for an unsupported one. Clicks must still work by slot whatever the language.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LanguageManagerTest extends StandInServerTest {

    @Test
    void arabicPlayerSeesArabicTitleAndTargetingAndItsClicksWork() {
        run("join Ali ar_SA", "op Ali", "spawn ZOMBIE 0 64 5", "look Ali 0 65 5", "tick 2", "cmd Ali healthgui");
        Player ali = player("Ali");
        assertEquals("▶ استهداف: Zombie ◀", ali.getActionBars().get(0));
        assertEquals("واجهة الصحة - الإعدادات الرئيسية", screenTitle(ali));

        run("click Ali 19");
        // The range screen keeps its English title, but the slot click is still recognised on the
        // Arabic main screen.
        assertEquals("🔍 Detection Range Configuration", screenTitle(ali));
    }

    @Test
    void spanishTitleAndEnglishForAnUnsupportedLocale() {
        run("join Juan es_ES", "op Juan", "cmd Juan healthgui", "click Juan 28");
        // Slot 28 on the Spanish screen toggles the 3D display, just as on the English one.
        assertFalse(plugin.getConfigManager().isShow3DHealthDisplay());
        assertEquals("HealthGUI - Configuración Principal", screenTitle(player("Juan")));

        run("join Kai xx", "op Kai", "cmd Kai healthgui");
        // Locale xx is not supported, so the title falls back to English.
        assertEquals("HealthGUI - Main Settings", screenTitle(player("Kai")));
    }
}
