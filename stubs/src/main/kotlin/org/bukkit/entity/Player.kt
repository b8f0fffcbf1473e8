// Stand-in for Bukkit's Player: only the members AnimatedHolo calls.
package org.bukkit.entity

import java.util.Locale
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.command.CommandSender

interface Player : Entity, CommandSender, OfflinePlayer {
    override val name: String
    /** The location 1.62 blocks above the feet. */
    val eyeLocation: Location
    fun locale(): Locale
}
