package at.soltelin.animated_holo.lib.holo.raytrace._events

import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import org.bukkit.entity.Player
import org.bukkit.event.HandlerList
import org.bukkit.event.player.PlayerEvent

/**
 * The hologram that [player] looks at changed from [previous] to [current]; either may be null.
 */
class RayTraceChangeEvent(
    player: Player,
    val previous: HologramConfiguration?,
    val current: HologramConfiguration?,
) : PlayerEvent(player) {

    /**
     * Every instance returns the one shared list.
     */
    override fun getHandlers(): HandlerList = handlerList

    companion object {
        @JvmStatic
        val handlerList = HandlerList()
    }
}
