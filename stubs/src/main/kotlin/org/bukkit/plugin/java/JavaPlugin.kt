// Stand-in for Bukkit's JavaPlugin: only the members AnimatedHolo and bStats 3.1.0 call.
package org.bukkit.plugin.java

import io.papermc.paper.plugin.configuration.PluginMeta
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager
import java.io.File
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile

/** Created through its no-arg constructor, then initialised by the stand-in loader before [onEnable]. */
abstract class JavaPlugin : Plugin {
    private lateinit var main: String
    final override lateinit var server: Server; private set
    final override lateinit var pluginMeta: PluginMeta; private set
    final override lateinit var dataFolder: File; private set
    final override lateinit var logger: Logger; private set
    lateinit var lifecycleManager: LifecycleEventManager<Plugin>; private set
    /**
     * Setting it only flips the flag; Bukkit's setEnabled also calls onEnable or onDisable.
     */
    final override var isEnabled = false; internal set
    final override val name: String get() = pluginMeta.name
    /**
     * Builds a new PluginDescriptionFile on each read, where Bukkit keeps one.
     */
    final override val description get() = PluginDescriptionFile(name, pluginMeta.version, main)

    internal fun init(server: Server, meta: PluginMeta, main: String, dataFolder: File, logger: Logger, lifecycle: LifecycleEventManager<Plugin>) {
        this.server = server; pluginMeta = meta; this.main = main; this.dataFolder = dataFolder; this.logger = logger; lifecycleManager = lifecycle
    }

    open fun onEnable() {}
    open fun onDisable() {}
}
