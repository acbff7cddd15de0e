/*
 * Shows each online player the health of the living entity they are looking at, using a repeating
 * scheduler task that ray-traces from a bounded batch of players per run. Per player, the first
 * tick on a new entity shows a targeting indicator and records it as confirmed; later ticks on the
 * same entity show the health bar on the action bar and the 3D display. Losing the target clears
 * both per-player maps and hides the displays. Join and quit events keep the per-player maps in
 * step with who is online, and the status getters read those same maps.
 */
package haider.plugin.healthGUI.health;

import haider.plugin.healthGUI.HealthGUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;

/**
 * Must be registered as a listener for the join and quit handlers to run; startHealthBarTask must
 * be called before any health bars appear.
 */
public class HealthBarManager implements Listener {

    private final HealthGUI plugin;
    /**
     * Null before the first start and after shutdown; isRunning reads it.
     */
    private BukkitTask healthBarTask;
    /**
     * Entity seen by each player on the previous processed tick; compared by reference to detect a
     * change of target.
     */
    private final Map<UUID, LivingEntity> lastTargets;
    /**
     * Entity for which the targeting indicator was already sent; the health bar is drawn only
     * while the current target equals it.
     */
    private final Map<UUID, LivingEntity> confirmedTargets;
    /**
     * Millisecond time at which each player last acquired a new target.
     */
    private final Map<UUID, Long> lastUpdateTime;
    /**
     * Last computed active flag per player, set true on join and refreshed on every processed
     * tick.
     */
    private final Map<UUID, Boolean> playerActiveStatus;

    public HealthBarManager(HealthGUI plugin) {
        this.plugin = plugin;
        this.lastTargets = new ConcurrentHashMap<>();
        this.confirmedTargets = new ConcurrentHashMap<>();
        this.lastUpdateTime = new ConcurrentHashMap<>();
        this.playerActiveStatus = new ConcurrentHashMap<>();
    }

