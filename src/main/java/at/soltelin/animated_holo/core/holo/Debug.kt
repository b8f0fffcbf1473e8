/*
 * Keeps an in-memory set of player UUIDs to flag which players have hologram debugging switched
 * on.
 */
package at.soltelin.animated_holo.core.holo

import java.util.UUID

import org.bukkit.entity.Player

private val debugging: MutableSet<UUID> = mutableSetOf()

fun Player.isHoloDebug(): Boolean = debugging.contains(uniqueId)

fun Player.setHoloDebug(value: Boolean) {
    if (value) debugging.add(uniqueId)
    else debugging.remove(uniqueId)
}
