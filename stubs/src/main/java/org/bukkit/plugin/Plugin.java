// Stand-in for the Paper API (org.bukkit.plugin.Plugin): what the stand-in server calls on a plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    String getName();

    Logger getLogger();

    void onEnable();

    void onDisable();
}
