// Stand-in for Bukkit's Location: only the members AnimatedHolo calls.
package org.bukkit

import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt
import org.bukkit.util.Vector

class Location @JvmOverloads constructor(
    world: World?,
    var x: Double,
    var y: Double,
    var z: Double,
    var yaw: Float = 0f,
    var pitch: Float = 0f,
) : Cloneable {
    /**
     * A null world makes the world getter throw, where Bukkit's getWorld returns null.
     */
    private var worldRef: World? = world

    /** Throws when the location has no world, as a Location of an unloaded world does. */
    var world: World
        get() = worldRef ?: throw IllegalArgumentException("Location has no world")
        set(value) { worldRef = value }

    /** Unit vector of yaw and pitch (yaw 0 looks to +z, yaw 90 to -x, pitch 90 straight down). */
    val direction: Vector
        get() {
            val yawRad = Math.toRadians(yaw.toDouble())
            val pitchRad = Math.toRadians(pitch.toDouble())
            val xz = cos(pitchRad)
            return Vector(-xz * sin(yawRad), -sin(pitchRad), xz * cos(yawRad))
        }

    val blockX: Int get() = floor(x).toInt()
    val blockY: Int get() = floor(y).toInt()
    val blockZ: Int get() = floor(z).toInt()

    fun add(x: Double, y: Double, z: Double): Location = apply { this.x += x; this.y += y; this.z += z }

    fun toVector(): Vector = Vector(x, y, z)

    /** Throws for locations in different worlds. */
    fun distance(other: Location): Double {
        if (other.worldRef == null || worldRef == null || other.worldRef !== worldRef)
            throw IllegalArgumentException("Cannot measure distance between ${worldRef?.name} and ${other.worldRef?.name}")
        val dx = x - other.x; val dy = y - other.y; val dz = z - other.z
        return sqrt(dx * dx + dy * dy + dz * dz)
    }

    public override fun clone(): Location = Location(worldRef, x, y, z, yaw, pitch)

    /**
     * Uses ==, so 0.0 equals -0.0 and NaN never matches, where Bukkit compares bits.
     */
    override fun equals(other: Any?): Boolean = other is Location && other.worldRef === worldRef &&
        other.x == x && other.y == y && other.z == z && other.yaw == yaw && other.pitch == pitch

    override fun hashCode(): Int = listOf(worldRef?.name, x, y, z, yaw, pitch).hashCode()

    override fun toString(): String = "Location{world=${worldRef?.name},x=$x,y=$y,z=$z,pitch=$pitch,yaw=$yaw}"
}
