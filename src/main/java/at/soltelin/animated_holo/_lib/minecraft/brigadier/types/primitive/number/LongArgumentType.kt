package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import net.kyori.adventure.audience.Audience

/**
 * A long argument type is a command argument type that provides a long.
 *
 * @param min The minimum value that can be inputted
 * @param max The maximum value that can be inputted
 */
class LongArgumentType private constructor (
    override val min: Long? = null,
    override val max: Long? = null,
) : CommandArgumentType<Long>(), NumberArgumentType<Long> {

    companion object {
        fun long(): LongArgumentType {
            return LongArgumentType()
        }

        fun positive(): LongArgumentType {
            // Zero is excluded; the smallest accepted value is 1.
            return LongArgumentType(min = 1L)
        }

        fun negative(): LongArgumentType {
            return LongArgumentType(max = -1L)
        }

        fun range(min: Long, max: Long): LongArgumentType {
            return LongArgumentType(min, max)
        }
    }

    /**
     * Suggestion only tests that the text parses; range limits are not applied here.
     */
    override fun suggestType(value: String, sender: Audience): Boolean = value.toLongOrNull() != null

    /**
     * Overflowing or non-numeric text yields null instead of throwing.
     */
    override suspend fun parse(value: String, sender: Audience): Long? = value.toLongOrNull()
}
