// Stand-in for Bukkit's OfflinePlayer: only the members AnimatedHolo calls.
package org.bukkit

import org.bukkit.entity.Player

interface OfflinePlayer {
    val name: String?
    val player: Player?
}
