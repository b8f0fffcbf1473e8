/*
 * Velocity listener that finds its own plugin's version through the proxy's plugin containers and
 * derives a channel from it. It registers for post-login events and runs the callback once with
 * the proxy as audience. Later, each player holding the version_checker permission triggers the
 * callback after logging in.
 */
package at.soltelin.rinth.project.version.listener

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import at.soltelin.rinth.project.version.MProjectVersionType
import at.soltelin.rinth.project.version.toMProjectVersionType

import com.velocitypowered.api.event.Subscribe
import com.velocitypowered.api.event.connection.PostLoginEvent
import com.velocitypowered.api.proxy.ProxyServer

import java.nio.file.Path

import kotlin.jvm.optionals.getOrNull

import net.kyori.adventure.audience.Audience

class VelocityVersionUpdateListener(
    server: ProxyServer,
    plugin: Any,
    private val invocation: (MUpdateListener, Audience) -> Unit
) : MUpdateListener {

    private var isRegistered = false

    override val version: SemanticVersion?
    override val channel: MProjectVersionType

    /**
     * Overload that lets a lambda taking only an audience still build a listener; the lambda is
     * wrapped so the listener argument is dropped.
     */
    companion object {

        /**
         * Legacy constructor whose consumer only receives the audience.
         */
        @Deprecated("Legacy consumer", ReplaceWith("VelocityVersionUpdateListener(server, plugin, MUpdateConsumer)"))
        operator fun invoke(
            server: ProxyServer,
            plugin: Any,
            legacyInvocation: (Audience) -> Unit
        ): VelocityVersionUpdateListener =
            VelocityVersionUpdateListener(server, plugin) { _, audience ->
                legacyInvocation(audience)
            }
    }

    /**
     * The plugin is typed Any and carries no metadata, so the version is found by matching the jar
     * its class came from against each container's source path.
     */
    init {
        // locate the jar this plugin was loaded from
        val jarPath: Path? = plugin::class.java
            .protectionDomain
            ?.codeSource
            ?.location
            ?.toURI()
            ?.let { Path.of(it) }

        // find the plugin container that owns this jar
        val container = server.pluginManager.plugins.firstOrNull { it.description.source.getOrNull() == jarPath }

        // ... and get the version from it
        version = container?.description?.version?.getOrNull()?.let { SemanticVersion.parseOrNull(it) }
        // With no matching container, no declared version or an unparsable one, version is null
        // and the channel becomes RELEASE.
        channel = version?.type?.toMProjectVersionType() ?: MProjectVersionType.RELEASE

        if (!isRegistered) {
            server.eventManager.register(plugin, this)
            invocation(this, server)
        }

        isRegistered = true
    }

    @Subscribe
    private fun onJoin(event: PostLoginEvent) {
        val player = event.player
        // Unlike the Paper listener, no operator check is made here, so the permission alone
        // decides.
        if (!player.hasPermission("version_checker")) return
        invocation(this, player)
    }
}