    /**
     * Cancels a running task first, so calling this twice leaves only one health bar task.
     */
    public void startHealthBarTask() {
        if (healthBarTask != null && !healthBarTask.isCancelled()) {
            healthBarTask.cancel();
        }

        // Create health bar task with configured interval
        healthBarTask = new HealthBarTask()
                .runTaskTimer(plugin, 0L, plugin.getConfigManager().getUpdateInterval());

        // Start cleanup task for 3D displays
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The cleanup timer first fires after 200 ticks and then every 200, which is 10
            // seconds at 20 ticks per second.
            if (plugin.getConfigManager().isShow3DHealthDisplay()) {
                plugin.getDisplay3DManager().cleanupInvalidDisplays();
            }
        }, 200L, 200L); // Every 10 seconds

        plugin.getLogger().info("✓ Health bar task started with " + plugin.getConfigManager().getUpdateInterval() + " tick interval");
    }

    /**
     * Cancels the task and clears all per-player tracking, so the next start begins with no
     * remembered targets.
     */
    public void shutdown() {
        if (healthBarTask != null && !healthBarTask.isCancelled()) {
            healthBarTask.cancel();
            healthBarTask = null;
        }

        clearAllPlayerData();
        plugin.getLogger().info("✗ Health bar system shutdown complete");
    }

    private void clearAllPlayerData() {
        lastTargets.clear();
        confirmedTargets.clear();
        lastUpdateTime.clear();
        playerActiveStatus.clear();
    }

    private void clearPlayerData(UUID playerId) {
        lastTargets.remove(playerId);
        confirmedTargets.remove(playerId);
        lastUpdateTime.remove(playerId);
        playerActiveStatus.remove(playerId);
    }

    /**
     * Round-robin scheduler body: currentPlayerIndex survives between runs, so with 5 players and
     * a limit of 2 the runs visit indices 0,1 then 2,3 then 4,0.
     */
    private class HealthBarTask extends BukkitRunnable {
        private int currentPlayerIndex = 0;

        @Override
        public void run() {
            try {
                Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
                // No players means the index is left as is for the next run.
                if (onlinePlayers.isEmpty()) return;

                Player[] players = onlinePlayers.toArray(new Player[0]);

                // Determine how many players to process this tick
                int maxPlayersPerTick = plugin.getConfigManager().isOptimizedMode() ?
                        plugin.getConfigManager().getMaxEntitiesPerTick() : players.length;

                // Stops at players.length as well, so one run never visits the same player twice
                // even if the limit is larger; a limit of zero or less processes nobody.
                int processed = 0;
                while (processed < maxPlayersPerTick && processed < players.length) {
                    // Wraps here rather than after the increment, which also resets an index left
                    // too high when players went offline since the last run.
                    if (currentPlayerIndex >= players.length) {
                        currentPlayerIndex = 0;
                    }

                    Player player = players[currentPlayerIndex];
                    if (player != null && player.isOnline()) {
                        processPlayer(player);
                    }

                    currentPlayerIndex++;
                    processed++;
                }
            } catch (Exception e) {
                // Only the message is logged, and the remaining players of this run are skipped.
                plugin.getLogger().warning("Error in health bar task: " + e.getMessage());
            }
        }
    }

    private void processPlayer(Player player) {
        UUID playerId = player.getUniqueId();

        // Check if player is active (not sneaking, not sleeping)
        if (!isPlayerActive(player)) {
            // Sneaking or sleeping players return here with their target maps untouched.
            return;
        }

        LivingEntity target = getTargetEntity(player);
        LivingEntity lastTarget = lastTargets.get(playerId);
        LivingEntity confirmedTarget = confirmedTargets.get(playerId);

        // Confirmed is read before the put below, so on the tick a target first appears only the
        // indicator shows; e.g. tick 1 on a zombie sends the indicator, tick 2 finds confirmed
        // equal to it and draws the bar.
        if (target != null && target != player && !target.isDead()) {
            // Check if this is a new target (different from last)
            if (lastTarget != target) {
                // Send target acquired message
                sendTargetIndicator(player, target);
                // A different entity replaces the confirmed one at once, so the health bar waits
                // one tick again after every switch.
                confirmedTargets.put(playerId, target);
                lastUpdateTime.put(playerId, System.currentTimeMillis());
            }

            // Display health info if target is confirmed
            if (confirmedTarget != null && confirmedTarget.equals(target)) {
                displayHealthBar(player, target);
            }

            lastTargets.put(playerId, target);
        } else if (lastTarget != null || confirmedTarget != null) {
            // Target is lost or invalid
            clearPlayerTarget(player);
        }
    }

    private boolean isPlayerActive(Player player) {
        UUID playerId = player.getUniqueId();
        boolean isActive = !player.isSneaking() && !player.isSleeping();

        playerActiveStatus.put(playerId, isActive);
        return isActive;
    }

    private LivingEntity getTargetEntity(Player player) {
        try {
            int range = plugin.getConfigManager().getDetectionRange();

            // Ray trace to find entity player is looking at
            RayTraceResult result = player.rayTraceEntities(range);

            // A hit on a non-living entity counts the same as no hit.
            if (result == null || !(result.getHitEntity() instanceof LivingEntity)) {
                return null;
            }

            LivingEntity entity = (LivingEntity) result.getHitEntity();

            // Don't target self
            if (entity.equals(player)) {
                return null;
            }

            // Check if entity is valid (not dead, not removed)
            if (entity.isDead() || !entity.isValid()) {
                return null;
            }

            return entity;
        } catch (Exception e) {
            // Any failure in ray tracing is treated as looking at nothing.
            return null;
        }
    }

    private void sendTargetIndicator(Player player, LivingEntity target) {
        // The indicator goes only to the action bar, so with that display off nothing is sent on
        // acquire.
        if (!plugin.getConfigManager().isShowActionBarDisplay()) return;

        String entityName = getEntityDisplayName(target);

        // Send target acquired message with fancy formatting
        String indicator = "<green><bold>▶</bold></green> <gray>" +
                plugin.getLanguageManager().getMessage(player, "targeting") +
                ":</gray> <white>" + entityName + "</white> <green><bold>◀</bold></green>";

        Component indicatorComponent = plugin.getMiniMessage().deserialize(indicator);
        player.sendActionBar(indicatorComponent);
    }

    private void displayHealthBar(Player player, LivingEntity target) {
        try {
            double health = target.getHealth();
            AttributeInstance maxHealthAttr = target.getAttribute(Attribute.GENERIC_MAX_HEALTH);

            if (maxHealthAttr == null) {
                // Entities without a max-health attribute get no display at all.
                return;
            }

            double maxHealth = maxHealthAttr.getValue();
            // Guards the division below against a zero or negative maximum.
            if (maxHealth <= 0) {
                return;
            }

            // Format health message
            String entityName = getEntityDisplayName(target);
            String message = plugin.getConfigManager().formatHealthMessage(entityName, health, maxHealth);

            // Get health color based on percentage
            double percentage = (health / maxHealth) * 100;
            String color = plugin.getConfigManager().getHealthColorByPercentage(percentage);

            // Send action bar message if enabled
            if (plugin.getConfigManager().isShowActionBarDisplay()) {
                // Wraps the whole formatted message in a MiniMessage tag named by the configured
                // color, e.g. red gives a red opening and closing tag around it.
                String coloredMessage = "<" + color + ">" + message + "</" + color + ">";
                Component component = plugin.getMiniMessage().deserialize(coloredMessage);
                player.sendActionBar(component);
            }

            // Update 3D display if enabled
            if (plugin.getConfigManager().isShow3DHealthDisplay()) {
                plugin.getDisplay3DManager().show3DHealthDisplay(target, player);
            }

        } catch (Exception e) {
            // Errors are logged per player so one bad entity does not stop the batch.
            plugin.getLogger().warning("Error displaying health bar for " +
                    player.getName() + ": " + e.getMessage());
        }
    }

    private String getEntityDisplayName(LivingEntity entity) {
        if (entity instanceof Player) {
            return ((Player) entity).getName();
        }

        Component customName = entity.customName();
        if (customName != null) {
            // Serializing back to MiniMessage keeps the custom name's formatting as tags.
            return plugin.getMiniMessage().serialize(customName);
        }

        // Get entity type name and make it readable
        String typeName = entity.getType().name();
        // Turns an enum name into a readable label, e.g. ZOMBIE_VILLAGER becomes "Zombie
        // villager".
        return typeName.substring(0, 1).toUpperCase() +
                typeName.substring(1).toLowerCase().replace("_", " ");
    }

    private void clearPlayerTarget(Player player) {
        UUID playerId = player.getUniqueId();

        // Both are removed before any display call, so a later tick sees no previous target and
        // starts over with the indicator.
        LivingEntity lastTarget = lastTargets.remove(playerId);
        LivingEntity confirmedTarget = confirmedTargets.remove(playerId);

        if (lastTarget != null || confirmedTarget != null) {
            // Clear action bar
            if (plugin.getConfigManager().isShowActionBarDisplay()) {
                player.sendActionBar(Component.empty());
            }

            // Hide 3D displays
            if (lastTarget != null) {
                // Both are hidden because last and confirmed can differ; when they are the same
                // entity it is hidden twice.
                plugin.getDisplay3DManager().hide3DHealthDisplay(lastTarget);
            }
            if (confirmedTarget != null) {
                plugin.getDisplay3DManager().hide3DHealthDisplay(confirmedTarget);
            }

            // Send target eliminated message if the confirmed target died
            if (confirmedTarget != null && confirmedTarget.isDead() &&
                    plugin.getConfigManager().isShowActionBarDisplay()) {
                String eliminatedMsg = plugin.getLanguageManager().getMessage(player, "target.eliminated");
                player.sendActionBar(plugin.getMiniMessage().deserialize(
                        "<red>✗ " + eliminatedMsg + "</red>"
                ));
            }
        }
    }

    /**
     * Clears all player data, so every player sees the targeting indicator again on their next
     * target.
     */
    public void restart() {
        shutdown();
        startHealthBarTask();
    }

    // Event handlers

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Counted as active and tracked until processed or until they quit.
        playerActiveStatus.put(playerId, true);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Drops every map entry for the player so none is kept for offline players.
        clearPlayerData(event.getPlayer().getUniqueId());
    }

    // Public getters

    public boolean isRunning() {
        return healthBarTask != null && !healthBarTask.isCancelled();
    }

    public int getActivePlayersCount() {
        // Counts players whose last recorded flag is true.
        return playerActiveStatus.values().stream()
                .mapToInt(active -> active ? 1 : 0)
                .sum();
    }

    public int getTotalTrackedPlayers() {
        return playerActiveStatus.size();
    }

    /**
     * Builds a fresh map on each call from config values and the current sizes of the tracking
     * maps.
     */
    public Map<String, Object> getSystemStatus() {
        Map<String, Object> status = new HashMap<>();
        status.put("running", isRunning());
        status.put("updateInterval", plugin.getConfigManager().getUpdateInterval());
        status.put("detectionRange", plugin.getConfigManager().getDetectionRange());
        status.put("optimizedMode", plugin.getConfigManager().isOptimizedMode());
        status.put("activePlayers", getActivePlayersCount());
        status.put("totalTrackedPlayers", getTotalTrackedPlayers());
        status.put("lastTargetsCount", lastTargets.size());
        status.put("confirmedTargetsCount", confirmedTargets.size());
        return status;
    }
}
