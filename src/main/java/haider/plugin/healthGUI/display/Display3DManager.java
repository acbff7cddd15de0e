package haider.plugin.healthGUI.display;

import haider.plugin.healthGUI.HealthGUI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Enhanced 3D Health Display Manager with real-time movement tracking and auto-display
 * Features smooth follow movement and dynamic visibility management
 */
public class Display3DManager {

    private final HealthGUI plugin;
    private final Map<UUID, ArmorStand> entityDisplays;
    private final Map<UUID, Long> lastUpdateTime;
    private final Map<UUID, String> lastDisplayText;
    private final Map<UUID, Double> lastHealthValue;
    private final Map<UUID, Location> lastEntityLocations;
    private final Map<UUID, Long> lastLocationUpdate;
    private final Map<UUID, Long> lastCreationAttempt;
    private BukkitTask movementTrackingTask;
    private BukkitTask proximityCheckTask;

    private static final double DISPLAY_HEIGHT_OFFSET = 2.3;
    /**
     * One server tick at 20 TPS; this is reported in getSystemStatus.
     */
    private static final long UPDATE_INTERVAL_MS = 50;
    private static final int MAX_DISPLAY_DISTANCE = 50;
    private static final int AUTO_DISPLAY_DISTANCE = 20;
    /**
     * Measured in blocks, both for entity movement and for display repositioning.
     */
    private static final double MOVEMENT_THRESHOLD = 0.1;
    private static final String DISPLAY_TAG = "healthgui_display";

    public Display3DManager(HealthGUI plugin) {
        this.plugin = plugin;
        // Concurrent maps allow removeIf over entry sets while other code reads them.
        this.entityDisplays = new ConcurrentHashMap<>();
        this.lastUpdateTime = new ConcurrentHashMap<>();
        this.lastDisplayText = new ConcurrentHashMap<>();
        this.lastHealthValue = new ConcurrentHashMap<>();
        this.lastEntityLocations = new ConcurrentHashMap<>();
        this.lastLocationUpdate = new ConcurrentHashMap<>();
        this.lastCreationAttempt = new ConcurrentHashMap<>();

        startMovementTrackingTask();
        startProximityCheckingTask();
        plugin.getLogger().info("✓ Enhanced 3D Health Display Manager initialized with movement tracking and auto-display");
    }

