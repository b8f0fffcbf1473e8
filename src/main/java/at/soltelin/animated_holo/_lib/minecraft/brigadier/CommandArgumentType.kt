package at.soltelin.animated_holo._lib.minecraft.brigadier

import net.kyori.adventure.audience.Audience

/**
 * Turns one typed word into a value of type [T], and tells what to suggest for it.
 */
abstract class CommandArgumentType<T> {

    /**
     * The word's value, or null when the word does not fit this type.
     */
    abstract suspend fun parse(value: String, sender: Audience): T?

    /**
     * Whether this type is offered for the partly typed [value].
     */
    open fun suggestType(value: String, sender: Audience): Boolean = true

    /**
     * The suggestions shown when the argument gives none of its own.
     */
    open fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> = emptyList()
}
