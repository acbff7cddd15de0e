/*
 * Checks the floating health display: invisible marker armour stands named with a mob's health and
 * placed above it. The stand must keep in step as the mob moves, takes damage or changes world. It
 * must go when the mob dies, leaves range or the server stops. A player joins before each test.
 * stands() collects every armour stand in the main world, so its counts include stands that other
 * plugins own.
 */
package haider.plugin.healthGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Display3DManagerTest extends StandInServerTest {

    @BeforeEach
    void joinPlayer() {
        run("join Steve");
    }

    List<ArmorStand> stands() {
        return server.getWorld().getEntities().stream().filter(e -> e instanceof ArmorStand)
                .map(e -> (ArmorStand) e).collect(Collectors.toList());
    }

    @Test
    void targetedMobGetsAMarkerStandNamedWithItsHealth() {
        run("spawn ZOMBIE 0 64 5", "look Steve 0 65 5", "damage 2 5", "tick 6");
        List<ArmorStand> stands = stands();
        assertEquals(1, stands.size());
        ArmorStand stand = stands.get(0);
        assertTrue(stand.isMarker());
        assertFalse(stand.isVisible());
        // The stand sits above the mob's block-centred position. Its height differs by mob: 66.3
        // for this zombie, 66.0 for the cow in the next test.
        assertEquals("0.5 66.3 5.5", stand.getLocation().toString());
        // After 5 damage the stand's name matches the action bar message: 15 of 20, 75 percent,
        // eight of ten cells.
        assertEquals("Zombie ❤ 15.0/20.0 (75%) ████████░░", plain(stand.customName()));

        run("damage 2 5", "tick 5");
        // 10 of 20 is 50 percent, still the healthy band, and rounds to exactly five cells.
        assertEquals("Zombie ❤ 10.0/20.0 (50%) █████░░░░░", plain(stand.customName()));
    }

    @Test
    void nearbyMobsGetStandsThatFollowThemAndGo() {
        run("look Steve -10 65 0", "spawn ZOMBIE 5 64 10", "spawn COW -5 64 10", "spawn ZOMBIE 0 64 40", "tick 20");
        // Both nearby mobs get a stand although neither is looked at, listed in the world's entity
        // order. The zombie at z 40 gets none.
        assertEquals(List.of("5.5 66.3 10.5", "-4.5 66.0 10.5"),
                stands().stream().map(s -> s.getLocation().toString()).collect(Collectors.toList()));

        run("move 2 6 64 12", "tick 1");
        // One tick is enough for the stand to follow its mob's move.
        assertEquals("6.5 66.3 12.5", stands().get(0).getLocation().toString());

        run("damage 3 25", "tick 1");
        // Killing the cow removes its stand within one tick, leaving only the zombie's.
        assertEquals(1, stands().size());

        run("move 2 6 64 30", "tick 20");
        // A mob moved out to z 30 loses its stand.
        assertTrue(stands().isEmpty());

        run("spawn ZOMBIE 0 64 10", "tick 20");
        assertEquals(1, stands().size());
        server.stop();
        // Stopping the server removes every stand the plugin placed.
        assertTrue(stands().isEmpty());
    }

    @Test
    void standFollowsItsMobIntoAnotherWorld() {
        run("spawn ZOMBIE 0 64 5", "look Steve 0 65 5", "tick 6");
        World nether = new World();
        // The entity at index 1 is sent to a new world. The test then expects the stand to follow
        // it there, with no exception from the repeating task.
        server.getWorld().getEntities().get(1).teleport(new Location(nether, 8, 70, 8));
        run("tick 1");
        assertEquals(nether, stands().get(0).getLocation().getWorld());
        assertFalse(output().contains("Task threw an exception"));
    }

    @Test
    void targetingAMobLeavesOtherMobsStandsAndOtherPluginsStands() {
        ArmorStand hologram = (ArmorStand) server.getWorld().spawnEntity(
                new Location(server.getWorld(), 0.5, 65, 5.5), EntityType.ARMOR_STAND);
        hologram.setVisible(false);
        hologram.setCustomNameVisible(true);
        hologram.customName(Component.text("Shop"));
        run("spawn ZOMBIE 0 64 5", "spawn ZOMBIE 1 64 6", "look Steve 0 65 5", "tick 10", "look Steve 1 65 6", "tick 10");
        // The other plugin's "Shop" stand is kept. Moving the target from the first zombie to the
        // second also leaves the first zombie's stand in place.
        assertEquals(List.of("Shop", "Zombie ❤ 20.0/20.0 (100%) ██████████", "Zombie ❤ 20.0/20.0 (100%) ██████████"),
                stands().stream().map(s -> plain(s.customName())).collect(Collectors.toList()));
    }

    @Test
    void noStandsWithTheDisplayOff() {
        plugin.getConfigManager().setShow3DHealthDisplay(false);
        run("spawn ZOMBIE 0 64 5", "look Steve 0 65 5", "tick 21");
        assertTrue(stands().isEmpty());
        // With stands off, the action bar still shows the same message, so the two displays are
        // switched separately.
        assertEquals("Zombie ❤ 20.0/20.0 (100%) ██████████", last(player("Steve").getActionBars()));
    }
}
