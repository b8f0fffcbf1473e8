// Stand-in for Bukkit's Vector: only the members AnimatedHolo calls.
package org.bukkit.util

import org.bukkit.Location
import org.bukkit.World

class Vector(var x: Double, var y: Double, var z: Double) {
    fun add(vec: Vector): Vector = apply { x += vec.x; y += vec.y; z += vec.z }
    fun multiply(m: Double): Vector = apply { x *= m; y *= m; z *= m }
    fun toLocation(world: World): Location = Location(world, x, y, z)
}
