/*
 * Reads a command word as one of HologramAnimation's entries by its simple class name, ignoring
 * case. The suggestions are those names in their original case.
 */
package at.soltelin.animated_holo.core.holo.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo.lib.holo.animation.HologramAnimation

import net.kyori.adventure.audience.Audience

/**
 * A registered animation by its simple class name, in any case.
 */
object HologramAnimationArgumentType : CommandArgumentType<HologramAnimation<*>>() {

    /**
     * If two entries share a simple name, the first one listed wins.
     */
    override suspend fun parse(value: String, sender: Audience): HologramAnimation<*>? =
        HologramAnimation.getEntries().firstOrNull { it.javaClass.simpleName.equals(value, true) }

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> =
        HologramAnimation.getEntries().map { it.javaClass.simpleName }
}
