// Stand-in for the Paper API (org.bukkit.entity.ArmorStand): keeps the visibility and marker flags the
// stand-in reads; the other properties the plugin sets have no effect here.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    private boolean visible = true;
    private boolean marker;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location, 20);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    /**
     * Ignored in this stub, as are the setters below; Paper applies each to the stand.
     */
    public void setGravity(boolean gravity) {
    }

    public void setCanPickupItems(boolean pickup) {
    }

    public void setBasePlate(boolean basePlate) {
    }

    public void setArms(boolean arms) {
    }

    public void setSmall(boolean small) {
    }

    public void setSilent(boolean silent) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setCollidable(boolean collidable) {
    }

    public void setCanMove(boolean canMove) {
    }
}
