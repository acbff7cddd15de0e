// Stand-in for the Paper API (org.bukkit.entity.Player): a player of the stand-in server. What it is sent,
// the sounds played to it and the screens it opens are recorded for tests and printed as plain text.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

public class Player extends LivingEntity implements CommandSender {

    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final Locale locale;
    private final PrintStream out;
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private boolean op;
    private boolean sneaking;
    private InventoryView openInventory;

    public Player(String name, Locale locale, Location location, PrintStream out) {
        super(EntityType.PLAYER, location, 20);
        this.name = name;
        this.locale = locale;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    public Locale locale() {
        return locale;
    }

    public boolean isOnline() {
        return isValid();
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * An op has every permission, other players none
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * This is always false here, whereas Paper reports true while the player lies in a bed.
     */
    public boolean isSleeping() {
        return false;
    }

    /**
     * Eye height is a fixed 1.62 here, but in the game a sneaking player's eyes sit lower, so
     * sneaking never moves the ray trace's start in this stub.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, EYE_HEIGHT, 0);
    }

    @Override
    public void sendMessage(Component message) {
        String text = plain(message);
        messages.add(text);
        out.println("[" + name + "] chat: " + text);
    }

    public void sendActionBar(Component message) {
        String text = plain(message);
        if (actionBars.isEmpty() || !actionBars.get(actionBars.size() - 1).equals(text)) {
            out.println("[" + name + "] action bar: " + (text.isEmpty() ? "(cleared)" : text));
        }
        actionBars.add(text);
    }

    /**
     * Location, volume and pitch are ignored here, whereas Paper plays the sound at that location
     * with them.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        out.println("[" + name + "] sound: " + sound);
    }

    /**
     * Unlike Paper, opening a screen here fires no InventoryOpenEvent, and the screen before is
     * dropped without an InventoryCloseEvent.
     */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        out.println("[" + name + "] screen: " + plain(openInventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            String itemName = item == null ? "" : plain(item.getItemMeta().displayName());
            if (!itemName.isBlank()) {
                out.println("  " + slot + ": " + itemName);
            }
        }
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /**
     * No InventoryCloseEvent is fired here, as Paper does on closing a screen.
     */
    public void closeInventory() {
        openInventory = null;
        out.println("[" + name + "] screen closed");
    }

    /**
     * From the eyes along the facing, the nearest living entity (not this player, not a marker armor stand)
     * whose box the ray meets within the distance
     */
    public RayTraceResult rayTraceEntities(int maxDistance) {
        Location eye = getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double[] from = {eye.getX(), eye.getY(), eye.getZ()};
        double[] direction = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};

        Entity nearest = null;
        double nearestDistance = maxDistance;
        for (Entity entity : getWorld().getEntities()) {
            if (entity == this || !(entity instanceof LivingEntity)
                    || (entity instanceof ArmorStand && ((ArmorStand) entity).isMarker())) {
                continue;
            }
            double distance = hitDistance(from, direction, entity);
            if (distance >= 0 && distance <= nearestDistance) {
                nearest = entity;
                nearestDistance = distance;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }

    /**
     * @return how far along the ray it enters the entity's box, or -1 when it misses
     */
    private static double hitDistance(double[] from, double[] direction, Entity entity) {
        Location at = entity.getLocation();
        double half = entity.getType().getWidth() / 2;
        double[] min = {at.getX() - half, at.getY(), at.getZ() - half};
        double[] max = {at.getX() + half, at.getY() + entity.getType().getHeight(), at.getZ() + half};
        double near = 0;
        double far = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(direction[axis]) < 1e-9) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[axis] - from[axis]) / direction[axis];
            double t2 = (max[axis] - from[axis]) / direction[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getActionBars() {
        return actionBars;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }
}
