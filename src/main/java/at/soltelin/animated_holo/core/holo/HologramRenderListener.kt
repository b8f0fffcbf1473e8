/*
 * Re-applies hologram settings when a player joins, changes world, or moves or teleports into a
 * different block. Each event finds the visible holograms in the player's world within their
 * visibility range, then hands each one to Holograms.updateHologram.
 */
package at.soltelin.animated_holo.core.holo

import at.soltelin.animated_holo._lib.minecraft.paper.base.internal.PaperListener
import at.soltelin.animated_holo.lib.holo.position.toLocation

import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent

private class HologramRenderListener : PaperListener() {

    @EventHandler
    private fun onMove(event: PlayerMoveEvent) {
        val player = event.player

        // Moves within the same block, such as only turning the head, are ignored.
        if (!event.hasChangedBlock()) return

        player.updateNearbyHolograms()
    }

    @EventHandler
    private fun onTeleport(event: PlayerTeleportEvent) {
        val player = event.player

        if (!event.hasChangedBlock()) return

        player.updateNearbyHolograms()
    }

    @EventHandler
    private fun onJoin(event: PlayerJoinEvent) {
        val player = event.player

        player.updateNearbyHolograms()
    }

    @EventHandler
    private fun onWorldChange(event: PlayerChangedWorldEvent) {
        val player = event.player

        player.updateNearbyHolograms()
    }

    fun Player.updateNearbyHolograms() {
        // Keeps holograms whose position name equals this world's name, so the distance check only
        // compares locations in one world. A hologram counts only if strictly closer than its
        // visibilityRange: 10 blocks away with a range of 10 is skipped.
        Holograms.filter { it.position.name == world.name && it.visible }
            .filter { it.position.toLocation().distance(location) < it.visibilityRange }
            .forEach { Holograms.updateHologram(it) }
    }
}
