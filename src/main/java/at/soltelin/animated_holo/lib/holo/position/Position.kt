/*
 * Stores a world position by world name so it can be serialized, with conversions to and from a
 * Bukkit Location.
 */
package at.soltelin.animated_holo.lib.holo.position

import kotlinx.serialization.Serializable

import org.bukkit.Bukkit
import org.bukkit.Location

/**
 * A place in the world named [name].
 */
@Serializable
data class Position(
    val name: String,
    val x: Double,
    val y: Double,
    val z: Double,
    val yaw: Float = 0f,
    val pitch: Float = 0f,
)

/**
 * Looks the world up by name on each call; an unknown or unloaded name leaves the Location with a
 * null world.
 */
fun Position.toLocation(): Location = Location(Bukkit.getWorld(name), x, y, z, yaw, pitch)

fun Location.toPosition(): Position = Position(world.name, x, y, z, yaw, pitch)
