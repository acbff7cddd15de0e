// Stand-in for the Paper API (org.bukkit.entity.LivingEntity): an entity with health that damage lowers to death.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class LivingEntity extends Entity {

    private final AttributeInstance maxHealth;
    private double health;

    public LivingEntity(EntityType type, Location location, double maxHealth) {
        super(type, location);
        this.maxHealth = new AttributeInstance(maxHealth);
        this.health = maxHealth;
    }

    public double getHealth() {
        return health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.GENERIC_MAX_HEALTH ? maxHealth : null;
    }

    /**
     * At 0 health the entity is removed at once, without Paper's death event or death delay.
     */
    public void damage(double amount) {
        health = Math.max(0, health - amount);
        if (health == 0) {
            remove();
        }
    }
}
