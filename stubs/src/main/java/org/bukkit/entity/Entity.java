// Stand-in for the Paper API (org.bukkit.entity.Entity): an entity of the stand-in server's world.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final int entityId;
    private Location location;
    private Component customName;
    private boolean customNameVisible;
    private boolean dead;
    private final Set<String> scoreboardTags = new HashSet<>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        this.entityId = location.getWorld().addEntity(this);
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * This always succeeds here, whereas in Paper teleport can return false, for example when the
     * teleport event is cancelled.
     */
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = getWorld().getNearbyEntities(location, x, y, z);
        nearby.remove(this);
        return nearby;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    /**
     * There is no tag limit here, while Paper refuses a new tag once an entity already has 1024.
     */
    public boolean addScoreboardTag(String tag) {
        return scoreboardTags.add(tag);
    }
}
