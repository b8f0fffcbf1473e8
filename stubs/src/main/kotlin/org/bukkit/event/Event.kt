// Stand-in for Bukkit's event base types: only the members AnimatedHolo calls.
package org.bukkit.event

import org.bukkit.Bukkit

/** Every concrete event returns from [getHandlers] the HandlerList its static getHandlerList() returns. */
abstract class Event {
    abstract fun getHandlers(): HandlerList

    /** Dispatches through the plug-in manager; false when a cancellable event ended up cancelled. */
    fun callEvent(): Boolean {
        Bukkit.getPluginManager().callEvent(this)
        return !(this is Cancellable && isCancelled())
    }
}

class HandlerList

interface Cancellable {
    fun isCancelled(): Boolean
    fun setCancelled(cancel: Boolean)
}

interface Listener

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventHandler(
    val priority: EventPriority = EventPriority.NORMAL,
    val ignoreCancelled: Boolean = false,
)

/** Handlers run from LOWEST to MONITOR. */
enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
