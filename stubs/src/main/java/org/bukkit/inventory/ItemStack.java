// Stand-in for the Paper API (org.bukkit.inventory.ItemStack): the stand-in shows an item by its name only.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
