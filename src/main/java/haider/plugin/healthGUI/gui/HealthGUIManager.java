/*
 * Builds a set of 54-slot chest menus in which a player edits the plugin's health bar settings,
 * and handles the clicks and chat messages those menus produce. Each open method reads current
 * values from the config manager and turns them into items through createItem, whose names and
 * lore are MiniMessage markup. It marks the active choice with a distinct material and label, then
 * opens the inventory. onInventoryClick recognises a menu only by the plain text of its title. It
 * cancels the click, picks a menu type from title keywords, and passes the raw slot to a per-menu
 * handler whose slot arithmetic must mirror the layout used when that menu was built. Handlers
 * write to the config manager and usually reopen the same menu so its markers show the change; the
 * one piece of state held here is the set of players whose next chat line becomes a custom heart
 * symbol.
 */
package haider.plugin.healthGUI.gui;

import haider.plugin.healthGUI.HealthGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HealthGUIManager implements Listener {
    /**
     * Shared entry point for everything the menus read and write: config manager, language
     * manager, MiniMessage instance, selection manager and health bar manager. It is also the
     * plugin handed to the scheduler when chat input is moved onto the main thread.
     */
    private final HealthGUI plugin;
    // Players whose next chat message is their custom heart symbol
    private final Set<UUID> awaitingCustomSymbol = ConcurrentHashMap.newKeySet();

    public HealthGUIManager(HealthGUI plugin) {
        this.plugin = plugin;
    }

    // Open main GUI with translations and customization
    public void openMainGUI(Player player) {
        // The main menu title is the only translated title. Its plain text must contain one of the
        // keywords in isHealthGUITitle or clicks in this menu are ignored entirely. detectGUIType
        // falls back to "main" for any recognised title that matches no other menu keyword.
        String translatedTitle = plugin.getLanguageManager().getTranslatedGUITitle(player, "main");
        Component titleComponent = plugin.getMiniMessage().deserialize(translatedTitle);
        // 54 slots form six rows of nine. Slot numbers used below follow row * 9 + column, so slot
        // 4 is the centre of the top row and 49 the centre of the bottom row.
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Title item with translations
        String titleText = plugin.getLanguageManager().getMessage(player, "gui.main.title");
        // The header item sits in slot 4, which the top border loop deliberately skips so the pane
        // does not overwrite it.
        ItemStack titleItem = createItem(Material.NETHER_STAR,
                "<gradient:#ff6b6b:#4ecdc4><bold>" + titleText + "</bold></gradient>",
                Arrays.asList(
                        "<gray>Configure your health bar display system</gray>",
                        "<gray>Choose from the options below</gray>",
                        "",
                        "<yellow>✨ Beautiful and organized interface ✨</yellow>"
                ));
        gui.setItem(4, titleItem);

        // Core settings with translations
        String rangeTitle = plugin.getLanguageManager().getMessage(player, "gui.detection.range");
        // The detection range comes from the config manager each time the menu opens, so the lore
        // always reflects the value at build time rather than a cached one.
        ItemStack rangeItem = createItem(Material.ENDER_EYE,
                "<gold><bold>🔍 " + rangeTitle + "</bold></gold>",
                Arrays.asList(
                        "<gray>Current: <green>" + plugin.getConfigManager().getDetectionRange() + " blocks</green></gray>",
                        "<gray>Entities within this range will show health bars</gray>",
                        "<gray>Recommended: 10-20 blocks</gray>",
                        "",
                        "<yellow>▶ " + plugin.getLanguageManager().getMessage(player, "gui.click.to.configure") + "</yellow>"
                ));
        // Slot 19, like 21, 23 and 25 below, is matched by the same number in handleMainMenuClick.
        // Moving an item here without changing that switch would make the click open the wrong
        // screen or do nothing.
        gui.setItem(19, rangeItem);

        String styleTitle = plugin.getLanguageManager().getMessage(player, "gui.health.bar.style");
        ItemStack styleItem = createItem(Material.PAINTING,
                "<light_purple><bold>🎨 " + styleTitle + "</bold></light_purple>",
                Arrays.asList(
                        "<gray>Style: <green>" + plugin.getConfigManager().getFullCharacter() + plugin.getConfigManager().getEmptyCharacter() + "</green></gray>",
                        "<gray>Length: <green>" + plugin.getConfigManager().getBarLength() + " bars</green></gray>",
                        "<gray>20+ beautiful styles available</gray>",
                        "",
                        "<yellow>▶ " + plugin.getLanguageManager().getMessage(player, "gui.click.to.configure") + "</yellow>"
                ));
        gui.setItem(21, styleItem);

        String heartTitle = plugin.getLanguageManager().getMessage(player, "gui.heart.symbols");
        ItemStack heartItem = createItem(Material.RED_DYE,
                "<red><bold>❤ " + heartTitle + "</bold></red>",
                Arrays.asList(
                        "<gray>Current: " + plugin.getConfigManager().getHeartSymbol() + "</gray>",
                        "<gray>Choose from 20+ beautiful heart symbols</gray>",
                        "<gray>Customize your health display</gray>",
                        "",
                        "<yellow>▶ " + plugin.getLanguageManager().getMessage(player, "gui.click.to.configure") + "</yellow>"
                ));
        gui.setItem(23, heartItem);

        // Color settings
        ItemStack colorItem = createItem(Material.PRISMARINE_CRYSTALS,
                "<blue><bold>🌈 Color Settings</bold></blue>",
                Arrays.asList(
                        "<gray>Healthy: <color:" + plugin.getConfigManager().getHealthyColor() + ">■■■</color> " + plugin.getConfigManager().getHealthyColor() + "</gray>",
                        "<gray>Medium: <color:" + plugin.getConfigManager().getMediumColor() + ">■■■</color> " + plugin.getConfigManager().getMediumColor() + "</gray>",
                        "<gray>Low: <color:" + plugin.getConfigManager().getLowColor() + ">■■■</color> " + plugin.getConfigManager().getLowColor() + "</gray>",
                        "<gray>Configure beautiful health bar colors</gray>",
                        "",
                        "<yellow>▶ Click to configure</yellow>"
                ));
        gui.setItem(25, colorItem);

        // 3D Health Display Feature
        String display3DTitle = plugin.getLanguageManager().getMessage(player, "gui.3d.health.display");
        ItemStack display3DItem = createItem(Material.ARMOR_STAND,
                "<gold><bold>🎯 " + display3DTitle + "</bold></gold>",
                Arrays.asList(
                        "<gray>Status: " + (plugin.getConfigManager().isShow3DHealthDisplay() ?
                                "<green>✓ Enabled</green>" : "<red>✗ Disabled</red>") + "</gray>",
                        "<gray>Show floating health displays above entities</gray>",
                        "<gray>Professional 3D health bars with animations</gray>",
                        "<gray>Uses armor stands for optimal performance</gray>",
                        "",
                        "<yellow>▶ " + plugin.getLanguageManager().getMessage(player, "gui.click.to.toggle") + "</yellow>"
                ));
        // Slots 28 and 29 are toggles handled directly in handleMainMenuClick; clicking either
        // flips the setting and rebuilds this menu, so the status line updates immediately.
        gui.setItem(28, display3DItem);

        // Action Bar Display Feature
        ItemStack actionBarItem = createItem(Material.BOOK,
                "<blue><bold>📱 Action Bar Display</bold></blue>",
                Arrays.asList(
                        "<gray>Status: " + (plugin.getConfigManager().isShowActionBarDisplay() ?
                                "<green>✓ Enabled</green>" : "<red>✗ Disabled</red>") + "</gray>",
                        "<gray>Show health bars at the bottom of screen</gray>",
                        "<gray>Displays health information in action bar</gray>",
                        "<gray>Clean and unobtrusive display</gray>",
                        "",
                        "<yellow>▶ " + plugin.getLanguageManager().getMessage(player, "gui.click.to.toggle") + "</yellow>"
                ));
        gui.setItem(29, actionBarItem);

        String displayTitle = plugin.getLanguageManager().getMessage(player, "gui.display.options");
        // Clicking this item opens the separate display options menu instead of toggling anything
        // here; the two status lines only summarise two of that menu's options.
        ItemStack displayItem = createItem(Material.ITEM_FRAME,
                "<green><bold>👁 " + displayTitle + "</bold></green>",
                Arrays.asList(
                        "<gray>Entity Names: " + (plugin.getConfigManager().isShowEntityName() ? "<green>✓ Enabled</green>" : "<red>✗ Disabled</red>") + "</gray>",
                        "<gray>Percentage: " + (plugin.getConfigManager().isShowPercentage() ? "<green>✓ Enabled</green>" : "<red>✗ Disabled</red>") + "</gray>",
                        "<gray>Toggle what information to display</gray>",
                        "",
                        "<yellow>▶ Click to toggle options</yellow>"
                ));
        gui.setItem(30, displayItem);

        // Slot 32 toggles optimized mode via togglePerformanceSettings. The max entities per tick
        // value is only displayed here and is not changed from this menu.
        ItemStack perfItem = createItem(Material.REDSTONE,
                "<red><bold>⚡ Performance Settings</bold></red>",
                Arrays.asList(
                        "<gray>Optimized Mode: " + (plugin.getConfigManager().isOptimizedMode() ? "<green>✓ Enabled</green>" : "<red>✗ Disabled</red>") + "</gray>",
                        "<gray>Max entities/tick: <green>" + plugin.getConfigManager().getMaxEntitiesPerTick() + "</green></gray>",
                        "<gray>Optimize for better server performance</gray>",
                        "",
                        "<yellow>▶ Click to configure</yellow>"
                ));
        gui.setItem(32, perfItem);

        // Slot 34 does not open a menu; showSystemInfo prints the status to chat instead.
        ItemStack infoItem = createItem(Material.BOOK,
                "<aqua><bold>📊 System Information</bold></aqua>",
                Arrays.asList(
                        "<gray>View detailed system status</gray>",
                        "<gray>Active players, performance metrics</gray>",
                        "<gray>Configuration summary</gray>",
                        "",
                        "<yellow>▶ Click for details</yellow>"
                ));
        gui.setItem(34, infoItem);

        // Action buttons with translations
        String saveTitle = plugin.getLanguageManager().getMessage(player, "gui.save.settings");
        // Save in slot 49 writes the config through saveSettings. The bottom border loop skips 49,
        // as well as 47 and 51, so these buttons are never covered by a pane.
        ItemStack saveItem = createItem(Material.EMERALD,
                "<green><bold>💾 " + saveTitle + "</bold></green>",
                Arrays.asList(
                        "<gray>Save all current configuration</gray>",
                        "<gray>Apply changes to the system</gray>",
                        "<gray>Restart health bar display</gray>",
                        "",
                        "<green>▶ Click to save</green>"
                ));
        gui.setItem(49, saveItem);

        // Apply and Clear buttons if there are pending changes
        if (plugin.getSelectionManager().hasAnyPendingChanges(player.getUniqueId())) {
            // The count is embedded in the button name and lore when the menu is built. It only
            // changes after a handler reopens the menu, for example after applying or clearing.
            int changesCount = plugin.getSelectionManager().getPendingChangesCount(player.getUniqueId());
            ItemStack applyItem = createItem(Material.LIME_DYE,
                    "<green><bold>✅ Apply Changes (" + changesCount + ")</bold></green>",
                    Arrays.asList(
                            "<gray>You have " + changesCount + " pending changes</gray>",
                            "<gray>Click to apply all changes</gray>",
                            "",
                            "<green>▶ Click to apply</green>"
                    ));
            gui.setItem(47, applyItem);
        }

        // Clear changes button
        if (plugin.getSelectionManager().hasAnyPendingChanges(player.getUniqueId())) {
            ItemStack clearItem = createItem(Material.ORANGE_DYE,
                    "<gold><bold>🗑 Clear Changes</bold></gold>",
                    Arrays.asList(
                            "<gray>Clear all pending changes</gray>",
                            "<gray>Discard unsaved modifications</gray>",
                            "",
                            "<gold>▶ Click to clear</gold>"
                    ));
            gui.setItem(51, clearItem);
        }

        // Decorative items
        ItemStack borderPane = createItem(Material.CYAN_STAINED_GLASS_PANE, " ", Arrays.asList());
        // Fills slots 0 to 8 of the top row except slot 4, which holds the header.
        for (int i = 0; i < 9; i++) {
            if (i != 4) gui.setItem(i, borderPane);
        }
        // Fills the bottom row, slots 45 to 53, except the three action slots 47, 49 and 51.
        for (int i = 45; i < 54; i++) {
            if (i != 47 && i != 49 && i != 51) gui.setItem(i, borderPane);
        }

        // Side borders
        gui.setItem(9, borderPane);
        // The side borders are column 0 and column 8 of rows 1 to 4: 9 and 17 are row 1, 18 and 26
        // row 2, 27 and 35 row 3, and 36 and 44 row 4. Together with the two loops this frames the
        // whole chest.
        gui.setItem(17, borderPane);
        gui.setItem(18, borderPane);
        gui.setItem(26, borderPane);
        gui.setItem(27, borderPane);
        gui.setItem(35, borderPane);
        gui.setItem(36, borderPane);
        gui.setItem(44, borderPane);

        // Opening a new inventory replaces whatever the player has open. This is why handlers can
        // call any open method directly from a click to switch or refresh menus.
        player.openInventory(gui);
    }

    // Open range settings GUI
    public void openRangeSettingsGUI(Player player) {
        // The plain text of this title contains "Detection Range", which both isHealthGUITitle and
        // detectGUIType rely on to route clicks to handleRangeMenuClick.
        Component titleComponent = plugin.getMiniMessage().deserialize("<gold>🔍 Detection Range Configuration</gold>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Current range display
        int currentRange = plugin.getConfigManager().getDetectionRange();
        ItemStack currentItem = createItem(Material.ENDER_EYE,
                "<gold><bold>Current Detection Range</bold></gold>",
                Arrays.asList(
                        "<gray>Current: <green>" + currentRange + " blocks</green></gray>",
                        "<gray>Choose a new range below</gray>",
                        "",
                        "<yellow>▼ Available ranges ▼</yellow>"
                ));
        gui.setItem(4, currentItem);

        // Preset ranges
        int[] ranges = {5, 8, 10, 12, 15, 18, 20, 25, 30, 40, 50, 75, 100};
        for (int i = 0; i < ranges.length; i++) {
            int range = ranges[i];
            // The current range shows as lime dye with a Current label and the rest as gray dye,
            // so the marker moves after applyRangeChange reopens the menu.
            Material material = (range == currentRange) ? Material.LIME_DYE : Material.GRAY_DYE;
            String title = (range == currentRange) ?
                    "<green><bold>✓ " + range + " Blocks (Current)</bold></green>" :
                    "<white>" + range + " Blocks</white>";

            ItemStack rangeItem = createItem(material, title,
                    Arrays.asList(
                            "<gray>Detection range: " + range + " blocks</gray>",
                            "<gray>Entities within " + range + " blocks will show health bars</gray>",
                            "<gray>Performance impact: " + getPerformanceImpact(range) + "</gray>",
                            "",
                            (range == currentRange) ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));

            // Seven items per row starting at slot 19. For example i = 9 (40 blocks) gives row 1
            // and column 2, so slot 19 + 9 + 2 = 30. calculateRangeIndex reverses this: 30 - 19 =
            // 11, so row 1 and column 2 give index 7 + 2 = 9.
            int row = i / 7;
            int col = i % 7;
            int slot = 19 + row * 9 + col;
            // With 13 presets the last slot is 33. The guard only matters if the list grows past
            // 21 entries, because the fourth row would start at slot 46, past the bottom-row
            // buttons.
            if (slot < 45) {
                gui.setItem(slot, rangeItem);
            }
        }

        // Back button
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back to Main Menu</gray>",
                Arrays.asList("<gray>Return to main settings</gray>"));
        // Back in 45 and Apply in 49 match the checks at the top of handleRangeMenuClick, which
        // run before the range selection test.
        gui.setItem(45, backItem);

        // Apply button
        ItemStack applyItem = createItem(Material.EMERALD_BLOCK,
                "<green><bold>✓ Apply Changes</bold></green>",
                Arrays.asList("<gray>Save and apply selected range</gray>"));
        gui.setItem(49, applyItem);

        player.openInventory(gui);
    }

    /**
     * Thresholds are inclusive: up to 10 is Low, 11 to 25 Medium, 26 to 50 High, and above 50 Very
     * High. Among the presets, 5, 8 and 10 are Low and 75 and 100 are Very High.
     */
    private String getPerformanceImpact(int range) {
        if (range <= 10) return "<green>Low</green>";
        if (range <= 25) return "<yellow>Medium</yellow>";
        if (range <= 50) return "<gold>High</gold>";
        return "<red>Very High</red>";
    }

    // Open heart symbols GUI
    public void openHeartSymbolsGUI(Player player) {
        // The title's plain text contains "Heart Symbols", the keyword detectGUIType maps to the
        // heart handler.
        Component titleComponent = plugin.getMiniMessage().deserialize("<red>❤ Heart Symbols Selection</red>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Current heart symbol
        String currentHeart = plugin.getConfigManager().getHeartSymbol();
        ItemStack currentItem = createItem(Material.RED_DYE,
                "<red><bold>Current Heart Symbol</bold></red>",
                Arrays.asList(
                        "<gray>Current: " + currentHeart + "</gray>",
                        "<gray>Preview: Player " + currentHeart + " 20/20 (100%)</gray>",
                        "",
                        "<yellow>▼ Choose from symbols below ▼</yellow>"
                ));
        gui.setItem(4, currentItem);

        // Heart symbols
        String[] hearts = {"❤", "♥", "💖", "💚", "🖤", "💙", "💜", "🧡", "💛", "🤍", 
                          "❣", "💕", "💗", "💓", "💝", "💟", "♡", "💘", "💌", "💋"};
        // Parallel to hearts: names[i] labels hearts[i], so the two arrays must be reordered
        // together.
        String[] names = {"Classic Red", "Solid Heart", "Sparkling", "Green Heart", "Black Heart", 
                         "Blue Heart", "Purple Heart", "Orange Heart", "Yellow Heart", "White Heart",
                         "Heart Exclamation", "Two Hearts", "Growing Heart", "Beating Heart", 
                         "Heart with Ribbon", "Heart Decoration", "Outline Heart", "Heart with Arrow", 
                         "Love Letter", "Kiss Mark"};

        // The loop stops at the shorter of the array length and 20. Twenty items in rows of five
        // fill exactly four rows, the most that fit between slot 21 and slot 52.
        for (int i = 0; i < hearts.length && i < 20; i++) {
            String heart = hearts[i];
            String name = names[i];
            boolean isCurrent = heart.equals(currentHeart);
            
            Material material = isCurrent ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
            String title = isCurrent ? 
                    "<green><bold>✓ " + heart + " " + name + " (Active)</bold></green>" :
                    "<red><bold>" + heart + " " + name + "</bold></red>";

            ItemStack heartItem = createItem(material, title,
                    Arrays.asList(
                            "<gray>Symbol: " + heart + "</gray>",
                            "<gray>Style: " + name + "</gray>",
                            "<gray>Preview: Entity " + heart + " 15/20 (75%)</gray>",
                            "",
                            isCurrent ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));

            // Five per row, shifted two columns right so the block sits in columns 2 to 6. For
            // example i = 7 gives row 1 and column 2, so slot 19 + 9 + 2 + 2 = 32, and
            // calculateHeartIndex(32) returns 5 + 2 = 7. The fourth row uses slots 48 to 52, which
            // fall between the bottom-row buttons at 47 and 53.
            int row = i / 5;
            int col = i % 5;
            int slot = 19 + row * 9 + col + 2; // Centre five symbols per row
            gui.setItem(slot, heartItem);
        }

        // Back button
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back</gray>",
                Arrays.asList("<gray>Return to main menu</gray>"));
        gui.setItem(45, backItem);

        // Custom symbol
        ItemStack customItem = createItem(Material.CRAFTING_TABLE,
                "<dark_purple><bold>🛠 Custom Symbol</bold></dark_purple>",
                Arrays.asList("<gray>Enter custom Unicode symbol</gray>"));
        // Slot 47 starts chat input rather than selecting a preset. handleHeartMenuClick checks it
        // before the general 19 to 53 range so it is not read as a heart slot.
        gui.setItem(47, customItem);

        // Random heart
        ItemStack randomItem = createItem(Material.SPLASH_POTION,
                "<light_purple><bold>🎲 Random</bold></light_purple>",
                Arrays.asList("<gray>Select random heart symbol</gray>"));
        // Slot 53 falls inside the selection range in handleHeartMenuClick, which treats it as a
        // special case and picks a random index instead of calling calculateHeartIndex.
        gui.setItem(53, randomItem);

        player.openInventory(gui);
    }

    // Open health bar style GUI
    public void openHealthBarStyleGUI(Player player) {
        Component titleComponent = plugin.getMiniMessage().deserialize("<light_purple>🎨 Advanced Health Bar Styles</light_purple>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Current style preview
        String currentFull = plugin.getConfigManager().getFullCharacter();
        String currentEmpty = plugin.getConfigManager().getEmptyCharacter();
        int currentLength = plugin.getConfigManager().getBarLength();

        ItemStack currentItem = createItem(Material.PAINTING,
                "<light_purple><bold>Current Health Bar Style</bold></light_purple>",
                Arrays.asList(
                        "<gray>Current Style: <green>" + currentFull + currentEmpty + "</green></gray>",
                        "<gray>Length: <green>" + currentLength + " bars</green></gray>",
                        "<gray>Preview: <yellow>Entity " + currentFull.repeat(7) + currentEmpty.repeat(3) + " 70%</yellow></gray>",
                        "",
                        "<yellow>▼ Choose from styles below ▼</yellow>"
                ));
        gui.setItem(4, currentItem);

        // Health bar styles
        String[][] styles = {
            {"█", "░", "Solid Blocks"}, {"▰", "▱", "Thick Lines"}, {"■", "□", "Squares"},
            {"●", "○", "Circles"}, {"▬", "▭", "Bars"}, {"━", "╌", "Dashes"},
            {"▓", "▒", "Shaded"}, {"♦", "♢", "Diamonds"}, {"▲", "△", "Triangles"},
            {"⬛", "⬜", "Large Blocks"}, {"🟩", "⬜", "Green Squares"}, {"🔥", "💧", "Fire & Water"},
            {"⭐", "☆", "Stars"}, {"💚", "🤍", "Hearts"}, {"🟢", "⚪", "Circles Color"},
            {"⚡", "💤", "Energy"}, {"🌟", "💫", "Sparkles"}, {"🔴", "⚫", "Red Dots"},
            {"💎", "💠", "Gems"}, {"🟫", "🟤", "Brown Style"}
        };

        // The cap of 35 is looser than the slot guard below. Rows of seven starting at slot 10 can
        // only place 28 items before slot 45, so with the current 20 styles the last one lands in
        // slot 33.
        for (int i = 0; i < styles.length && i < 35; i++) {
            String fullChar = styles[i][0];
            String emptyChar = styles[i][1];
            String styleName = styles[i][2];
            // A style counts as active only when both characters match, so a config that pairs
            // characters from two different presets marks none of them.
            boolean isCurrent = fullChar.equals(currentFull) && emptyChar.equals(currentEmpty);
            
            Material material = isCurrent ? Material.LIME_CONCRETE : Material.GRAY_CONCRETE;
            String title = isCurrent ? 
                    "<green><bold>✓ " + styleName + " (Active)</bold></green>" :
                    "<white><bold>" + styleName + "</bold></white>";

            ItemStack styleItem = createItem(material, title,
                    Arrays.asList(
                            "<gray>Style: " + fullChar + emptyChar + "</gray>",
                            "<gray>Full: " + fullChar + " | Empty: " + emptyChar + "</gray>",
                            "<gray>Preview: " + fullChar.repeat(6) + emptyChar.repeat(4) + " 60%</gray>",
                            "",
                            isCurrent ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));

            // Seven per row starting at slot 10. For example i = 13 gives row 1 and column 6, so
            // slot 10 + 9 + 6 = 25. calculateStyleIndex(25) gives 15 / 9 = 1 and 15 % 9 = 6, which
            // is 7 + 6 = 13 again.
            int row = i / 7;
            int col = i % 7;
            int slot = 10 + row * 9 + col;
            if (slot < 45) {
                gui.setItem(slot, styleItem);
            }
        }

        // Bar length configuration
        ItemStack lengthItem = createItem(Material.STICK,
                "<aqua><bold>📏 Bar Length</bold></aqua>",
                Arrays.asList(
                        "<gray>Current: " + currentLength + " bars</gray>",
                        "<yellow>▶ Click to configure</yellow>"
                ));
        // Slot 45 is handled in handleStyleMenuClick and opens openBarLengthGUI. It is checked
        // before the 10 to 44 selection range, which it is outside of anyway.
        gui.setItem(45, lengthItem);

        // Custom style
        ItemStack customItem = createItem(Material.CRAFTING_TABLE,
                "<dark_purple><bold>🛠 Custom Style</bold></dark_purple>",
                Arrays.asList(
                        "<gray>Create your own style</gray>",
                        "<yellow>▶ Click to customize</yellow>"
                ));
        gui.setItem(46, customItem);

        // Animation settings
        ItemStack animItem = createItem(Material.BLAZE_POWDER,
                "<gold><bold>✨ Animation Effects</bold></gold>",
                Arrays.asList(
                        "<gray>Add animation to health bars</gray>",
                        "<yellow>▶ Click to configure</yellow>"
                ));
        gui.setItem(47, animItem);

        // Back button
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back</gray>",
                Arrays.asList("<gray>Return to main menu</gray>"));
        // On this screen Back is slot 48, not 45 as on the other menus, because 45 holds the bar
        // length button. handleStyleMenuClick checks 48 for Back.
        gui.setItem(48, backItem);

        // Apply button
        ItemStack applyItem = createItem(Material.EMERALD_BLOCK,
                "<green><bold>✓ Apply Style</bold></green>",
                Arrays.asList("<gray>Save and apply selected style</gray>"));
        // Apply in slot 53 only saves the config. Choosing a style already wrote the characters to
        // the config manager, so this writes those earlier choices to disk.
        gui.setItem(53, applyItem);

        player.openInventory(gui);
    }

    // Open bar length configuration GUI
    public void openBarLengthGUI(Player player) {
        Component titleComponent = plugin.getMiniMessage().deserialize("<aqua>📏 Health Bar Length Configuration</aqua>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // The configured characters are used for every preview below, so each length option is
        // previewed in the player's current style.
        int currentLength = plugin.getConfigManager().getBarLength();
        String fullChar = plugin.getConfigManager().getFullCharacter();
        String emptyChar = plugin.getConfigManager().getEmptyCharacter();

        // Current length display
        ItemStack currentItem = createItem(Material.STICK,
                "<aqua><bold>Current Bar Length</bold></aqua>",
                Arrays.asList(
                        "<gray>Current: <green>" + currentLength + " bars</green></gray>",
                        "<gray>Preview: " + fullChar.repeat(Math.min(currentLength, 10)) + 
                        (currentLength > 10 ? "..." : "") + "</gray>",
                        "",
                        "<yellow>▼ Choose length below ▼</yellow>"
                ));
        gui.setItem(4, currentItem);

        // Length options
        int[] lengths = {5, 8, 10, 12, 15, 18, 20, 25, 30, 35, 40, 50};
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i];
            boolean isCurrent = (length == currentLength);
            
            Material material = isCurrent ? Material.LIME_DYE : Material.GRAY_DYE;
            String title = isCurrent ? 
                    "<green><bold>✓ " + length + " Bars (Current)</bold></green>" :
                    "<white>" + length + " Bars</white>";

            String preview;
            if (length <= 15) {
                // The cast truncates. For example 5 gives 3 filled and 2 empty, 8 gives 5 and 3,
                // 12 gives 8 and 4, and 15 gives 10 and 5. Lengths above 15 use a fixed 8 full and
                // 4 empty preview with the total appended.
                int filled = (int)(length * 0.7); // 70% filled
                preview = fullChar.repeat(filled) + emptyChar.repeat(length - filled);
            } else {
                preview = fullChar.repeat(8) + emptyChar.repeat(4) + "... (" + length + " total)";
            }

            ItemStack lengthItem = createItem(material, title,
                    Arrays.asList(
                            "<gray>Length: " + length + " characters</gray>",
                            "<gray>Preview: " + preview + "</gray>",
                            "<gray>Recommended for: " + getLengthRecommendation(length) + "</gray>",
                            "",
                            isCurrent ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));

            // Six per row starting at slot 19. For example i = 8 (30 bars) gives column 2 of row
            // 1, so slot 19 + 2 + 9 = 30. calculateLengthIndex(30) gives 11 / 9 = 1 and 11 % 9 =
            // 2, so index 6 + 2 = 8. The twelve lengths occupy 19 to 24 and 28 to 33.
            int slot = 19 + (i % 6) + (i / 6) * 9;
            if (slot < 54) {
                gui.setItem(slot, lengthItem);
            }
        }

        // Back button
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back</gray>",
                Arrays.asList("<gray>Return to style menu</gray>"));
        // Back here returns to the style menu, not the main menu, because handleLengthMenuClick
        // opens openHealthBarStyleGUI for slot 45.
        gui.setItem(45, backItem);

        player.openInventory(gui);
    }

    // Open color settings GUI
    public void openColorSettingsGUI(Player player) {
        Component titleComponent = plugin.getMiniMessage().deserialize("<blue>🎨 Health Bar Color Settings</blue>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Current colors display
        ItemStack currentItem = createItem(Material.PRISMARINE_CRYSTALS,
                "<blue><bold>Current Color Settings</bold></blue>",
                Arrays.asList(
                        "<gray>Healthy (≥" + plugin.getConfigManager().getMediumThreshold() + "%): <color:" + plugin.getConfigManager().getHealthyColor() + ">■■■■■</color></gray>",
                        "<gray>Medium (≥" + plugin.getConfigManager().getLowThreshold() + "%): <color:" + plugin.getConfigManager().getMediumColor() + ">■■■■■</color></gray>",
                        "<gray>Low (<" + plugin.getConfigManager().getLowThreshold() + "%): <color:" + plugin.getConfigManager().getLowColor() + ">■■■■■</color></gray>",
                        "",
                        "<yellow>▼ Configure colors below ▼</yellow>"
                ));
        gui.setItem(4, currentItem);

        // Healthy color options
        String[] healthyColors = {"#00FF00", "#32CD32", "#90EE90", "#98FB98", "#00FA9A", "#00FF7F", "#7CFC00"};
        String[] healthyNames = {"Bright Green", "Lime Green", "Light Green", "Pale Green", "Medium Spring", "Spring Green", "Lawn Green"};

        for (int i = 0; i < healthyColors.length; i++) {
            // The comparison is exact and case-sensitive. A configured value such as a lowercase
            // hex string would mark no option as current even if it names the same colour.
            boolean isCurrent = healthyColors[i].equals(plugin.getConfigManager().getHealthyColor());
            
            ItemStack colorItem = createItem(isCurrent ? Material.LIME_CONCRETE : Material.GREEN_CONCRETE,
                    "<color:" + healthyColors[i] + "><bold>" + healthyNames[i] + "</bold></color>",
                    Arrays.asList(
                            "<gray>Color: " + healthyColors[i] + "</gray>",
                            "<gray>Preview: <color:" + healthyColors[i] + ">████████████</color></gray>",
                            "<gray>For: Healthy entities</gray>",
                            "",
                            isCurrent ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));
            // Healthy options fill 19 to 25, medium 28 to 34 and low 37 to 43, one row each. These
            // are exactly the ranges tested in handleColorMenuClick.
            gui.setItem(19 + i, colorItem);
        }

        // Medium color options
        String[] mediumColors = {"#FFFF00", "#FFD700", "#FFA500", "#FF8C00", "#FFDAB9", "#F0E68C", "#BDB76B"};
        String[] mediumNames = {"Yellow", "Gold", "Orange", "Dark Orange", "Peach", "Khaki", "Dark Khaki"};

        for (int i = 0; i < mediumColors.length; i++) {
            boolean isCurrent = mediumColors[i].equals(plugin.getConfigManager().getMediumColor());
            
            // Concrete colour changes with state for medium options: yellow for the current choice
            // and orange for the others, just as lime and green are used for the healthy row.
            ItemStack colorItem = createItem(isCurrent ? Material.YELLOW_CONCRETE : Material.ORANGE_CONCRETE,
                    "<color:" + mediumColors[i] + "><bold>" + mediumNames[i] + "</bold></color>",
                    Arrays.asList(
                            "<gray>Color: " + mediumColors[i] + "</gray>",
                            "<gray>Preview: <color:" + mediumColors[i] + ">████████████</color></gray>",
                            "<gray>For: Medium health entities</gray>",
                            "",
                            isCurrent ? "<yellow>▶ Currently active</yellow>" : "<yellow>▶ Click to select</yellow>"
                    ));
            gui.setItem(28 + i, colorItem);
        }

        // Low color options
        String[] lowColors = {"#FF0000", "#DC143C", "#B22222", "#8B0000", "#CD5C5C", "#F08080", "#FA8072"};
        String[] lowNames = {"Red", "Crimson", "Fire Brick", "Dark Red", "Indian Red", "Light Coral", "Salmon"};

        for (int i = 0; i < lowColors.length; i++) {
            boolean isCurrent = lowColors[i].equals(plugin.getConfigManager().getLowColor());
            
            ItemStack colorItem = createItem(isCurrent ? Material.RED_CONCRETE : Material.TERRACOTTA,
                    "<color:" + lowColors[i] + "><bold>" + lowNames[i] + "</bold></color>",
                    Arrays.asList(
                            "<gray>Color: " + lowColors[i] + "</gray>",
                            "<gray>Preview: <color:" + lowColors[i] + ">████████████</color></gray>",
                            "<gray>For: Low health entities</gray>",
                            "",
                            isCurrent ? "<red>▶ Currently active</red>" : "<yellow>▶ Click to select</yellow>"
                    ));
            gui.setItem(37 + i, colorItem);
        }

        // Threshold settings
        ItemStack thresholdItem = createItem(Material.COMPARATOR,
                "<dark_purple><bold>⚖ Health Thresholds</bold></dark_purple>",
                Arrays.asList(
                        "<gray>Medium threshold: " + plugin.getConfigManager().getMediumThreshold() + "%</gray>",
                        "<gray>Low threshold: " + plugin.getConfigManager().getLowThreshold() + "%</gray>",
                        "<yellow>▶ Click to configure</yellow>"
                ));
        gui.setItem(46, thresholdItem);

        // Back button
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back</gray>",
                Arrays.asList("<gray>Return to main menu</gray>"));
        gui.setItem(45, backItem);

        // Apply button
        ItemStack applyItem = createItem(Material.EMERALD_BLOCK,
                "<green><bold>✓ Apply Colors</bold></green>",
                Arrays.asList("<gray>Save and apply color settings</gray>"));
        gui.setItem(53, applyItem);

        player.openInventory(gui);
    }

    /**
     * Bands are inclusive: up to 8 small screens, 9 to 15 standard, 16 to 25 detailed, and
     * anything above 25 maximum detail. Of the presets, 5 and 8 fall in the first band and 30 to
     * 50 in the last.
     */
    private String getLengthRecommendation(int length) {
        if (length <= 8) return "Small screens, minimal display";
        if (length <= 15) return "Standard display, most users";
        if (length <= 25) return "Detailed display, large screens";
        return "Maximum detail, high-res displays";
    }

    // Open display options GUI
    public void openDisplayOptionsGUI(Player player) {
        Component titleComponent = plugin.getMiniMessage().deserialize("<green>👁 Advanced Display Options</green>");
        Inventory gui = Bukkit.createInventory(null, 54, titleComponent);

        // Current settings overview
        ItemStack overviewItem = createItem(Material.ENDER_EYE,
                "<green><bold>📊 Display Overview</bold></green>",
                Arrays.asList(
                        "<gray>Enabled Features: <green>" + plugin.getConfigManager().getEnabledFeaturesCount() + "/13</green></gray>",
                        "<gray>Active Format: <yellow>" + plugin.getConfigManager().getActiveFormat() + "</yellow></gray>",
                        "<gray>Location: <aqua>" + plugin.getConfigManager().getDisplayLocation() + "</aqua></gray>",
                        "",
                        "<yellow>▼ Configure options below ▼</yellow>"
                ));
        gui.setItem(4, overviewItem);

        // Display features configuration
        // Entity Names
        ItemStack nameItem = createItem(plugin.getConfigManager().isShowEntityName() ? Material.NAME_TAG : Material.GRAY_DYE,
                plugin.getConfigManager().isShowEntityName() ? "<green><bold>✓ Entity Names</bold></green>" : "<gray><bold>✗ Entity Names</bold></gray>",
                Arrays.asList(
                        "<gray>Display entity names in health bar</gray>",
                        "<gray>Example: <white>Zombie ❤ 20/20</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowEntityName() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        // The toggle slots here are 10 to 14, 19 to 23 and 28 to 31. handleDisplayMenuClick passes
        // the clicked slot number itself to the config manager's option methods, so these
        // positions must line up with that mapping and with getDisplayOptionName.
        gui.setItem(10, nameItem);

        // Health Percentage
        ItemStack percentageItem = createItem(plugin.getConfigManager().isShowPercentage() ? Material.LIME_DYE : Material.GRAY_DYE,
                plugin.getConfigManager().isShowPercentage() ? "<green><bold>✓ Health Percentage</bold></green>" : "<gray><bold>✗ Health Percentage</bold></gray>",
                Arrays.asList(
                        "<gray>Show health as percentage</gray>",
                        "<gray>Example: <white>Zombie ❤ (75%)</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowPercentage() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(11, percentageItem);

        // Health Values
        ItemStack valuesItem = createItem(plugin.getConfigManager().isShowHealthValues() ? Material.RED_DYE : Material.GRAY_DYE,
                plugin.getConfigManager().isShowHealthValues() ? "<green><bold>✓ Health Values</bold></green>" : "<gray><bold>✗ Health Values</bold></gray>",
                Arrays.asList(
                        "<gray>Show current/max health numbers</gray>",
                        "<gray>Example: <white>Zombie ❤ 15/20</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowHealthValues() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(12, valuesItem);

        // Health Bar
        ItemStack barItem = createItem(plugin.getConfigManager().isShowHealthBar() ? Material.STICK : Material.GRAY_DYE,
                plugin.getConfigManager().isShowHealthBar() ? "<green><bold>✓ Health Bar</bold></green>" : "<gray><bold>✗ Health Bar</bold></gray>",
                Arrays.asList(
                        "<gray>Show visual health bar</gray>",
                        "<gray>Example: <white>Zombie [████░░░░░░]</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowHealthBar() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(13, barItem);

        // Heart Symbol
        ItemStack heartItem = createItem(plugin.getConfigManager().isShowHeartSymbol() ? Material.RED_DYE : Material.GRAY_DYE,
                plugin.getConfigManager().isShowHeartSymbol() ? "<green><bold>✓ Heart Symbol</bold></green>" : "<gray><bold>✗ Heart Symbol</bold></gray>",
                Arrays.asList(
                        "<gray>Show heart symbol in display</gray>",
                        "<gray>Current: " + plugin.getConfigManager().getHeartSymbol() + "</gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowHeartSymbol() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(14, heartItem);

        // Entity Type
        ItemStack typeItem = createItem(plugin.getConfigManager().isShowEntityType() ? Material.SPAWNER : Material.GRAY_DYE,
                plugin.getConfigManager().isShowEntityType() ? "<green><bold>✓ Entity Type</bold></green>" : "<gray><bold>✗ Entity Type</bold></gray>",
                Arrays.asList(
                        "<gray>Show entity type (Zombie, Skeleton, etc.)</gray>",
                        "<gray>Example: <white>Zombie [Hostile] ❤ 20/20</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowEntityType() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(19, typeItem);

        // Distance
        ItemStack distanceItem = createItem(plugin.getConfigManager().isShowDistance() ? Material.COMPASS : Material.GRAY_DYE,
                plugin.getConfigManager().isShowDistance() ? "<green><bold>✓ Distance</bold></green>" : "<gray><bold>✗ Distance</bold></gray>",
                Arrays.asList(
                        "<gray>Show distance to entity</gray>",
                        "<gray>Example: <white>Zombie ❤ 20/20 [5m]</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowDistance() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(20, distanceItem);

        // Hostility Indicator (sword/peace)
        ItemStack hostilityItem = createItem(plugin.getConfigManager().isShowHostilityIndicator() ? Material.IRON_SWORD : Material.GRAY_DYE,
                plugin.getConfigManager().isShowHostilityIndicator() ? "<green><bold>✓ Hostility Indicator</bold></green>" : "<gray><bold>✗ Hostility Indicator</bold></gray>",
                Arrays.asList(
                        "<gray>Show ⚔ for hostile, ☮ for passive</gray>",
                        "<gray>Example: <white>⚔ Zombie ❤ 20/20</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowHostilityIndicator() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(21, hostilityItem);

        // Tamed Status
        ItemStack tamedItem = createItem(plugin.getConfigManager().isShowTamedStatus() ? Material.BONE : Material.GRAY_DYE,
                plugin.getConfigManager().isShowTamedStatus() ? "<green><bold>✓ Tamed Status</bold></green>" : "<gray><bold>✗ Tamed Status</bold></gray>",
                Arrays.asList(
                        "<gray>Show 🏠 indicator for tamed animals</gray>",
                        "<gray>Example: <white>🏠 Wolf ❤ 20/20</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowTamedStatus() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(22, tamedItem);

        // Age Status
        ItemStack ageItem = createItem(plugin.getConfigManager().isShowAgeStatus() ? Material.EGG : Material.GRAY_DYE,
                plugin.getConfigManager().isShowAgeStatus() ? "<green><bold>✓ Age Status</bold></green>" : "<gray><bold>✗ Age Status</bold></gray>",
                Arrays.asList(
                        "<gray>Show 🍼 indicator for baby animals</gray>",
                        "<gray>Example: <white>🍼 Baby Cow ❤ 10/10</white></gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowAgeStatus() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(23, ageItem);

        // Entity type toggles
        ItemStack playersItem = createItem(plugin.getConfigManager().isShowPlayerHealth() ? Material.PLAYER_HEAD : Material.GRAY_DYE,
                plugin.getConfigManager().isShowPlayerHealth() ? "<green><bold>✓ Players</bold></green>" : "<gray><bold>✗ Players</bold></gray>",
                Arrays.asList(
                        "<gray>Show health for other players</gray>",
                        "<gray>Display health bars above players</gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowPlayerHealth() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(28, playersItem);

        ItemStack hostileItem = createItem(plugin.getConfigManager().isShowHostileMobs() ? Material.ZOMBIE_HEAD : Material.GRAY_DYE,
                plugin.getConfigManager().isShowHostileMobs() ? "<green><bold>✓ Hostile Mobs</bold></green>" : "<gray><bold>✗ Hostile Mobs</bold></gray>",
                Arrays.asList(
                        "<gray>Show health for hostile creatures</gray>",
                        "<gray>Zombies, Skeletons, Creepers, etc.</gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowHostileMobs() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(29, hostileItem);

        ItemStack passiveItem = createItem(plugin.getConfigManager().isShowPassiveMobs() ? Material.COW_SPAWN_EGG : Material.GRAY_DYE,
                plugin.getConfigManager().isShowPassiveMobs() ? "<green><bold>✓ Passive Mobs</bold></green>" : "<gray><bold>✗ Passive Mobs</bold></gray>",
                Arrays.asList(
                        "<gray>Show health for passive animals</gray>",
                        "<gray>Cows, Pigs, Sheep, Chickens, etc.</gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowPassiveMobs() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(30, passiveItem);

        ItemStack bossItem = createItem(plugin.getConfigManager().isShowBossHealth() ? Material.WITHER_SKELETON_SKULL : Material.GRAY_DYE,
                plugin.getConfigManager().isShowBossHealth() ? "<green><bold>✓ Boss Entities</bold></green>" : "<gray><bold>✗ Boss Entities</bold></gray>",
                Arrays.asList(
                        "<gray>Show health for boss creatures</gray>",
                        "<gray>Ender Dragon, Wither, etc.</gray>",
                        "<gray>Status: " + (plugin.getConfigManager().isShowBossHealth() ? 
                                "<green>Enabled</green>" : "<red>Disabled</red>") + "</gray>",
                        "",
                        "<yellow>▶ Click to toggle</yellow>"
                ));
        gui.setItem(31, bossItem);

        // Format options
        String[] formats = {"standard", "compact", "detailed", "minimal", "custom"};
        String[] formatNames = {"Standard", "Compact", "Detailed", "Minimal", "Custom"};
        String[] formatDescriptions = {"Full information display", "Essential info only", "All available information", "Just health percentage", "User customizable"};

        for (int i = 0; i < formats.length; i++) {
            String format = formats[i];
            String name = formatNames[i];
            String description = formatDescriptions[i];
            // The check is exact and case-sensitive. getFormatPreview lowercases its argument, so
            // a mixed-case stored format still gets its preview but is not marked active.
            boolean isActive = format.equals(plugin.getConfigManager().getActiveFormat());
            
            Material material = isActive ? Material.LIME_CONCRETE : Material.GRAY_CONCRETE;
            String title = isActive ? 
                    "<green><bold>✓ " + name + " (Active)</bold></green>" :
                    "<white><bold>" + name + "</bold></white>";

            ItemStack formatItem = createItem(material, title,
                    Arrays.asList(
                            "<gray>Format: " + description + "</gray>",
                            "<gray>Template: <yellow>" + getFormatPreview(format) + "</yellow></gray>",
                            "",
                            isActive ? "<green>▶ Currently active</green>" : "<yellow>▶ Click to select</yellow>"
                    ));
            // Five formats occupy slots 37 to 41. The handler accepts 37 to 43 but rejects indexes
            // of five or more, so clicks on 42 and 43 do nothing.
            gui.setItem(37 + i, formatItem);
        }

        // Navigation buttons
        ItemStack backItem = createItem(Material.ARROW,
                "<gray>← Back to Main Menu</gray>",
                Arrays.asList("<gray>Return to main settings</gray>"));
        gui.setItem(45, backItem);

        ItemStack saveItem = createItem(Material.EMERALD,
                "<green><bold>✓ Save Changes</bold></green>",
                Arrays.asList("<gray>Save all display settings</gray>"));
        gui.setItem(49, saveItem);

        ItemStack resetItem = createItem(Material.BARRIER,
                "<red><bold>↺ Reset to Defaults</bold></red>",
                Arrays.asList("<gray>Reset all display options to defaults</gray>", "<red>⚠ This will reset all settings</red>", "", "<red>▶ Click to reset</red>"));
        gui.setItem(53, resetItem);

        player.openInventory(gui);
    }

    /**
     * Returns a fixed sample line for each known format after lowercasing the argument. Any other
     * value, including an empty one, gets "Unknown format".
     */
    private String getFormatPreview(String format) {
        switch (format.toLowerCase()) {
            case "standard":
                return "⚔ Zombie ❤ 15/20 (75%) [██████░░░░]";
            case "compact":
                return "Zombie ❤ (75%) [██████░░░░]";
            case "detailed":
                return "⚔ Zombie [Hostile] ❤ 15/20 (75%) [██████░░░░] [5m]";
            case "minimal":
                return "❤ (75%)";
            case "custom":
                return "{custom format}";
            default:
                return "Unknown format";
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can have these menus open for input; other clickers are ignored before any
        // title work.
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        Component titleComponent = event.getView().title();
        // The title component is serialized to MiniMessage markup and then stripped of tags,
        // leaving plain text. That lets the keyword checks ignore colours and formatting, so for
        // example "<gold>🔍 Detection Range Configuration</gold>" is checked as its text alone.
        String title = plugin.getMiniMessage().stripTags(plugin.getMiniMessage().serialize(titleComponent));

        // Any inventory whose title lacks every keyword is left alone, so clicks in other plugins'
        // or vanilla inventories are not cancelled.
        if (!isHealthGUITitle(title)) return;

        // Cancelling happens before the slot is examined, so every click in the view, including
        // clicks in the player's own inventory rows, is blocked while one of these menus is open.
        event.setCancelled(true);

        // Determine GUI type and handle click dynamically
        String guiType = detectGUIType(title);
        // Raw slots 0 to 53 are the chest. Clicks in the player's inventory give raw slots of 54
        // or more, which no handler's slot ranges include.
        handleGUIClick(player, guiType, event.getRawSlot());
    }

    /**
     * Takes the chat message of a player who clicked Custom Symbol as the new heart symbol
     * @param event The chat event, which is kept from the chat
     */
    @EventHandler
    public void onPlayerChat(AsyncChatEvent event) {
        // The player reference is captured here and used later inside the scheduled task on the
        // server thread.
        Player player = event.getPlayer();
        // Set.remove returns true only if the player was waiting. This both tests and clears the
        // flag in one step, so the symbol request is consumed by exactly one message even if the
        // player chats again quickly.
        if (!awaitingCustomSymbol.remove(player.getUniqueId())) return;

        // Cancelling keeps the typed symbol from being sent to chat as a normal message.
        event.setCancelled(true);
        // Serialization turns the message component back into MiniMessage text. Trimming drops
        // surrounding spaces, so " ♠ " is stored as "♠".
        String symbol = plugin.getMiniMessage().serialize(event.message()).trim();
        // The change is scheduled onto the main server thread because this event can run
        // asynchronously, while applyHeartChange writes config and opens an inventory. Those
        // Bukkit calls belong on the server thread.
        Bukkit.getScheduler().runTask(plugin, () -> applyHeartChange(player, symbol));
    }

    /**
     * A plain substring test against English keywords and a few translated ones. Any inventory
     * title containing one of them, even from elsewhere, is treated as a health menu and has its
     * clicks cancelled.
     */
    private boolean isHealthGUITitle(String title) {
        return title.contains("HealthGUI") || title.contains("Detection Range") ||
                title.contains("Heart Symbols") || title.contains("Health Bar Styles") ||
                title.contains("Health Bar Length") || title.contains("Color Settings") ||
                title.contains("Display Options") || title.contains("Advanced Display Options") ||
                title.contains("الصحة") || title.contains("Configuración") ||
                title.contains("Paramètres") || title.contains("خيارات العرض");
    }

    /**
     * Order matters because the first match wins. Main keywords are tested first, and anything
     * recognised by isHealthGUITitle but matched here by no keyword, such as a title containing
     * only "HealthGUI", is routed to the main handler.
     */
    private String detectGUIType(String title) {
        if (title.contains("Main Settings") || title.contains("الإعدادات الرئيسية")) return "main";
        if (title.contains("Detection Range") || title.contains("مدى الاكتشاف")) return "range";
        if (title.contains("Heart Symbols") || title.contains("رموز القلب")) return "heart";
        if (title.contains("Health Bar Styles")) return "style";
        if (title.contains("Health Bar Length")) return "length";
        if (title.contains("Color Settings")) return "color";
        if (title.contains("Display Options") || title.contains("خيارات العرض")) return "display";
        return "main"; // Default fallback
    }

    /**
     * Each case matches one value detectGUIType can return, and all seven values are covered, so
     * every recognised click reaches exactly one handler.
     */
    private void handleGUIClick(Player player, String guiType, int slot) {
        switch (guiType) {
            case "main":
                handleMainMenuClick(player, slot);
                break;
            case "range":
                handleRangeMenuClick(player, slot);
                break;
            case "heart":
                handleHeartMenuClick(player, slot);
                break;
            case "style":
                handleStyleMenuClick(player, slot);
                break;
            case "length":
                handleLengthMenuClick(player, slot);
                break;
            case "color":
                handleColorMenuClick(player, slot);
                break;
            case "display":
                handleDisplayMenuClick(player, slot);
                break;
        }
    }

    /**
     * Slot numbers mirror openMainGUI: 19, 21, 23, 25 and 30 open sub-menus, 28, 29 and 32 toggle
     * settings, 34 prints status, and 47, 49 and 51 act on pending changes or save. Border panes
     * and the header fall through and do nothing.
     */
    private void handleMainMenuClick(Player player, int slot) {
        switch (slot) {
            case 19:
                openRangeSettingsGUI(player);
                break;
            case 21:
                openHealthBarStyleGUI(player);
                break;
            case 23:
                openHeartSymbolsGUI(player);
                break;
            case 25:
                openColorSettingsGUI(player);
                break;
            case 28:
                toggle3DHealthDisplay(player);
                break;
            case 29:
                toggleActionBarDisplay(player);
                break;
            case 30:
                openDisplayOptionsGUI(player);
                break;
            case 32:
                togglePerformanceSettings(player);
                break;
            case 34:
                showSystemInfo(player);
                break;
            case 47:
                applyPendingChanges(player);
                break;
            case 49:
                saveSettings(player);
                break;
            case 51:
                clearPendingChanges(player);
                break;
        }
    }

    /**
     * The fixed buttons are tested before the selection range. Back 48 and Apply 53 lie outside 10
     * to 44 anyway, while 45 opens the length menu.
     */
    private void handleStyleMenuClick(Player player, int slot) {
        if (slot == 48) { // Back button
            openMainGUI(player);
            return;
        }

        if (slot == 45) { // Bar length configuration
            openBarLengthGUI(player);
            return;
        }

        if (slot == 53) { // Apply button
            saveSettings(player);
            player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Health bar style applied!</green>"));
            return;
        }

        if (slot >= 10 && slot <= 44) {
            // Must match the table in openHealthBarStyleGUI row for row; the index from
            // calculateStyleIndex addresses this copy, not the one used for drawing.
            String[][] styles = {
                {"█", "░", "Solid Blocks"}, {"▰", "▱", "Thick Lines"}, {"■", "□", "Squares"},
                {"●", "○", "Circles"}, {"▬", "▭", "Bars"}, {"━", "╌", "Dashes"},
                {"▓", "▒", "Shaded"}, {"♦", "♢", "Diamonds"}, {"▲", "△", "Triangles"},
                {"⬛", "⬜", "Large Blocks"}, {"🟩", "⬜", "Green Squares"}, {"🔥", "💧", "Fire & Water"},
                {"⭐", "☆", "Stars"}, {"💚", "🤍", "Hearts"}, {"🟢", "⚪", "Circles Color"},
                {"⚡", "💤", "Energy"}, {"🌟", "💫", "Sparkles"}, {"🔴", "⚫", "Red Dots"},
                {"💎", "💠", "Gems"}, {"🟫", "🟤", "Brown Style"}
            };

            // Slots in the range that hold no style return an index that is negative or past the
            // table, and the bounds check turns them into no-ops. For example slot 17 gives column
            // 7, which returns -1, and slot 40 gives index 3 * 7 + 3 = 24, past the 20 styles.
            int index = calculateStyleIndex(slot);
            if (index >= 0 && index < styles.length) {
                String fullChar = styles[index][0];
                String emptyChar = styles[index][1];
                String styleName = styles[index][2];

                // Only the config manager is updated here and nothing is saved to disk; that waits
                // for Apply in slot 53. Reopening the menu afterwards moves the active marker to
                // the new style.
                plugin.getConfigManager().setFullCharacter(fullChar);
                plugin.getConfigManager().setEmptyCharacter(emptyChar);
                player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Health bar style changed to: " + styleName + " (" + fullChar + emptyChar + ")</green>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openHealthBarStyleGUI(player);
            }
        }
    }

    private void handleRangeMenuClick(Player player, int slot) {
        if (slot == 45) { // Back button
            openMainGUI(player);
            return;
        }

        // Apply only saves. A range click already saves and restarts through applyRangeChange, so
        // this button rewrites the same values.
        if (slot == 49) { // Apply button
            saveSettings(player);
            return;
        }

        // Slot 45 is inside this range but has already returned as Back, so in practice 19 to 44
        // reach calculateRangeIndex. Slots with no preset fail the bounds check below.
        if (slot >= 19 && slot <= 45) {
            // Handle range selection - calculate range from slot position
            int[] ranges = {5, 8, 10, 12, 15, 18, 20, 25, 30, 40, 50, 75, 100};
            int index = calculateRangeIndex(slot);
            
            if (index >= 0 && index < ranges.length) {
                int selectedRange = ranges[index];
                applyRangeChange(player, selectedRange);
            }
        }
    }

    /**
     * Checks Back 45 and Custom 47 first. Everything from 19 to 53 is then a selection attempt,
     * with 53 standing for the random button.
     */
    private void handleHeartMenuClick(Player player, int slot) {
        if (slot == 45) { // Back button
            openMainGUI(player);
            return;
        }

        // Adding the UUID arms onPlayerChat for this player's next message. Closing the inventory
        // lets them type, and the heart menu is opened again by applyHeartChange once the symbol
        // arrives.
        if (slot == 47) { // Custom symbol: typed in chat
            awaitingCustomSymbol.add(player.getUniqueId());
            player.closeInventory();
            player.sendMessage(plugin.getMiniMessage().deserialize("<light_purple>Type your custom heart symbol in chat</light_purple>"));
            return;
        }

        if (slot >= 19 && slot <= 53) {
            // Handle heart selection - calculate heart from slot position
            String[] hearts = {"❤", "♥", "💖", "💚", "🖤", "💙", "💜", "🧡", "💛", "🤍", 
                              "❣", "💕", "💗", "💓", "💝", "💟", "♡", "💘", "💌", "💋"};
            // nextInt(20) yields 0 to 19, so any preset can be drawn, including the current one.
            // In that case applyHeartChange reports it is already active and changes nothing.
            int index = slot == 53 ? ThreadLocalRandom.current().nextInt(hearts.length) : calculateHeartIndex(slot); // 53: Random button
            
            // Empty slots in the range, such as 26 or 44, get -1 from calculateHeartIndex and are
            // skipped here.
            if (index >= 0 && index < hearts.length) {
                String selectedHeart = hearts[index];
                applyHeartChange(player, selectedHeart);
            }
        }
    }

    /**
     * Back returns to the style menu, matching the label on this screen's button. There is no
     * Apply button; the length is written to disk when the style menu's Apply is used.
     */
    private void handleLengthMenuClick(Player player, int slot) {
        if (slot == 45) { // Back button
            openHealthBarStyleGUI(player);
            return;
        }

        if (slot >= 19 && slot <= 45) {
            // Handle length selection - calculate length from slot position
            int[] lengths = {5, 8, 10, 12, 15, 18, 20, 25, 30, 35, 40, 50};
            int index = calculateLengthIndex(slot);
            
            if (index >= 0 && index < lengths.length) {
                int selectedLength = lengths[index];
                // Updates the config manager only, without saving. The menu is rebuilt so the lime
                // marker moves to the chosen length.
                plugin.getConfigManager().setBarLength(selectedLength);
                player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Health bar length set to " + selectedLength + " bars</green>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openBarLengthGUI(player); // Refresh to show new selection
            }
        }
    }

    /**
     * Back 45 and Apply 53 are checked first. The three colour rows are then tested with separate
     * if blocks whose ranges do not overlap, so at most one of them acts on a click.
     */
    private void handleColorMenuClick(Player player, int slot) {
        if (slot == 45) { // Back button
            openMainGUI(player);
            return;
        }

        if (slot == 53) { // Apply button
            // Save and apply color settings
            saveSettings(player);
            player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Color settings applied!</green>"));
            return;
        }

        if (slot >= 19 && slot <= 25) {
            // Handle healthy color selection
            String[] healthyColors = {"#00FF00", "#32CD32", "#90EE90", "#98FB98", "#00FA9A", "#00FF7F", "#7CFC00"};
            String[] healthyNames = {"Bright Green", "Lime Green", "Light Green", "Pale Green", "Medium Spring", "Spring Green", "Lawn Green"};
            // The row starts at slot 19, so subtracting 19 gives the array index directly. For
            // example slot 21 selects "#90EE90", Light Green.
            int index = slot - 19;
            if (index >= 0 && index < healthyColors.length) {
                plugin.getConfigManager().setHealthyColor(healthyColors[index]);
                player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Healthy color changed to: " + healthyNames[index] + "</green>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openColorSettingsGUI(player); // Refresh to show new selection
            }
        }

        if (slot >= 28 && slot <= 34) {
            // Handle medium color selection
            String[] mediumColors = {"#FFFF00", "#FFD700", "#FFA500", "#FF8C00", "#FFDAB9", "#F0E68C", "#BDB76B"};
            String[] mediumNames = {"Yellow", "Gold", "Orange", "Dark Orange", "Peach", "Khaki", "Dark Khaki"};
            // Same mapping for the medium row: slot 28 is index 0, so slot 31 selects "#FF8C00",
            // Dark Orange.
            int index = slot - 28;
            if (index >= 0 && index < mediumColors.length) {
                plugin.getConfigManager().setMediumColor(mediumColors[index]);
                player.sendMessage(plugin.getMiniMessage().deserialize("<yellow>✓ Medium color changed to: " + mediumNames[index] + "</yellow>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openColorSettingsGUI(player); // Refresh to show new selection
            }
        }

        if (slot >= 37 && slot <= 43) {
            // Handle low color selection
            String[] lowColors = {"#FF0000", "#DC143C", "#B22222", "#8B0000", "#CD5C5C", "#F08080", "#FA8072"};
            String[] lowNames = {"Red", "Crimson", "Fire Brick", "Dark Red", "Indian Red", "Light Coral", "Salmon"};
            // Low row mapping: slot 37 is index 0, so slot 43 selects the seventh entry,
            // "#FA8072", Salmon.
            int index = slot - 37;
            if (index >= 0 && index < lowColors.length) {
                plugin.getConfigManager().setLowColor(lowColors[index]);
                player.sendMessage(plugin.getMiniMessage().deserialize("<red>✓ Low color changed to: " + lowNames[index] + "</red>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openColorSettingsGUI(player); // Refresh to show new selection
            }
        }
    }

    private void handleDisplayMenuClick(Player player, int slot) {
        if (slot == 45) { // Back button
            openMainGUI(player);
            return;
        }

        if (slot == 49) { // Save button
            saveSettings(player);
            return;
        }

        // Handle display option toggles
        if ((slot >= 10 && slot <= 23) || (slot >= 28 && slot <= 31)) {
            // The slot number itself is the key passed to the config manager to read and flip an
            // option. The range covers the three toggle rows drawn by openDisplayOptionsGUI, and
            // the new value is the inverse of the one read just before.
            boolean newValue = !plugin.getConfigManager().isOptionEnabled(slot);
            plugin.getConfigManager().setOptionEnabled(slot, newValue);
            
            // The name only labels the chat message and has no effect on which option was flipped;
            // slots it does not list produce "Unknown Option".
            String optionName = getDisplayOptionName(slot);
            player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ " + optionName + " " + (newValue ? "enabled" : "disabled") + "</green>"));
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
            openDisplayOptionsGUI(player); // Refresh to show new state
        }

        // Handle format selection
        if (slot >= 37 && slot <= 43) {
            String[] formats = {"standard", "compact", "detailed", "minimal", "custom"};
            int index = slot - 37;
            if (index >= 0 && index < formats.length) {
                String selectedFormat = formats[index];
                plugin.getConfigManager().setActiveFormat(selectedFormat);
                player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Display format changed to: " + selectedFormat + "</green>"));
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
                openDisplayOptionsGUI(player); // Refresh to show new selection
            }
        }
    }

    /**
     * Must mirror both the item positions in openDisplayOptionsGUI and the slot keys the config
     * manager uses, since all three are tied only by slot number.
     */
    private String getDisplayOptionName(int slot) {
        switch (slot) {
            case 10: return "Entity Names";
            case 11: return "Health Percentage";
            case 12: return "Health Values";
            case 13: return "Health Bar";
            case 14: return "Heart Symbol";
            case 19: return "Entity Type";
            case 20: return "Distance";
            case 21: return "Hostility Indicator";
            case 22: return "Tamed Status";
            case 23: return "Age Status";
            case 28: return "Players";
            case 29: return "Hostile Mobs";
            case 30: return "Passive Mobs";
            case 31: return "Boss Entities";
            default: return "Unknown Option";
        }
    }

    // Dynamic slot calculation methods
    private int calculateStyleIndex(int slot) {
        // Style items start at slot 10, can be 10-16, 19-25, 28-34, 37-43
        int row = (slot - 10) / 9;
        // Inverse of the style layout. Subtract the start slot, then divide by the row width of 9
        // for the row and take the remainder for the column; columns 7 and 8 hold no style. For
        // example slot 30 gives 20, so row 2 and column 2, index 16.
        int col = (slot - 10) % 9;
        if (col >= 7) return -1; // Not a valid style slot
        return row * 7 + col;
    }

    /**
     * Rows hold six lengths, so columns 6 to 8 are rejected. For example slot 33 gives 14, so row
     * 1 and column 5, index 11, which is the last length, 50.
     */
    private int calculateLengthIndex(int slot) {
        // Length items start at slot 19, six per row: 19-24, 28-33
        int row = (slot - 19) / 9;
        int col = (slot - 19) % 9;
        if (col >= 6) return -1; // Only 6 items per row
        return row * 6 + col;
    }

    /**
     * Same arithmetic as the style index but starting at slot 19. For example slot 33 gives 14, so
     * row 1 and column 5, index 12, which is the last preset, 100.
     */
    private int calculateRangeIndex(int slot) {
        // Range items start at slot 19, seven per row
        int row = (slot - 19) / 9;
        int col = (slot - 19) % 9;
        if (col >= 7) return -1; // Not a valid range slot
        return row * 7 + col;
    }

    /**
     * Uses explicit ranges instead of division because each row starts two columns in. For example
     * slot 50 falls in 48 to 52 and gives 15 + 2 = 17; slot 26 matches no row and gives -1.
     */
    private int calculateHeartIndex(int slot) {
        // Heart items are in rows: 21-25, 30-34, 39-43, 48-52
        if (slot >= 21 && slot <= 25) return slot - 21; // 0-4
        if (slot >= 30 && slot <= 34) return 5 + (slot - 30); // 5-9
        if (slot >= 39 && slot <= 43) return 10 + (slot - 39); // 10-14
        if (slot >= 48 && slot <= 52) return 15 + (slot - 48); // 15-19
        return -1; // Not a valid heart slot
    }

    /**
     * Unlike style, length and colour choices, a range choice is saved straight away. The health
     * bar manager is restarted only after the config already holds the new range.
     */
    private void applyRangeChange(Player player, int range) {
        plugin.getConfigManager().setDetectionRange(range);
        plugin.getConfigManager().saveConfig();
        
        // Restart the health bar manager with new range
        plugin.getHealthBarManager().restart();
        
        player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Detection range set to " + range + " blocks</green>"));
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
        // Reopening the range menu rebuilds every preset from the config, which moves the Current
        // marker to the chosen range.
        openRangeSettingsGUI(player); // Refresh to show new selection
    }

    /**
     * Used for preset clicks, the random button and chat input. Re-choosing the active symbol is
     * reported and skipped before anything is written.
     */
    private void applyHeartChange(Player player, String heart) {
        String currentHeart = plugin.getConfigManager().getHeartSymbol();
        if (heart.equals(currentHeart)) {
            player.sendMessage(plugin.getMiniMessage().deserialize("<yellow>This heart is already active!</yellow>"));
            return;
        }

        // The symbol is set and then saved at once, so a custom symbol typed in chat persists
        // without an Apply click.
        plugin.getConfigManager().setHeartSymbol(heart);
        plugin.getConfigManager().saveConfig();
        
        player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Heart symbol changed to " + heart + "</green>"));
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.4f);
        // For the chat path this reopens the heart menu that was closed when Custom Symbol was
        // clicked.
        openHeartSymbolsGUI(player); // Refresh to show new selection
    }

    private void togglePerformanceSettings(Player player) {
        boolean optimized = plugin.getConfigManager().isOptimizedMode();
        plugin.getConfigManager().setOptimizedMode(!optimized);
        // The message uses the value read before the flip: if optimized mode was on it is now off,
        // so "disabled" is printed.
        player.sendMessage(plugin.getMiniMessage().deserialize("<green>Optimized mode " + (optimized ? "disabled" : "enabled") + "</green>"));
        openMainGUI(player);
    }

    private void showSystemInfo(Player player) {
        // The status map comes from the health bar manager. The keys "running", "activePlayers"
        // and "detectionRange" must exist in it for these lines to print.
        Map<String, Object> status = plugin.getHealthBarManager().getSystemStatus();
        player.sendMessage(plugin.getMiniMessage().deserialize("<blue><bold>📊 System Information</bold></blue>"));
        player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Status: " + 
                (status.get("running").equals(true) ? "<green>Running</green>" : "<red>Stopped</red>") + "</gray>"));
        player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Active Players: <green>" + 
                status.get("activePlayers") + "</green></gray>"));
        player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Detection Range: <yellow>" + 
                status.get("detectionRange") + " blocks</yellow></gray>"));
    }

    /**
     * Shared by Save and Apply buttons in several menus. It only writes what the config manager
     * already holds, so choices made in menus that do not save are persisted here.
     */
    private void saveSettings(Player player) {
        plugin.getConfigManager().saveConfig();
        player.sendMessage(plugin.getMiniMessage().deserialize("<green>✓ Settings saved successfully!</green>"));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
    }

    private void applyPendingChanges(Player player) {
        // The selection manager applies the player's pending selections and reports success. The
        // main menu is rebuilt only when it returns true, so the Apply and Clear buttons disappear
        // once nothing is pending.
        boolean applied = plugin.getSelectionManager().applyPendingSelections(player.getUniqueId());
        if (applied) {
            // Refresh the GUI to show the updated state
            openMainGUI(player);
        }
    }

    private void clearPendingChanges(Player player) {
        // The count is read before clearing, because afterwards it would no longer reflect what
        // was discarded. For example three pending changes produce "Cleared 3 pending changes".
        int changesCount = plugin.getSelectionManager().getPendingChangesCount(player.getUniqueId());
        plugin.getSelectionManager().clearPlayerSelections(player.getUniqueId());
        player.sendMessage(plugin.getMiniMessage().deserialize("<yellow>🗑 Cleared " + changesCount + " pending changes</yellow>"));
        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.5f, 0.8f);
        openMainGUI(player); // Refresh GUI
    }

    /**
     * Builds a display item from MiniMessage strings. The name is always set, while lore is set
     * only for a non-null, non-empty list. Empty lore lines become Component.empty() rather than
     * being parsed, which gives the blank spacer lines used throughout.
     */
    private ItemStack createItem(Material material, String displayName, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // The meta is checked for null before use, and the stack is returned with whatever meta it
        // has even if none could be set.
        if (meta != null) {
            meta.displayName(plugin.getMiniMessage().deserialize(displayName));
            if (lore != null && !lore.isEmpty()) {
                List<Component> loreComponents = new ArrayList<>();
                for (String line : lore) {
                    if (!line.isEmpty()) {
                        loreComponents.add(plugin.getMiniMessage().deserialize(line));
                    } else {
                        loreComponents.add(Component.empty());
                    }
                }
                meta.lore(loreComponents);
            }
            // The meta is edited on a copy obtained from the stack, so it must be written back for
            // the name and lore to appear.
            item.setItemMeta(meta);
        }
        return item;
    }

    // Feature Toggle Methods
    private void toggle3DHealthDisplay(Player player) {
        // The setting is flipped first, and the local newSetting mirrors what was written.
        // Message, sound and the rebuilt main menu all describe the new state.
        boolean currentSetting = plugin.getConfigManager().isShow3DHealthDisplay();
        plugin.getConfigManager().setShow3DHealthDisplay(!currentSetting);
        
        boolean newSetting = !currentSetting;
        // Only the words for enabled and disabled are translated; the feature label around them is
        // fixed English.
        String statusMsg = newSetting ? 
                plugin.getLanguageManager().getMessage(player, "gui.enabled") : 
                plugin.getLanguageManager().getMessage(player, "gui.disabled");
        
        String message = "<gold>🎯 3D Health Display: " + 
                (newSetting ? "<green>✓ " + statusMsg + "</green>" : "<red>✗ " + statusMsg + "</red>") + "</gold>";
        
        player.sendMessage(plugin.getMiniMessage().deserialize(message));
        
        // Play sound effect
        if (newSetting) {
            // Enabling and disabling use different sounds and pitches so the player can hear which
            // way the toggle went.
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.5f, 0.8f);
        }
        
        // Refresh GUI to show updated state
        openMainGUI(player);
    }

    private void toggleActionBarDisplay(Player player) {
        // Same flow as the 3D toggle: flip the setting, announce it with translated status words,
        // play a state-dependent sound and rebuild the main menu so slot 29 shows the new status.
        boolean currentSetting = plugin.getConfigManager().isShowActionBarDisplay();
        boolean newSetting = !currentSetting;
        plugin.getConfigManager().setShowActionBarDisplay(newSetting);
        
        String statusMsg = newSetting ? 
                plugin.getLanguageManager().getMessage(player, "gui.enabled") : 
                plugin.getLanguageManager().getMessage(player, "gui.disabled");
        
        String message = "<blue>📱 Action Bar Display: " + 
                (newSetting ? "<green>✓ " + statusMsg + "</green>" : "<red>✗ " + statusMsg + "</red>") + "</blue>";
        
        player.sendMessage(plugin.getMiniMessage().deserialize(message));
        
        // Play sound effect
        if (newSetting) {
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.2f);
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.5f, 0.8f);
        }
        
        // Refresh GUI to show updated state
        openMainGUI(player);
    }
}
