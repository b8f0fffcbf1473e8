/*
 * Reads a command word as a hologram from Holograms by id, ignoring case, and suggests every
 * hologram's id.
 */
package at.soltelin.animated_holo.core.holo.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import net.kyori.adventure.audience.Audience

/**
 * A hologram by its id, in any case.
 */
object HologramArgumentType : CommandArgumentType<HologramConfiguration>() {

    /**
     * Ids that differ only in case resolve to whichever hologram Holograms yields first.
     */
    override suspend fun parse(value: String, sender: Audience): HologramConfiguration? =
        Holograms.firstOrNull { it.id.equals(value, true) }

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> = Holograms.map { it.id }
}
