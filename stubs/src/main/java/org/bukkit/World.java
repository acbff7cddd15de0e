// Stand-in for the Paper API (org.bukkit.World): the entities of the stand-in server's one world.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class World {

    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private int lastEntityId;

    /**
     * Adds a new entity to the world (stand-in plumbing, called by Entity's constructor)
     * @return the entity's number in this world: 1, 2, ...
     */
    public int addEntity(Entity entity) {
        entities.add(entity);
        return ++lastEntityId;
    }

    /**
     * Takes a removed entity out of the world (stand-in plumbing, called by Entity.remove)
     */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return type == EntityType.ARMOR_STAND ? new ArmorStand(location) : new LivingEntity(type, location, 20);
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }
}
