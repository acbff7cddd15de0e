/*
 * Handles the /healthgui command and its tab completion. With no arguments, a player gets the main
 * settings screen from the GUI manager. "status" prints the plugin's status summary, and "language
 * <code>" stores a lowercased language choice for the calling player. Every reply goes through the
 * plugin's MiniMessage instance, so replies are written with MiniMessage tags.
 */
package haider.plugin.healthGUI.commands;

import haider.plugin.healthGUI.HealthGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The /healthgui command: opens the settings screen, shows the system status
 * and answers in a chosen language.
 */
public class HealthGUICommand implements CommandExecutor, TabCompleter {

    /**
     * The backslash is doubled for Java, so MiniMessage receives \<code> and shows "<code>" as
     * plain text instead of reading it as a tag.
     */
    private static final String USAGE = "<yellow>Usage: /healthgui [status | language \\<code>]</yellow>";

    private final HealthGUI plugin;

    public HealthGUICommand(HealthGUI plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are checked for healthgui.use, so the console and other non-player senders
        // skip this check. The denial text comes from the language manager in the player's own
        // language.
        if (sender instanceof Player && !sender.hasPermission("healthgui.use")) {
            String message = plugin.getLanguageManager().getMessage((Player) sender, "messages.no.permission");
            send(sender, "<red>" + message + "</red>");
            return true;
        }

        if (args.length == 0) {
            if (sender instanceof Player) {
                plugin.getGuiManager().openMainGUI((Player) sender);
            } else {
                send(sender, "<red>Only players can open the HealthGUI settings.</red>");
            }
            return true;
        }

        // Subcommands are matched without regard to case, so "STATUS" works like "status". Any
        // other first word, such as "help", gets the usage line.
        switch (args[0].toLowerCase()) {
            case "status":
                // The summary may span several lines, and each line is sent as its own aqua
                // message.
                for (String line : plugin.getSystemStatusSummary().split("\n")) {
                    send(sender, "<aqua>" + line + "</aqua>");
                }
                break;
            case "language":
                if (args.length < 2) {
                    send(sender, USAGE);
                } else if (sender instanceof Player) {
                    // The code is lowercased before it is stored, so "EN" and "en" are the same
                    // choice. It is not checked against the supported languages here.
                    plugin.getLanguageManager().setPlayerLanguage((Player) sender, args[1].toLowerCase());
                } else {
                    send(sender, "<red>Only players can choose a language.</red>");
                }
                break;
            default:
                send(sender, USAGE);
                break;
        }
        // Returning true in every branch stops the server from printing the plugin.yml usage on
        // its own, because this method already sends its own usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args holds the words typed so far, and the last one may be empty, so "/healthgui "
        // arrives as [""] and offers both subcommands.
        if (args.length == 1) {
            return matching(Arrays.asList("status", "language"), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("language")) {
            return matching(plugin.getLanguageManager().getSupportedLanguages(), args[1]);
        }
        return Collections.emptyList();
    }

    /**
     * Keeps the options that start with the typed prefix
     */
    private List<String> matching(List<String> options, String prefix) {
        List<String> result = new ArrayList<>();
        for (String option : options) {
            // The prefix is lowercased before the comparison, so typing "ST" still offers
            // "status". An empty prefix keeps every option.
            if (option.startsWith(prefix.toLowerCase())) {
                result.add(option);
            }
        }
        return result;
    }

    /**
     * Sends a MiniMessage string to the sender
     */
    private void send(CommandSender sender, String message) {
        sender.sendMessage(plugin.getMiniMessage().deserialize(message));
    }
}