    /**
     * Start movement tracking task that runs every tick for instant movement response
     */
    private void startMovementTrackingTask() {
        // runTaskTimer runs on the main server thread, so entity calls here are allowed. A period
        // of 1 tick is 50 ms at 20 TPS.
        movementTrackingTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            updateDisplayPositions();
        }, 0L, 1L); // Runs every tick for instant movement tracking
    }

    /**
     * Start proximity checking task that automatically shows displays when players approach
     */
    private void startProximityCheckingTask() {
        // A period of 20 ticks is one second at 20 TPS.
        proximityCheckTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            checkPlayerProximity();
        }, 0L, 20L); // Runs every second for proximity detection
    }

    /**
     * Check player proximity and automatically show health displays for nearby entities
     */
    private void checkPlayerProximity() {
        // When the setting is off, this also skips cleanupDistantDisplays. Existing displays stay
        // and keep following their entities every tick.
        if (!plugin.getConfigManager().isShow3DHealthDisplay()) {
            return;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player == null || !player.isOnline()) {
                continue;
            }

            // Check all living entities within auto-display distance
            for (Entity entity : player.getNearbyEntities(AUTO_DISPLAY_DISTANCE, AUTO_DISPLAY_DISTANCE, AUTO_DISPLAY_DISTANCE)) {
                if (entity instanceof LivingEntity && !entity.isDead()) {
                    LivingEntity livingEntity = (LivingEntity) entity;

                    // Skip if already has active display or is a player
                    if (livingEntity instanceof Player || hasActiveDisplay(livingEntity)) {
                        continue;
                    }

                    // Skip if there's already another health display nearby
                    if (hasNearbyHealthDisplay(livingEntity)) {
                        continue;
                    }

                    // Auto-create display for this entity
                    createOrUpdate3DDisplay(livingEntity, player);
                }
            }
        }

        // Cleanup displays that are too far from any player
        cleanupDistantDisplays();
    }

    /**
     * Cleanup displays that are too far from any players
     */
    private void cleanupDistantDisplays() {
        // removeIf on the map's own entry set drops the entry. The lambda only has to remove the
        // stand and the side data.
        entityDisplays.entrySet().removeIf(entry -> {
            UUID entityId = entry.getKey();
            ArmorStand display = entry.getValue();

            if (display == null || display.isDead()) {
                cleanupEntityData(entityId);
                return true;
            }

            Entity entity = Bukkit.getEntity(entityId);
            if (entity == null || entity.isDead()) {
                display.remove();
                cleanupEntityData(entityId);
                return true;
            }

            // Check if any player is within auto-display distance
            boolean hasNearbyPlayer = false;
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The same-world check must come first; distance() throws for locations in
                // different worlds.
                if (player != null && player.isOnline() &&
                        player.getWorld().equals(entity.getWorld())) {
                    double distance = entity.getLocation().distance(player.getLocation());
                    // The scan above uses a cube of half-size 20, whose corners are about 34.6
                    // blocks away. This check keeps a display only if some player in the same
                    // world is within a sphere of radius 20.
                    if (distance <= AUTO_DISPLAY_DISTANCE) {
                        hasNearbyPlayer = true;
                        break;
                    }
                }
            }

            if (!hasNearbyPlayer) {
                display.remove();
                cleanupEntityData(entityId);
                return true;
            }

            return false;
        });
    }

    /**
     * Update all display positions to follow their entities in real-time
     */
    private void updateDisplayPositions() {
        if (entityDisplays.isEmpty()) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        entityDisplays.entrySet().removeIf(entry -> {
            UUID entityId = entry.getKey();
            ArmorStand display = entry.getValue();

            if (display == null || display.isDead()) {
                cleanupEntityData(entityId);
                return true;
            }

            Entity entity = Bukkit.getEntity(entityId);
            // Entities that are missing, dead or not living lose their stand.
            if (entity == null || entity.isDead() || !(entity instanceof LivingEntity)) {
                display.remove();
                cleanupEntityData(entityId);
                return true;
            }

            LivingEntity livingEntity = (LivingEntity) entity;
            Location currentLocation = livingEntity.getLocation();
            Location lastLocation = lastEntityLocations.get(entityId);

            // Check if entity has moved significantly
            if (lastLocation == null || currentLocation.getWorld() != lastLocation.getWorld() ||
                    currentLocation.distance(lastLocation) >= MOVEMENT_THRESHOLD) {

                Location newDisplayLocation = calculateDisplayLocation(livingEntity);
                smoothTeleport(display, newDisplayLocation);

                // Update tracking data
                lastEntityLocations.put(entityId, currentLocation.clone());
                lastLocationUpdate.put(entityId, currentTime);
            }

            return false;
        });
    }

    /**
     * Remove ALL existing displays for an entity aggressively, leaving other entities' displays and other stands
     * @param entity The entity to remove displays for
     */
    private void removeAllDisplaysForEntity(LivingEntity entity) {
        UUID entityId = entity.getUniqueId();
        Location entityLocation = entity.getLocation();


        ArmorStand trackedDisplay = entityDisplays.remove(entityId);
        if (trackedDisplay != null && !trackedDisplay.isDead()) {
            trackedDisplay.remove();
        }
        cleanupEntityData(entityId);


        try {
            for (Entity nearbyEntity : entity.getWorld().getNearbyEntities(entityLocation, 8.0, 8.0, 8.0)) {
                if (nearbyEntity instanceof ArmorStand) {
                    ArmorStand armorStand = (ArmorStand) nearbyEntity;

                    // Only stands carrying DISPLAY_TAG, invisible, with a visible name and not
                    // owned by another tracked entity qualify. The 8-block search box is wider
                    // than the 4-block removal radius used below.
                    if (!armorStand.isVisible() &&
                            armorStand.isCustomNameVisible() &&
                            armorStand.customName() != null &&
                            armorStand.getScoreboardTags().contains(DISPLAY_TAG) &&
                            !entityDisplays.containsValue(armorStand)) {

                        double distance = armorStand.getLocation().distance(entityLocation);
                        if (distance < 4.0) {
                            armorStand.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clean up all tracking data for a specific entity
     * @param entityId The UUID of the entity to clean up
     */
    private void cleanupEntityData(UUID entityId) {
        // The caller is responsible for removing the entityDisplays entry itself.
        lastUpdateTime.remove(entityId);
        lastDisplayText.remove(entityId);
        lastHealthValue.remove(entityId);
        lastEntityLocations.remove(entityId);
        lastLocationUpdate.remove(entityId);
        lastCreationAttempt.remove(entityId);
    }

    /**
     * Show 3D health display for a specific entity (manual trigger)
     * @param entity The entity to show health for
     * @param viewer The player the display is requested for
     */
    public void show3DHealthDisplay(LivingEntity entity, Player viewer) {
        if (!plugin.getConfigManager().isShow3DHealthDisplay()) {
            return;
        }

        if (entity == null || viewer == null || entity.isDead()) {
            return;
        }


        double distance = entity.getLocation().distance(viewer.getLocation());
        // Beyond 50 blocks the display is removed instead of shown.
        if (distance > MAX_DISPLAY_DISTANCE) {
            hide3DHealthDisplay(entity);
            return;
        }

        createOrUpdate3DDisplay(entity, viewer);
    }

    /**
     * Create or update 3D display with enhanced duplicate prevention
     * @param entity The entity to display health for
     * @param viewer The player viewing the display
     */
    private void createOrUpdate3DDisplay(LivingEntity entity, Player viewer) {
        UUID entityId = entity.getUniqueId();
        long currentTime = System.currentTimeMillis();


        Long lastAttempt = lastCreationAttempt.get(entityId);
        // This returns early when a creation attempt for this entity was recorded less than 1000
        // ms ago. That includes refreshing an already tracked display.
        if (lastAttempt != null && (currentTime - lastAttempt) < 1000) {
            return;
        }

        String healthText = generateHealthText(entity, viewer);


        ArmorStand display = entityDisplays.get(entityId);

        // For a live tracked stand, the position and text are refreshed and the state maps
        // rewritten; no new stand is spawned.
        if (display != null) {
            if (!display.isDead()) {

                updateExistingDisplay(display, entity, healthText);


                lastDisplayText.put(entityId, healthText);
                lastUpdateTime.put(entityId, currentTime);
                lastHealthValue.put(entityId, entity.getHealth());
                lastEntityLocations.put(entityId, entity.getLocation().clone());
                lastLocationUpdate.put(entityId, currentTime);

                return;
            } else {

                // A dead stand is dropped and control falls through to create a replacement.
                entityDisplays.remove(entityId);
                cleanupEntityData(entityId);
                display = null;
            }
        }


        lastCreationAttempt.put(entityId, currentTime);


        // Leftover tagged stands near the entity are removed before spawning, so the entity ends
        // up with a single stand.
        removeAllDisplaysForEntity(entity);


        display = createNewDisplay(entity, healthText);
        // On a null result nothing is recorded, so a later proximity pass or manual call tries
        // again.
        if (display != null) {
            entityDisplays.put(entityId, display);
            lastDisplayText.put(entityId, healthText);
            lastUpdateTime.put(entityId, currentTime);
            lastHealthValue.put(entityId, entity.getHealth());
            lastEntityLocations.put(entityId, entity.getLocation().clone());
            lastLocationUpdate.put(entityId, currentTime);
        }
    }

    /**
     * Create a completely new 3D health display with smooth movement setup
     * @param entity The entity to create display for
     * @param healthText The formatted health text
     * @return The created ArmorStand display
     */
    private ArmorStand createNewDisplay(LivingEntity entity, String healthText) {
        try {
            Location displayLocation = calculateDisplayLocation(entity);
            UUID entityId = entity.getUniqueId();

            // The caller removes any tracked entry first, so this guard normally passes.
            if (entityDisplays.containsKey(entityId)) {
                return null;
            }


            // If an untracked tagged stand remains in a 3-block box around the target spot, no new
            // stand is spawned and null is returned.
            for (Entity nearbyEntity : entity.getWorld().getNearbyEntities(displayLocation, 3.0, 3.0, 3.0)) {
                if (nearbyEntity instanceof ArmorStand) {
                    ArmorStand existingStand = (ArmorStand) nearbyEntity;

                    if (!existingStand.isVisible() && existingStand.isCustomNameVisible() &&
                            existingStand.getScoreboardTags().contains(DISPLAY_TAG) && !entityDisplays.containsValue(existingStand)) {

                        return null;
                    }
                }
            }


            ArmorStand armorStand = (ArmorStand) entity.getWorld().spawnEntity(displayLocation, EntityType.ARMOR_STAND);
            setupArmorStandProperties(armorStand);


            Component textComponent = plugin.getMiniMessage().deserialize(healthText);
            armorStand.customName(textComponent);

            return armorStand;
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to create 3D health display: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Setup optimized ArmorStand properties for smooth display and movement
     * @param armorStand The ArmorStand to configure
     */
    private void setupArmorStandProperties(ArmorStand armorStand) {
        armorStand.setVisible(false);
        armorStand.setCustomNameVisible(true);
        armorStand.setGravity(false);
        armorStand.setCanPickupItems(false);
        armorStand.setBasePlate(false);
        armorStand.setArms(false);
        armorStand.setSmall(true);
        // A marker stand has no hitbox, so it does not block clicks or movement near the entity.
        armorStand.setMarker(true);
        armorStand.setSilent(true);
        armorStand.setInvulnerable(true);
        armorStand.setCollidable(false);
        armorStand.setCanMove(false);
        // Both sweeps identify this plugin's stands by this tag. Stands carrying a different tag
        // are never matched by them.
        armorStand.addScoreboardTag(DISPLAY_TAG);

    }

    /**
     * Update an existing display with new position and text
     * @param display The existing display to update
     * @param entity The entity to display health for
     * @param healthText The new health text
     */
    private void updateExistingDisplay(ArmorStand display, LivingEntity entity, String healthText) {
        try {
            Location newLocation = calculateDisplayLocation(entity);
            Location currentDisplayLocation = display.getLocation();

            // Smooth teleport if position changed significantly
            if (needsPositionUpdate(currentDisplayLocation, newLocation)) {
                smoothTeleport(display, newLocation);
            }

            // Update text if it changed
            String lastText = lastDisplayText.get(entity.getUniqueId());
            // The caller stores the new text in lastDisplayText only after this method returns, so
            // this compares against the previous text. A stand's name is rebuilt only when the
            // text actually changed.
            if (lastText == null || !lastText.equals(healthText)) {
                Component textComponent = plugin.getMiniMessage().deserialize(healthText);
                display.customName(textComponent);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to update 3D health display: " + e.getMessage());
            // On any failure the display and its tracked data are removed.
            hide3DHealthDisplay(entity);
        }
    }

    /**
     * Check if the display position needs updating
     * @param current Current display location
     * @param target Target location
     * @return true if update is needed
     */
    private boolean needsPositionUpdate(Location current, Location target) {
        // A reference comparison of worlds; distance() would throw across worlds.
        if (current.getWorld() != target.getWorld()) {
            return true;
        }

        double distance = current.distance(target);
        return distance >= MOVEMENT_THRESHOLD;
    }

    /**
     * Perform smooth teleportation of the display
     * @param display The display to teleport
     * @param targetLocation Target location
     */
    private void smoothTeleport(ArmorStand display, Location targetLocation) {
        Location smoothLocation = targetLocation.clone();
        Location currentLoc = display.getLocation();

        // Keep the display's current rotation
        smoothLocation.setYaw(currentLoc.getYaw());
        smoothLocation.setPitch(currentLoc.getPitch());

        display.teleport(smoothLocation);
    }

    /**
     * Calculate optimal display location for the entity
     * @param entity The entity to calculate display location for
     * @return The calculated display location
     */
    private Location calculateDisplayLocation(LivingEntity entity) {
        // The entity's location is cloned so the additions below do not alter it.
        Location entityLocation = entity.getLocation().clone();

        // Calculate height offset based on entity type
        double heightOffset = DISPLAY_HEIGHT_OFFSET;

        // Adjust height based on entity size
        switch (entity.getType()) {
            case ENDER_DRAGON:
                heightOffset = 4.0;
                break;
            case WITHER:
            case GIANT:
                heightOffset = 3.5;
                break;
            case HORSE:
            case COW:
            case PIG:
                heightOffset = 2.0;
                break;
            case CHICKEN:
            case RABBIT:
                heightOffset = 1.5;
                break;
            default:
                heightOffset = DISPLAY_HEIGHT_OFFSET;
                break;
        }

        entityLocation.add(0, heightOffset, 0);

        // Shift horizontally by half a block on X and Z
        entityLocation.add(0.5, 0, 0.5);

        return entityLocation;
    }

    /**
     * Generate the health text with proper formatting and config settings
     * @param entity The entity to generate text for
     * @param viewer The player viewing the text
     * @return Formatted health text
     */
    private String generateHealthText(LivingEntity entity, Player viewer) {
        double currentHealth = entity.getHealth();
        AttributeInstance maxHealthAttribute = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Without a max-health attribute, 20.0 is used. Example: 15 of 20 gives 75.0 percent.
        double maxHealth = maxHealthAttribute != null ? maxHealthAttribute.getValue() : 20.0;
        double healthPercentage = (currentHealth / maxHealth) * 100;

        String entityName = getEntityDisplayName(entity);
        String healthBar = plugin.getConfigManager().createHealthBar(currentHealth, maxHealth);
        String healthColor = plugin.getConfigManager().getHealthColorByPercentage(healthPercentage);
        String heartSymbol = plugin.getConfigManager().getHeartSymbol();

        StringBuilder displayText = new StringBuilder();


        if (plugin.getConfigManager().isShowEntityName()) {
            displayText.append("<white><bold>").append(entityName).append("</bold></white>");
            displayText.append(" ");
        }


        if (plugin.getConfigManager().isShowHeartSymbol()) {
            displayText.append("<red>").append(heartSymbol).append("</red>");
            displayText.append(" ");
        }


        if (plugin.getConfigManager().isShowHealthValues()) {
            // The config color is used as a MiniMessage tag name, for example "green" gives
            // <green>15.0/20.0</green>. String.format uses the default locale, so the decimal
            // separator can be a comma.
            displayText.append("<").append(healthColor).append(">")
                    .append(String.format("%.1f", currentHealth))
                    .append("/")
                    .append(String.format("%.1f", maxHealth))
                    .append("</").append(healthColor).append(">");
            displayText.append(" ");
        }


        if (plugin.getConfigManager().isShowPercentage()) {
            displayText.append("<gray>(</gray>")
                    .append("<").append(healthColor).append(">")
                    .append(String.format("%.0f", healthPercentage))
                    .append("%")
                    .append("</").append(healthColor).append(">")
                    .append("<gray>)</gray>");
            displayText.append(" ");
        }


        if (plugin.getConfigManager().isShowHealthBar()) {
            displayText.append(healthBar);
        }

        // trim drops the trailing space after the last part. With every part disabled, the result
        // is empty.
        return displayText.toString().trim();
    }

    /**
     * Get the display name for an entity
     * @param entity The entity to get name for
     * @return The entity's display name
     */
    private String getEntityDisplayName(LivingEntity entity) {
        if (entity instanceof Player) {
            return ((Player) entity).getName();
        }

        Component customName = entity.customName();
        if (customName != null) {
            // The custom name is serialized to MiniMessage so its formatting survives inside the
            // surrounding tags.
            return plugin.getMiniMessage().serialize(customName);
        }

        String typeName = entity.getType().name();
        return formatEntityTypeName(typeName);
    }

    /**
     * Format entity type name to be more readable
     * @param typeName The entity type name to format
     * @return Formatted name
     */
    private String formatEntityTypeName(String typeName) {
        // Example: "CAVE_SPIDER" becomes "Cave spider".
        return typeName.substring(0, 1).toUpperCase() +
                typeName.substring(1).toLowerCase().replace("_", " ");
    }

    /**
     * Hide the 3D health display for an entity
     * @param entity The entity to hide display for
     */
    public void hide3DHealthDisplay(LivingEntity entity) {
        if (entity == null) {
            return;
        }

        UUID entityId = entity.getUniqueId();
        ArmorStand display = entityDisplays.remove(entityId);

        if (display != null && !display.isDead()) {
            display.remove();
        }
        cleanupEntityData(entityId);
    }

    /**
     * Visits the active displays in the player's world without changing them
     * @param player The player whose world is checked
     */
    public void hideAllDisplaysForPlayer(Player player) {
        for (ArmorStand display : entityDisplays.values()) {
            if (display != null && !display.isDead()) {
                Location displayLocation = display.getLocation();
                if (displayLocation.getWorld() == player.getWorld()) {
                    displayLocation.distance(player.getLocation());
                }
            }
        }
    }

    /**
     * Stop the background tasks and clean up all active displays
     */
    public void cleanupAllDisplays() {
        // The isCancelled checks let this run more than once without error.
        if (movementTrackingTask != null && !movementTrackingTask.isCancelled()) {
            movementTrackingTask.cancel();
        }

        if (proximityCheckTask != null && !proximityCheckTask.isCancelled()) {
            proximityCheckTask.cancel();
        }

        for (ArmorStand display : entityDisplays.values()) {
            if (display != null && !display.isDead()) {
                display.remove();
            }
        }

        entityDisplays.clear();
        lastUpdateTime.clear();
        lastDisplayText.clear();
        lastHealthValue.clear();
        lastEntityLocations.clear();
        lastLocationUpdate.clear();
        lastCreationAttempt.clear();

        plugin.getLogger().info("✓ All 3D health displays cleaned up");
    }

    /**
     * Clean up invalid displays (dead entities or removed displays)
     */
    public void cleanupInvalidDisplays() {
        // These are the same checks as the first two in cleanupDistantDisplays, without the
        // player-distance test.
        entityDisplays.entrySet().removeIf(entry -> {
            UUID entityId = entry.getKey();
            ArmorStand display = entry.getValue();

            if (display == null || display.isDead()) {
                cleanupEntityData(entityId);
                return true;
            }

            Entity entity = Bukkit.getEntity(entityId);
            if (entity == null || entity.isDead()) {
                display.remove();
                cleanupEntityData(entityId);
                return true;
            }

            return false;
        });
    }

    /**
     * Get the number of active displays
     * @return The count of active displays
     */
    public int getActiveDisplaysCount() {
        return entityDisplays.size();
    }

    /**
     * Check if an entity has an active 3D display
     * @param entity The entity to check
     * @return true if the entity has an active display
     */
    public boolean hasActiveDisplay(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        ArmorStand display = entityDisplays.get(entity.getUniqueId());
        // A dead stand still in the map counts as inactive, so the proximity pass goes on and
        // replaces it.
        return display != null && !display.isDead();
    }

    /**
     * Check if there's already another health display nearby to prevent duplicates
     * @param entity The entity to check around
     * @return true if there's a nearby health display
     */
    private boolean hasNearbyHealthDisplay(LivingEntity entity) {
        if (entity == null) {
            return false;
        }

        Location entityLocation = entity.getLocation();

        for (Entity nearbyEntity : entity.getWorld().getNearbyEntities(entityLocation, 5.0, 5.0, 5.0)) {
            if (nearbyEntity instanceof ArmorStand) {
                ArmorStand armorStand = (ArmorStand) nearbyEntity;

                // Check if it's a health display (not visible, has custom name)
                if (!armorStand.isVisible() &&
                        armorStand.isCustomNameVisible() &&
                        armorStand.customName() != null) {

                    double distance = armorStand.getLocation().distance(entityLocation);
                    if (distance < 4.0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clear all displays and restart the background tasks
     */
    public void restart3DSystem() {
        // cleanupAllDisplays cancels both tasks, so the checks below always find them cancelled
        // (or null) and start fresh timers.
        cleanupAllDisplays();
        entityDisplays.clear();
        lastUpdateTime.clear();
        lastDisplayText.clear();
        lastHealthValue.clear();
        lastEntityLocations.clear();
        lastLocationUpdate.clear();
        lastCreationAttempt.clear();


        if (movementTrackingTask == null || movementTrackingTask.isCancelled()) {
            startMovementTrackingTask();
        }

        if (proximityCheckTask == null || proximityCheckTask.isCancelled()) {
            startProximityCheckingTask();
        }

        plugin.getLogger().info("✓ 3D Health Display System restarted successfully");
    }

    /**
     * Get system status information
     * @return Map containing system status information
     */
    public Map<String, Object> getSystemStatus() {
        Map<String, Object> status = new HashMap<>();
        status.put("activeDisplays", getActiveDisplaysCount());
        status.put("enabled", plugin.getConfigManager().isShow3DHealthDisplay());
        status.put("maxDistance", MAX_DISPLAY_DISTANCE);
        status.put("autoDisplayDistance", AUTO_DISPLAY_DISTANCE);
        status.put("updateInterval", UPDATE_INTERVAL_MS);
        // This is the sum of entry counts of five of the maps, not a byte size.
        status.put("memoryUsage", entityDisplays.size() + lastUpdateTime.size() + lastDisplayText.size() + lastEntityLocations.size() + lastLocationUpdate.size());
        status.put("movementTrackingActive", movementTrackingTask != null && !movementTrackingTask.isCancelled());
        status.put("proximityCheckingActive", proximityCheckTask != null && !proximityCheckTask.isCancelled());
        status.put("trackedEntityMovements", lastEntityLocations.size());
        return status;
    }
}
