// Stand-in for Bukkit's World and Particle: only the members AnimatedHolo calls.
package org.bukkit

import org.bukkit.entity.Entity

interface World {
    val name: String
    fun <T : Entity> spawn(location: Location, clazz: Class<T>): T
    fun <T> spawnParticle(
        particle: Particle, location: Location, count: Int,
        offsetX: Double, offsetY: Double, offsetZ: Double, extra: Double, data: T?,
    )
}

enum class Particle { CRIT }
