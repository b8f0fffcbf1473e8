/*
 * A player event carrying the hologram that was clicked, with the single shared HandlerList that
 * Bukkit events keep, reachable from each instance and statically.
 */
package at.soltelin.animated_holo.lib.holo.raytrace._events

import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import org.bukkit.entity.Player
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerEvent

/**
 * [player] clicked while looking at [hologram].
 */
class RayTraceClickEvent(player: Player, val hologram: HologramConfiguration) : PlayerEvent(player) {

    override fun getHandlers(): HandlerList = handlerList

    companion object {
        /**
         * JvmStatic turns this into a static getHandlerList method, which Bukkit looks up by
         * reflection when listeners register for the event.
         */
        @JvmStatic
        val handlerList = HandlerList()
    }
}
