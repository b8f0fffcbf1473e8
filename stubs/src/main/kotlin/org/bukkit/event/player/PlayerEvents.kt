// Stand-in for Bukkit's player events: only the members AnimatedHolo calls.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.HandlerList
import org.bukkit.event.block.Action

abstract class PlayerEvent(val player: Player) : Event()

/**
 * Setting from or to skips the location checks that Bukkit's setters make.
 */
open class PlayerMoveEvent(player: Player, var from: Location, var to: Location) : PlayerEvent(player), Cancellable {
    private var cancelled = false
    override fun isCancelled(): Boolean = cancelled
    override fun setCancelled(cancel: Boolean) { cancelled = cancel }

    fun hasChangedBlock(): Boolean = from.blockX != to.blockX || from.blockY != to.blockY ||
        from.blockZ != to.blockZ || from.world !== to.world

    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }
}

/** Has its own HandlerList: PlayerMoveEvent listeners do not receive it. */
class PlayerTeleportEvent(player: Player, from: Location, to: Location) : PlayerMoveEvent(player, from, to) {
    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }
}

/**
 * Carries no join message, unlike Bukkit's.
 */
class PlayerJoinEvent(player: Player) : PlayerEvent(player) {
    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }
}

class PlayerChangedWorldEvent(player: Player, val from: World) : PlayerEvent(player) {
    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }
}

/**
 * Not cancellable and holds no item or block, unlike Bukkit's.
 */
class PlayerInteractEvent(player: Player, val action: Action) : PlayerEvent(player) {
    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }
}
