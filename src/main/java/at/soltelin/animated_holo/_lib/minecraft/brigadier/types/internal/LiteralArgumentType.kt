package at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

/**
 * A fixed word: the argument's own name or one of its aliases, in any case.
 */
class LiteralArgumentType private constructor() : CommandArgumentType<String>() {

    /**
     * Set from the argument's name when the argument is added to a tree.
     */
    internal var name = ""
    /**
     * Extra words this literal accepts besides name.
     */
    private val aliases = mutableListOf<String>()

    /**
     * Returns itself so the call can be chained after literal().
     */
    fun alias(vararg aliases: String): LiteralArgumentType = apply { this.aliases += aliases }

    /**
     * Case is ignored, and the result is always name, so an alias or `SET` both yield the
     * canonical name.
     */
    override suspend fun parse(value: String, sender: Audience): String? =
        name.takeIf { (aliases + name).any { value.equals(it, true) } }

    /**
     * Lists name first, then aliases in the order they were added.
     */
    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> = listOf(name) + aliases

    companion object {
        fun literal(): LiteralArgumentType = LiteralArgumentType()
    }
}
