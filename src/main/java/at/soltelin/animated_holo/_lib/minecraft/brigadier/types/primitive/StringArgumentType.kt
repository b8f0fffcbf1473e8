/*
 * Accepts any command word as it is, so parse never returns null; it offers no suggestions of its
 * own.
 */
package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

/**
 * Any single word.
 */
class StringArgumentType private constructor() : CommandArgumentType<String>() {

    override suspend fun parse(value: String, sender: Audience): String = value

    companion object {
        fun string(): StringArgumentType = StringArgumentType()
    }
}
