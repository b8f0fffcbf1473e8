@file:JvmName("RayTraceKt")

package at.soltelin.animated_holo.core.holo.raytrace

import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import org.bukkit.entity.Player

/**
 * @return The [traced][RayTrace.tracing] hologram of the player.
 */
fun Player.tracedHologram(): HologramConfiguration? {
    // Null when the last raytrace hit nothing or the player never moved.
    return RayTrace.tracing[this.uniqueId]
}
