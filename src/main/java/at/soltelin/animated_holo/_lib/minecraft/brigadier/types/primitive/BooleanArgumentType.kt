/*
 * Reads a command word as a boolean after lowercasing it, so TRUE or False are accepted while
 * words like yes or 1 give null; it suggests true and false.
 */
package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

class BooleanArgumentType private constructor() : CommandArgumentType<Boolean>() {

    override suspend fun parse(value: String, sender: Audience): Boolean? = value.lowercase().toBooleanStrictOrNull()

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> = listOf("true", "false")

    companion object {
        fun bool(): BooleanArgumentType = BooleanArgumentType()
    }
}
