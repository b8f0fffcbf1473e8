/*
 * Reads a command word as a constant of the given enum class, matching names while ignoring case,
 * and suggests every constant.
 */
package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

/**
 * One of the constants of [clazz], by name in any case.
 */
class EnumArgumentType<E : Enum<E>> private constructor(private val clazz: Class<E>) : CommandArgumentType<E>() {

    /**
     * If names clash when case is ignored, the constant declared first wins.
     */
    override suspend fun parse(value: String, sender: Audience): E? =
        clazz.enumConstants.firstOrNull { it.name.equals(value, true) }

    /**
     * Suggestions are lowercased, e.g. TOP_LEFT is offered as top_left, which parse accepts back
     * because it ignores case.
     */
    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> =
        clazz.enumConstants.map { it.name.lowercase() }

    companion object {
        fun <E : Enum<E>> enum_(clazz: Class<E>): EnumArgumentType<E> = EnumArgumentType(clazz)
    }
}
