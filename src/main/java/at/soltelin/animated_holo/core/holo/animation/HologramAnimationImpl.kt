/*
 * Uses reflection to find every concrete HologramAnimation in that type's package, builds one
 * instance of each, and adds them all to HologramAnimation.registry.
 */
package at.soltelin.animated_holo.core.holo.animation

import at.soltelin.animated_holo._lib.base.general.Reflector
import at.soltelin.animated_holo.lib.holo.animation.HologramAnimation

import java.lang.reflect.Modifier

object HologramAnimationImpl {

    init {
        // Registers every concrete HologramAnimation found in the animations' package
        Reflector.reflect(javaClass.classLoader, HologramAnimation::class.java.packageName).let {
            it.getSubTypes(HologramAnimation::class.java)
                .filter { clazz -> !Modifier.isAbstract(clazz.modifiers) }
                .mapNotNull { clazz -> clazz.kotlin.objectInstance
                    ?: runCatching { with(clazz.getDeclaredConstructor()) { isAccessible = true; newInstance() } }.getOrNull() }
                .let { HologramAnimation.registry.addAll(it.toSet()) }
        }
    }
}
