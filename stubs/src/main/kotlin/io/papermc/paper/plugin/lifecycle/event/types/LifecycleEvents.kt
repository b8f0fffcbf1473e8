// Stand-in for Paper's LifecycleEvents and LifecycleEventType: only the members AnimatedHolo calls (generic bounds simplified).
package io.papermc.paper.plugin.lifecycle.event.types

import io.papermc.paper.command.brigadier.Commands
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent

interface LifecycleEventType<E> {
    val name: String
}

object LifecycleEvents {
    /** Fired by the stand-in server's start() for every plug-in: register Brigadier commands here. */
    @JvmField
    val COMMANDS: LifecycleEventType<ReloadableRegistrarEvent<Commands>> =
        object : LifecycleEventType<ReloadableRegistrarEvent<Commands>> { override val name = "commands" }
}
