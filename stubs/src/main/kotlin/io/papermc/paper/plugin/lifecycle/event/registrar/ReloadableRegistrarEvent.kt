// Stand-in for Paper's ReloadableRegistrarEvent: only the members AnimatedHolo calls.
package io.papermc.paper.plugin.lifecycle.event.registrar

interface ReloadableRegistrarEvent<R> {
    fun registrar(): R
}
