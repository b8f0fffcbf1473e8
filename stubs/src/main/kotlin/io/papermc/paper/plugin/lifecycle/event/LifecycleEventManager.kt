// Stand-in for Paper's LifecycleEventManager: only the members AnimatedHolo calls (generic bounds simplified).
package io.papermc.paper.plugin.lifecycle.event

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType

interface LifecycleEventManager<O> {
    fun <E> registerEventHandler(eventType: LifecycleEventType<E>, handler: LifecycleEventHandler<in E>)
}
