// Stand-in for the Paper API (org.bukkit.inventory.Inventory): a screen's slots and title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final ItemStack[] items;
    private final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    Component title() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
