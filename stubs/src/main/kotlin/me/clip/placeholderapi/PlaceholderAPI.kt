// Stand-in for PlaceholderAPI: only setPlaceholders, which knows %player_name% and %server_online%.
package me.clip.placeholderapi

import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer

object PlaceholderAPI {
    @JvmStatic fun setPlaceholders(player: OfflinePlayer?, text: String): String {
        var result = text
        player?.name?.let { result = result.replace("%player_name%", it) }
        if ("%server_online%" in result) result = result.replace("%server_online%", Bukkit.getOnlinePlayers().size.toString())
        return result
    }
}
