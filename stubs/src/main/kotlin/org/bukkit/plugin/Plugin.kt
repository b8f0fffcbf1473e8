// Stand-in for Bukkit's Plugin, PluginManager and PluginDescriptionFile: only the members AnimatedHolo and bStats 3.1.0 call.
package org.bukkit.plugin

import io.papermc.paper.plugin.configuration.PluginMeta
import java.io.File
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.event.Event
import org.bukkit.event.Listener

interface Plugin {
    val name: String
    val pluginMeta: PluginMeta
    val description: PluginDescriptionFile
    val dataFolder: File
    val server: Server
    val isEnabled: Boolean
    val logger: Logger
}

interface PluginManager {
    fun registerEvents(listener: Listener, plugin: Plugin)
    fun callEvent(event: Event)
    fun getPlugin(name: String): Plugin?
    fun isPluginEnabled(name: String): Boolean
}

class PluginDescriptionFile(val name: String, val version: String, val main: String)
