/*
 * Paper listener that reads the plugin's own version from its metadata, derives a release channel
 * from it and reports through the supplied consumer. Constructing it registers it with the plugin
 * manager and runs the consumer once with the whole server as audience. After that, each joining
 * player with the version_checker permission or operator status gets the consumer run for them.
 */
package at.soltelin.rinth.project.version.listener

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import at.soltelin.rinth.project.version.MProjectVersionType
import at.soltelin.rinth.project.version.toMProjectVersionType

import net.kyori.adventure.audience.Audience

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin

class PaperVersionUpdateListener(plugin: JavaPlugin, private val invocation: MUpdateConsumer) : Listener, MUpdateListener {
    private var isRegistered = false

    override val version: SemanticVersion?
    override val channel: MProjectVersionType

    init {
        version = SemanticVersion.parseOrNull(plugin.pluginMeta.version)
        // An unparsable version string leaves version null, so the type is null too and the
        // channel falls back to RELEASE.
        channel = version?.type?.toMProjectVersionType() ?: MProjectVersionType.RELEASE
        
        if (!isRegistered) {
            plugin.server.pluginManager.registerEvents(this, plugin)
            // Passing the server as audience sends the first notice at startup instead of waiting
            // for a join.
            invocation(this, plugin.server)
        }

        isRegistered = true
    }

    @EventHandler
    private fun onJoin(event: PlayerJoinEvent) {
        val player = event.player
        if (!player.hasPermission("version_checker") && !player.isOp) return
        invocation(this, player)
    }
}
