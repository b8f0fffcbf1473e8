// Stand-in for Bukkit's Server: only the members AnimatedHolo and bStats 3.1.0 call.
package org.bukkit

import net.kyori.adventure.audience.ForwardingAudience
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

interface Server : ForwardingAudience {
    val name: String
    val version: String
    val onlineMode: Boolean
    val pluginManager: PluginManager
    val scheduler: BukkitScheduler
    val currentTick: Int
    val onlinePlayers: Collection<Player>
    val consoleSender: ConsoleCommandSender
    fun getWorld(name: String): World?
}
