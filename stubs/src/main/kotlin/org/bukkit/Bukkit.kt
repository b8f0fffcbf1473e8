// Stand-in for Bukkit's static facade: only the members AnimatedHolo and bStats 3.1.0 call.
package org.bukkit

import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    private var server: Server? = null

    /**
     * Throws while no server is set, where Bukkit returns null.
     */
    @JvmStatic fun getServer(): Server = server ?: throw IllegalStateException("no server is running")

    /**
     * Can replace a server that is already set; Bukkit throws on a second call.
     */
    @JvmStatic fun setServer(server: Server) { this.server = server }

    @JvmStatic fun getPluginManager(): PluginManager = getServer().pluginManager
    @JvmStatic fun getScheduler(): BukkitScheduler = getServer().scheduler
    @JvmStatic fun getCurrentTick(): Int = getServer().currentTick
    @JvmStatic fun getWorld(name: String): World? = getServer().getWorld(name)
    @JvmStatic fun getOnlinePlayers(): Collection<Player> = getServer().onlinePlayers
    @JvmStatic fun getName(): String = getServer().name
    @JvmStatic fun getVersion(): String = getServer().version
    @JvmStatic fun getOnlineMode(): Boolean = getServer().onlineMode
}
