// Stand-in for Paper's AsyncTabCompleteEvent: only the members AnimatedHolo calls (its listener stays unregistered).
package com.destroystokyo.paper.event.server

import net.kyori.adventure.text.Component
import org.bukkit.command.CommandSender
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.HandlerList

/**
 * Unlike Paper's, this event is not marked asynchronous and has no location.
 */
class AsyncTabCompleteEvent(val sender: CommandSender, val buffer: String, val isCommand: Boolean) : Event(), Cancellable {
    private val completionList = mutableListOf<Completion>()
    private var cancelled = false
    var isHandled: Boolean = false

    var completions: List<String>
        get() = completionList.map { it.suggestion() }
        set(value) { completionList.clear(); value.mapTo(completionList) { Completion.completion(it, null) } }

    fun completions(): MutableList<Completion> = completionList

    override fun isCancelled(): Boolean = cancelled
    override fun setCancelled(cancel: Boolean) { cancelled = cancel }

    override fun getHandlers(): HandlerList = HANDLERS
    companion object { private val HANDLERS = HandlerList(); @JvmStatic fun getHandlerList() = HANDLERS }

    interface Completion {
        fun suggestion(): String
        fun tooltip(): Component?

        companion object {
            @JvmStatic fun completion(suggestion: String, tooltip: Component?): Completion = object : Completion {
                override fun suggestion() = suggestion
                override fun tooltip() = tooltip
            }
        }
    }
}
