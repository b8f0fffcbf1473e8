/*
 * Reads a command word as an attribute class from HologramAttribute.entries, matched by simple
 * name while ignoring case. It returns the class itself, which is what getAttribute and
 * removeAttribute take, and suggests every simple name.
 */
package at.soltelin.animated_holo.core.holo.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo.lib.holo.attributes.HologramAttribute

import net.kyori.adventure.audience.Audience

/**
 * An attribute's class by its simple name, in any case.
 */
object HologramAttributeArgumentType : CommandArgumentType<Class<out HologramAttribute>>() {

    override suspend fun parse(value: String, sender: Audience): Class<out HologramAttribute>? =
        HologramAttribute.entries.firstOrNull { it.simpleName.equals(value, true) }

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> =
        HologramAttribute.entries.map { it.simpleName }
}
