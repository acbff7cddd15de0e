// Stand-in for the Paper API (org.bukkit.Sound): the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_PICKUP, ENTITY_PLAYER_LEVELUP
}
