package at.soltelin.animated_holo.core.holo

import java.util.UUID

import org.bukkit.entity.Player

/**
 * Holds player UUIDs, not players, and is kept in memory only.
 */
private val set: MutableSet<UUID> = mutableSetOf()

fun Player.isHoloDebug(): Boolean = set.contains(uniqueId)

fun Player.setHoloDebug(value: Boolean) {
    // Adding twice or removing an absent id has no effect.
    if (value) set.add(uniqueId)
    else set.remove(uniqueId)
}
