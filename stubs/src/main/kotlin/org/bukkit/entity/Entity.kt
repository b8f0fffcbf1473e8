// Stand-in for Bukkit's Entity: only the members AnimatedHolo calls.
package org.bukkit.entity

import java.util.UUID
import org.bukkit.Location
import org.bukkit.World

interface Entity {
    /** A copy: changing it does not move the entity. */
    val location: Location
    val world: World
    val entityId: Int
    val uniqueId: UUID
    val isValid: Boolean
    var isPersistent: Boolean
    var isVisibleByDefault: Boolean
    fun teleport(location: Location): Boolean
    fun remove()
}
