package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import net.kyori.adventure.audience.Audience

/**
 * An integer argument type is a command argument type that provides an integer.
 *
 * @param min The minimum value that can be inputted
 * @param max The maximum value that can be inputted
 */
class IntegerArgumentType private constructor (
    override val min: Int? = null,
    override val max: Int? = null,
) : CommandArgumentType<Int>(), NumberArgumentType<Int> {

    companion object {
        fun int(): IntegerArgumentType {
            return IntegerArgumentType()
        }

        fun positive(): IntegerArgumentType {
            // Zero is excluded; the smallest accepted value is 1.
            return IntegerArgumentType(min = 1)
        }

        fun negative(): IntegerArgumentType {
            return IntegerArgumentType(max = -1)
        }

        fun range(min: Int, max: Int): IntegerArgumentType {
            // No check that min is at most max is made here.
            return IntegerArgumentType(min, max)
        }
    }

    /**
     * Out-of-range text such as "99999999999" fails to parse as Int and is not suggested.
     */
    override fun suggestType(value: String, sender: Audience): Boolean = value.toIntOrNull() != null

    /**
     * Overflowing or non-numeric text yields null instead of throwing.
     */
    override suspend fun parse(value: String, sender: Audience): Int? = value.toIntOrNull()
}
