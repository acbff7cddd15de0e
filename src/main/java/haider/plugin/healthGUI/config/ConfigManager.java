package haider.plugin.healthGUI.config;

import haider.plugin.healthGUI.HealthGUI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads and changes every HealthGUI setting in config.yml.
 *
 * Setters change a setting at once; saveConfig() writes the current settings to the file.
 */
public class ConfigManager {

    // Display Options screen slots and the settings they toggle
    private static final Map<Integer, String> OPTION_PATHS = new LinkedHashMap<>();

    static {
        // Keys are Display Options screen slots. Moving a toggle on the screen means changing its
        // key here and the slot number its isShow getter below passes.
        OPTION_PATHS.put(10, "display.show-entity-name");
        OPTION_PATHS.put(11, "display.show-percentage");
        OPTION_PATHS.put(12, "display.show-health-values");
        OPTION_PATHS.put(13, "display.show-health-bar");
        OPTION_PATHS.put(14, "display.show-heart-symbol");
        OPTION_PATHS.put(19, "display.show-entity-type");
        OPTION_PATHS.put(20, "display.show-distance");
        OPTION_PATHS.put(21, "display.show-hostility-indicator");
        OPTION_PATHS.put(22, "display.show-tamed-status");
        OPTION_PATHS.put(23, "display.show-age-status");
    }

    // Display Options screen slots of the entity type toggles, which the features count leaves out
    private static final Map<Integer, String> ENTITY_TOGGLE_PATHS = Map.of(
            28, "display.show-player-health", 29, "display.show-hostile-mobs",
            30, "display.show-passive-mobs", 31, "display.show-boss-health");

    private final HealthGUI plugin;

    public ConfigManager(HealthGUI plugin) {
        this.plugin = plugin;
        // This copies the bundled config.yml only when no file exists yet, so settings saved
        // earlier are kept at start.
        plugin.saveDefaultConfig();
    }

    /**
     * Every getter reads through here on each call, so a value from a setter is seen on the next
     * read without a reload.
     */
    private FileConfiguration config() {
        return plugin.getConfig();
    }

    /**
     * Writes the current settings to config.yml
     */
    public void saveConfig() {
        // Setters change only the settings held in memory; the file on disk changes only when this
        // runs.
        plugin.saveConfig();
    }

    public int getDetectionRange() {
        return config().getInt("detection-range");
    }

    public void setDetectionRange(int range) {
        // The range is stored as given, with no bounds check.
        config().set("detection-range", range);
    }

    /**
     * @return ticks between health bar runs
     */
    public int getUpdateInterval() {
        return config().getInt("update-interval");
    }

    public boolean isOptimizedMode() {
        return config().getBoolean("optimized-mode");
    }

    public void setOptimizedMode(boolean optimized) {
        config().set("optimized-mode", optimized);
    }

    /**
     * @return players handled per health bar run in optimized mode
     */
    public int getMaxEntitiesPerTick() {
        return config().getInt("max-entities-per-tick");
    }

    public boolean isShow3DHealthDisplay() {
        return config().getBoolean("show-3d-health-display");
    }

    public void setShow3DHealthDisplay(boolean show) {
        config().set("show-3d-health-display", show);
    }

    public boolean isShowActionBarDisplay() {
        return config().getBoolean("show-action-bar-display");
    }

    public void setShowActionBarDisplay(boolean show) {
        config().set("show-action-bar-display", show);
    }

    public String getFullCharacter() {
        return config().getString("health-bar.full-character");
    }

    public void setFullCharacter(String character) {
        config().set("health-bar.full-character", character);
    }

    public String getEmptyCharacter() {
        return config().getString("health-bar.empty-character");
    }

    public void setEmptyCharacter(String character) {
        config().set("health-bar.empty-character", character);
    }

    public int getBarLength() {
        return config().getInt("health-bar.length");
    }

    public void setBarLength(int length) {
        config().set("health-bar.length", length);
    }

    public String getHeartSymbol() {
        return config().getString("heart-symbol");
    }

    public void setHeartSymbol(String heart) {
        config().set("heart-symbol", heart);
    }

    public String getHealthyColor() {
        return config().getString("colors.healthy");
    }

    public void setHealthyColor(String color) {
        config().set("colors.healthy", color);
    }

    public String getMediumColor() {
        return config().getString("colors.medium");
    }

    public void setMediumColor(String color) {
        config().set("colors.medium", color);
    }

    public String getLowColor() {
        return config().getString("colors.low");
    }

    public void setLowColor(String color) {
        config().set("colors.low", color);
    }

    /**
     * @return the health percentage at and above which the healthy colour shows
     */
    public int getMediumThreshold() {
        return config().getInt("thresholds.medium");
    }

    /**
     * @return the health percentage at and above which the medium colour shows
     */
    public int getLowThreshold() {
        return config().getInt("thresholds.low");
    }

    public boolean isShowEntityName() {
        // These slot numbers must match the OPTION_PATHS keys, or the getter reads another toggle
        // or always false.
        return isOptionEnabled(10);
    }

    public boolean isShowPercentage() {
        return isOptionEnabled(11);
    }

    public boolean isShowHealthValues() {
        return isOptionEnabled(12);
    }

    public boolean isShowHealthBar() {
        return isOptionEnabled(13);
    }

    public boolean isShowHeartSymbol() {
        return isOptionEnabled(14);
    }

    public boolean isShowEntityType() {
        return isOptionEnabled(19);
    }

    public boolean isShowDistance() {
        return isOptionEnabled(20);
    }

