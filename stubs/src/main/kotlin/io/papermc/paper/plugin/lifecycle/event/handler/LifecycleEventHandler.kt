// Stand-in for Paper's LifecycleEventHandler: only the members AnimatedHolo calls.
package io.papermc.paper.plugin.lifecycle.event.handler

fun interface LifecycleEventHandler<E> {
    fun run(event: E)
}
