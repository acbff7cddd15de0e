// Stand-in for the Paper API (io.papermc.paper.event.player.AsyncChatEvent): a chat message a player sends.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class AsyncChatEvent {

    private final Player player;
    private final Component message;
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Read-only here; Paper's event also has a setter that replaces the message.
     */
    public Component message() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
