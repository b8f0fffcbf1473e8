/*
 * Wraps another argument type so that an argument can take several words in a row. Parsing, type
 * filtering and default suggestions each forward unchanged to the wrapped type. The private
 * constructor leaves greedy() as the only way to build one.
 */
package at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

/**
 * Takes several words in a row, each read by [type].
 */
class GreedyArgumentType<T> private constructor(val type: CommandArgumentType<T>) : CommandArgumentType<T>() {

    override suspend fun parse(value: String, sender: Audience): T? = type.parse(value, sender)

    override fun suggestType(value: String, sender: Audience): Boolean = type.suggestType(value, sender)

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> =
        type.defaultChatSuggestions(value, sender)

    companion object {
        fun <T> greedy(type: CommandArgumentType<T>): GreedyArgumentType<T> = GreedyArgumentType(type)
    }
}