    public boolean isShowHostilityIndicator() {
        return isOptionEnabled(21);
    }

    public boolean isShowTamedStatus() {
        return isOptionEnabled(22);
    }

    public boolean isShowAgeStatus() {
        return isOptionEnabled(23);
    }

    public boolean isShowPlayerHealth() {
        // These four read their paths directly, although the same toggles can also be reached by
        // slot through ENTITY_TOGGLE_PATHS.
        return config().getBoolean("display.show-player-health");
    }

    public boolean isShowHostileMobs() {
        return config().getBoolean("display.show-hostile-mobs");
    }

    public boolean isShowPassiveMobs() {
        return config().getBoolean("display.show-passive-mobs");
    }

    public boolean isShowBossHealth() {
        return config().getBoolean("display.show-boss-health");
    }

    /**
     * Reads a Display Options toggle by its screen slot
     * @param slot The slot of the toggle
     * @return true if the option is on; false for a slot that holds no option
     */
    public boolean isOptionEnabled(int slot) {
        // OPTION_PATHS is tried first, then ENTITY_TOGGLE_PATHS. A slot in neither, such as 15,
        // gives null and reads as false.
        String path = OPTION_PATHS.getOrDefault(slot, ENTITY_TOGGLE_PATHS.get(slot));
        return path != null && config().getBoolean(path);
    }

    /**
     * Sets a Display Options toggle by its screen slot; a slot that holds no option changes nothing
     * @param slot The slot of the toggle
     * @param enabled The new state
     */
    public void setOptionEnabled(int slot, boolean enabled) {
        // The same two maps are looked up in the same order as isOptionEnabled, so reading and
        // setting a slot always reach the same path.
        String path = OPTION_PATHS.getOrDefault(slot, ENTITY_TOGGLE_PATHS.get(slot));
        if (path != null) {
            config().set(path, enabled);
        }
    }

    /**
     * @return how many of the Display Options toggles in slots 10 to 23 are on
     */
    public int getEnabledFeaturesCount() {
        // Only OPTION_PATHS keys are counted, so the entity type toggles in slots 28 to 31 never
        // add to this number.
        return (int) OPTION_PATHS.keySet().stream().filter(this::isOptionEnabled).count();
    }

    public String getActiveFormat() {
        return config().getString("display.format");
    }

    public void setActiveFormat(String format) {
        config().set("display.format", format);
    }

    /**
     * @return where health shows, from the 3D and action bar toggles
     */
    public String getDisplayLocation() {
        // The case with both toggles on must be checked first, or one of the single checks below
        // would return before it.
        if (isShow3DHealthDisplay() && isShowActionBarDisplay()) return "3D + Action Bar";
        if (isShow3DHealthDisplay()) return "3D Display";
        if (isShowActionBarDisplay()) return "Action Bar";
        return "Hidden";
    }

    /**
     * Picks the health colour for a health percentage
     * @param percentage Health in percent of the maximum
     * @return The healthy, medium or low colour as a hex string
     */
    public String getHealthColorByPercentage(double percentage) {
        // Thresholds are checked from high to low with >=. With medium 50 and low 25: 50 gives
        // healthy, 49.9 and 25 give medium, and 24.9 gives low.
        if (percentage >= getMediumThreshold()) return getHealthyColor();
        if (percentage >= getLowThreshold()) return getMediumColor();
        return getLowColor();
    }

    /**
     * Builds the health bar as a MiniMessage string
     * @param current Current health
     * @param max Maximum health
     * @return The filled share in the health colour, the rest in gray
     */
    public String createHealthBar(double current, double max) {
        int length = getBarLength();
        // The fill is rounded to the nearest cell. For 15 of 20 at length 10 that is 7.5, which
        // rounds to 8 full cells and 2 empty ones.
        int filled = (int) Math.round(current / max * length);
        // The colour comes from the same ratio as the fill, taken as a percentage.
        String color = getHealthColorByPercentage(current / max * 100);
        // The colour string is used as a MiniMessage tag, for example <#00FF00>. At 0 or full fill
        // one tag pair stays in the string with nothing inside it.
        return "<" + color + ">" + getFullCharacter().repeat(filled) + "</" + color + ">"
                + "<gray>" + getEmptyCharacter().repeat(length - filled) + "</gray>";
    }

    /**
     * Formats the action bar health message from the enabled display parts
     * @param name The entity's name
     * @param health Current health
     * @param max Maximum health
     * @return The message as a MiniMessage string
     */
    public String formatHealthMessage(String name, double health, double max) {
        // The percentage is computed once and shared by the values part and the percent part, so
        // both get the same colour.
        double percentage = (health / max) * 100;
        String color = getHealthColorByPercentage(percentage);
        List<String> parts = new ArrayList<>();
        // Parts keep a fixed order: name, heart, values, percent, bar. Joining with single spaces
        // means a disabled part leaves no extra space.
        if (isShowEntityName()) parts.add("<white><bold>" + name + "</bold></white>");
        if (isShowHeartSymbol()) parts.add("<red>" + getHeartSymbol() + "</red>");
        // %.1f prints one decimal place (15 becomes 15.0). Below, %.0f rounds the percentage and
        // %% prints a literal percent sign.
        if (isShowHealthValues()) parts.add(String.format("<%s>%.1f/%.1f</%s>", color, health, max, color));
        if (isShowPercentage()) parts.add(String.format("<gray>(</gray><%s>%.0f%%</%s><gray>)</gray>", color, percentage, color));
        if (isShowHealthBar()) parts.add(createHealthBar(health, max));
        return String.join(" ", parts);
    }
}
