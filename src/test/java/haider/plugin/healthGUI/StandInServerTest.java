package haider.plugin.healthGUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the real plugin in the stand-in server, driven by console lines as a user drives it.
 */
abstract class StandInServerTest {

    /**
     * JUnit gives each test its own new folder, so a config.yml written by one test is never seen
     * by the next.
     */
    @TempDir
    File pluginsFolder;

    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;
    HealthGUI plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(pluginsFolder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
        plugin = (HealthGUI) server.getPlugin();
    }

    @AfterEach
    void stopServer() {
        // A test that ran a stop line has already disabled the plugin, and this check keeps stop
        // from running and printing its lines a second time.
        if (server.getPluginManager().isPluginEnabled(plugin)) {
            server.stop();
        }
    }

    void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    File configFile() {
        return new File(pluginsFolder, "HealthGUI/config.yml");
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    static String screenTitle(Player player) {
        return plain(player.getOpenInventory().title());
    }

    static String itemName(Player player, int slot) {
        return plain(player.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().displayName());
    }

    static <T> T last(List<T> lines) {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
