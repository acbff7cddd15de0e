/*
 * Checks /healthgui as seen by an op, by a player without permission, and by the console. The bare
 * command opens the main screen, and status reports the plugin state. The language subcommand
 * switches the reply language, and anything else gets the usage line. Steve is made op before each
 * test; Alex is not.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthGUICommandTest extends StandInServerTest {

    @BeforeEach
    void joinPlayers() {
        run("join Steve", "op Steve", "join Alex");
    }

    @Test
    void opensTheSettingsScreenForAnOp() {
        run("cmd Steve healthgui");
        assertEquals("HealthGUI - Main Settings", screenTitle(player("Steve")));
    }

    @Test
    void refusesAPlayerWithoutPermission() {
        run("cmd Alex healthgui", "cmd Alex healthgui status");
        Player alex = player("Alex");
        // Both forms are refused before any screen opens, each with its own message.
        assertNull(alex.getOpenInventory());
        assertEquals(List.of("You don't have permission to use this command!",
                "You don't have permission to use this command!"), alex.getMessages());
    }

    @Test
    void consoleGetsStatusButNoScreen() {
        run("cmd console healthgui", "cmd console healthgui status");
        assertTrue(output().contains("[console] Only players can open the HealthGUI settings."));
        // Status works from the console too. Active Players counts both joined players, and the
        // range and mode are the defaults.
        assertTrue(output().contains("[console] System Status: Running\n[console] Active Players: 2\n"
                + "[console] Detection Range: 15 blocks\n[console] Optimized Mode: Enabled\n"));
    }

    @Test
    void languageAnswersInTheChosenLanguageOrListsTheSupportedOnes() {
        run("cmd Steve healthgui language es", "cmd Steve healthgui language xx");
        // The Spanish confirmation shows that the reply language switches at once. An unknown code
        // gets the list of ten supported codes instead.
        assertEquals(List.of("Idioma cambiado a Español",
                "Language not supported. Available: en, ar, es, fr, de, pt, ru, zh, ja, ko"), player("Steve").getMessages());
    }

    @Test
    void otherArgumentsGetTheUsageLine() {
        run("cmd Steve healthgui language", "cmd Steve healthgui reload");
        // language with no code and an unknown subcommand such as reload both fall through to the
        // usage line.
        assertEquals(List.of("Usage: /healthgui [status | language <code>]", "Usage: /healthgui [status | language <code>]"),
                player("Steve").getMessages());
    }

    @Test
    void completesSubCommandsAndLanguages() {
        run("tab Steve healthgui s", "tab Steve healthgui language e", "tab Steve healthgui status x");
        // Completion filters by prefix for each argument: s gives status, e gives en and es, and a
        // third argument after status gets an empty list.
        assertTrue(output().contains("completions: status\ncompletions: en, es\ncompletions: \n"));
    }
}
