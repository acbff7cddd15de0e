// Stand-in for the Paper server: loads the plugin as a server does (plugin.yml, onEnable, onDisable),
// runs its tasks 20 ticks a second, holds one world with its players and entities, fires the events the
// plugin listens to, and is driven by typed console lines. It is the host's part only, not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer {

    private static final String USAGE = "Usage: join NAME [LOCALE] | op NAME | quit NAME | spawn TYPE X Y Z [HEALTH]"
            + " | move NAME|ID X Y Z | look NAME X Y Z | sneak NAME | damage ID AMOUNT | cmd NAME|console COMMAND LINE"
            + " | tab NAME COMMAND LINE | click NAME SLOT | chat NAME MESSAGE | tick N | list | stop";

    private final File pluginsFolder;
    private final PrintStream out;
    /**
     * This server has one world only, whereas a Paper server normally runs several.
     */
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console;
    private JavaPlugin plugin;

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.console = new CommandSender() {
            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public void sendMessage(Component message) {
                out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {
            System.out.flush();
        }
        if (line == null) {
            server.stop();
        }
    }

    /**
     * Loads the plugin from plugin.yml and enables it
     */
    public void start() throws Exception {
        out.println("Starting the stand-in Paper server");
        // This server holds a single plugin, whereas Paper loads each plugin jar it finds in the
        // plugins folder.
        plugin = JavaPluginLoader.load(pluginsFolder, out);
        pluginManager.enablePlugin(plugin);
        out.println("Done: type console lines. " + USAGE);
    }

    /**
     * Disables the plugin, which cancels its tasks
     */
    public void stop() {
        out.println("Stopping the server");
        pluginManager.disablePlugin(plugin);
        out.println("Server stopped");
    }

    /**
     * Runs the server's ticks, each lasting 50 ms of real time
     */
    public void tick(int count) throws InterruptedException {
        // Ticks pass only while a tick line runs, so between console lines time stands still and
        // no task runs, unlike Paper, which ticks on its own 20 times a second.
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            scheduler.tick();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) {
                Thread.sleep(left);
            }
        }
    }

    /**
     * Runs one console line
     * @return false once the line was stop
     */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join": {
                    Locale locale = Locale.forLanguageTag(words.length > 2 ? words[2].replace('_', '-') : "en-US");
                    // Every player joins at 0, 64, 0 in the one world, whereas Paper places a
                    // joining player at the world spawn or where they last left.
                    Player player = new Player(words[1], locale, new Location(world, 0, 64, 0), out);
                    players.put(player.getName(), player);
                    out.println(player.getName() + " joined (locale " + locale.toLanguageTag() + ")");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                }
                case "op":
                    player(words[1]).setOp(true);
                    out.println(words[1] + " is now op");
                    break;
                case "quit": {
                    Player player = player(words[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(player.getName());
                    player.remove();
                    out.println(player.getName() + " left");
                    break;
                }
                case "spawn": {
                    Location at = location(words, 2);
                    EntityType type = EntityType.valueOf(words[1].toUpperCase());
                    Entity entity = words.length > 5 ? new LivingEntity(type, at, Double.parseDouble(words[5]))
                            : world.spawnEntity(at, type);
                    out.println("spawned " + type + " #" + entity.getEntityId() + " at " + at);
                    break;
                }
                case "move": {
                    Entity entity = entity(words[1]);
                    Location to = location(words, 2);
                    to.setYaw(entity.getLocation().getYaw());
                    to.setPitch(entity.getLocation().getPitch());
                    entity.teleport(to);
                    out.println("moved #" + entity.getEntityId() + " to " + to);
                    break;
                }
                case "look": {
                    Player player = player(words[1]);
                    Location eye = player.getEyeLocation();
                    Location target = location(words, 2);
                    double dx = target.getX() - eye.getX();
                    double dy = target.getY() - eye.getY();
                    double dz = target.getZ() - eye.getZ();
                    Location facing = player.getLocation();
                    facing.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
                    facing.setPitch((float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                    player.teleport(facing);
                    out.println(player.getName() + " looks at " + target);
                    break;
                }
                case "sneak": {
                    Player player = player(words[1]);
                    player.setSneaking(!player.isSneaking());
                    out.println(player.getName() + (player.isSneaking() ? " sneaks" : " stands up"));
                    break;
                }
                case "damage": {
                    LivingEntity entity = (LivingEntity) entity(words[1]);
                    entity.damage(Double.parseDouble(words[2]));
                    out.println("#" + entity.getEntityId() + " health " + entity.getHealth() + (entity.isDead() ? " (dead)" : ""));
                    break;
                }
                case "cmd":
                case "tab": {
                    CommandSender sender = words[1].equals("console") ? console : player(words[1]);
                    String label = words[2].replaceFirst("^/", "");
                    // for tab, a trailing space starts a new, empty argument
                    boolean emptyLast = words[0].equals("tab") && line.endsWith(" ");
                    String[] args = Arrays.copyOfRange(words, 3, words.length + (emptyLast ? 1 : 0));
                    if (emptyLast) {
                        args[args.length - 1] = "";
                    }
                    PluginCommand command = plugin.getCommand(label);
                    if (command == null) {
                        sender.sendMessage(Component.text("Unknown command: /" + label));
                    } else if (words[0].equals("cmd")) {
                        command.execute(sender, label, args);
                    } else {
                        out.println("completions: " + String.join(", ", command.tabComplete(sender, label, args)));
                    }
                    break;
                }
                case "click": {
                    Player player = player(words[1]);
                    if (player.getOpenInventory() == null) {
                        out.println(player.getName() + " has no screen open");
                        break;
                    }
                    InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2]));
                    out.println(player.getName() + " clicks slot " + event.getRawSlot());
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        out.println("(the click was not cancelled: the item would move)");
                    }
                    break;
                }
                case "chat": {
                    Player player = player(words[1]);
                    String message = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
                    AsyncChatEvent event = new AsyncChatEvent(player, Component.text(message));
                    // The event is fired synchronously on the calling thread here, while Paper
                    // fires AsyncChatEvent on a chat thread apart from the main server thread.
                    pluginManager.callEvent(event);
                    out.println(event.isCancelled() ? "(the plugin kept the message from the chat)"
                            : "<" + player.getName() + "> " + message);
                    break;
                }
                case "tick":
                    tick(Integer.parseInt(words[1]));
                    out.println("ran " + words[1] + " ticks");
                    break;
                case "list":
                    for (Entity entity : world.getEntities()) {
                        LivingEntity living = (LivingEntity) entity;
                        String name = entity instanceof Player ? ((Player) entity).getName()
                                : PlainTextComponentSerializer.plainText().serialize(
                                        entity.customName() == null ? Component.empty() : entity.customName());
                        out.println("#" + entity.getEntityId() + " " + entity.getType() + " at " + entity.getLocation()
                                + " health " + living.getHealth() + "/" + living.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()
                                + (name.isEmpty() ? "" : " name: " + name));
                    }
                    break;
                case "stop":
                    stop();
                    return false;
                default:
                    out.println(USAGE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println(USAGE);
        }
        return true;
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private Entity entity(String nameOrId) {
        if (players.containsKey(nameOrId)) {
            return players.get(nameOrId);
        }
        int id = Integer.parseInt(nameOrId);
        return world.getEntities().stream().filter(e -> e.getEntityId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity " + id));
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    public World getWorld() {
        return world;
    }

    /**
     * This returns the live values of the name map, whereas Paper hands out an unmodifiable view
     * of the online players.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Only an exact, case-sensitive name matches here, while Paper ignores case and falls back to
     * an online name that starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
