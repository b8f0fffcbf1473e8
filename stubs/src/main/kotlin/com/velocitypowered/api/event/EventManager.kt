// Stand-in for Velocity's EventManager and Subscribe: only the members AnimatedHolo calls.
package com.velocitypowered.api.event

interface EventManager {
    fun register(plugin: Any, listener: Any)
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe
