// Stand-in for the Paper API (org.bukkit.entity.EntityType): the types the plugin names and a few mobs to
// try it with, each with its box size (width, height) for the stand-in's ray trace.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(0.5, 1.975), PLAYER(0.6, 1.8), ZOMBIE(0.6, 1.95), SKELETON(0.6, 1.99), CREEPER(0.6, 1.7),
    SPIDER(1.4, 0.9), COW(0.9, 1.4), PIG(0.9, 0.9), SHEEP(0.9, 1.3), CHICKEN(0.4, 0.7), RABBIT(0.4, 0.5),
    HORSE(1.4, 1.6), WITHER(0.9, 3.5), GIANT(3.6, 12.0), ENDER_DRAGON(16.0, 8.0);

    private final double width;
    private final double height;

    EntityType(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
