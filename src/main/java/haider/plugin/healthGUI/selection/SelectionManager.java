package haider.plugin.healthGUI.selection;

import haider.plugin.healthGUI.HealthGUI;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds each player's pending configuration selections (setting path to chosen value)
 * until they are applied or cleared.
 */
public class SelectionManager {

    private final HealthGUI plugin;
    private final Map<UUID, Map<String, Object>> pendingSelections;

    public SelectionManager(HealthGUI plugin) {
        this.plugin = plugin;
        this.pendingSelections = new ConcurrentHashMap<>();
    }

    /**
     * Checks whether a player has pending selections
     * @param playerId The player's UUID
     * @return true if at least one selection is pending
     */
    public boolean hasAnyPendingChanges(UUID playerId) {
        return getPendingChangesCount(playerId) > 0;
    }

    /**
     * Counts a player's pending selections
     * @param playerId The player's UUID
     * @return The number of pending selections
     */
    public int getPendingChangesCount(UUID playerId) {
        Map<String, Object> selections = pendingSelections.get(playerId);
        return selections == null ? 0 : selections.size();
    }

    /**
     * Puts a player's pending selections into the configuration, applies and saves it
     * @param playerId The player's UUID
     * @return true if anything was applied
     */
    public boolean applyPendingSelections(UUID playerId) {
        Map<String, Object> selections = pendingSelections.remove(playerId);
        if (selections == null || selections.isEmpty()) {
            return false;
        }

        selections.forEach((path, value) -> plugin.getConfig().set(path, value));
        plugin.applyConfigurationChanges();
        plugin.saveCurrentConfiguration();
        return true;
    }

    /**
     * Discards a player's pending selections
     * @param playerId The player's UUID
     */
    public void clearPlayerSelections(UUID playerId) {
        pendingSelections.remove(playerId);
    }

    /**
     * Discards every player's pending selections
     */
    public void clearAllSelections() {
        pendingSelections.clear();
    }
}
