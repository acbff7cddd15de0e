/*
 * Checks the action bar path. A looked-at zombie is first announced as targeted, then its health
 * is shown and refreshed. The bar is cleared when the player looks away and replaced by an
 * elimination notice when the zombie dies. Each test starts with Steve joined and looking at a
 * fresh zombie.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthBarManagerTest extends StandInServerTest {

    Player steve;

    @BeforeEach
    void lookAtAZombie() {
        run("join Steve", "spawn ZOMBIE 0 64 5", "look Steve 0 65 5");
        steve = player("Steve");
    }

    @Test
    void targetsTheMobLookedAtThenShowsItsHealthUntilLookingAway() {
        run("tick 6");
        assertEquals(List.of("▶ Targeting: Zombie ◀", "Zombie ❤ 20.0/20.0 (100%) ██████████"), steve.getActionBars());

        run("damage 2 15", "tick 5");
        // 5 of 20 is 25 percent, which rounds 2.5 up to three cells.
        assertEquals("Zombie ❤ 5.0/20.0 (25%) ███░░░░░░░", last(steve.getActionBars()));

        run("look Steve 10 65 0", "tick 5");
        // Looking away sends an empty message, which clears the bar instead of leaving the last
        // health showing.
        assertEquals("", last(steve.getActionBars()));
    }

    @Test
    void killingTheTargetShowsTargetEliminated() {
        run("tick 6", "damage 2 25", "tick 5");
        assertEquals("✗ Target eliminated", last(steve.getActionBars()));
    }

    @Test
    void nothingIsSentWhileSneakingBeyondTheRangeOrWithTheActionBarOff() {
        run("sneak Steve", "tick 11");
        assertTrue(steve.getActionBars().isEmpty());

        // The second sneak ends sneaking. The zombie, moved to z 16, is then past the default
        // range of 15.
        run("sneak Steve", "move 2 0 64 16", "look Steve 0 65 16", "tick 11");
        assertTrue(steve.getActionBars().isEmpty());

        plugin.getConfigManager().setShowActionBarDisplay(false);
        run("move 2 0 64 5", "look Steve 0 65 5", "tick 11");
        // Even back in range and looked at, nothing is sent once the action bar is off.
        assertTrue(steve.getActionBars().isEmpty());
    }
}
