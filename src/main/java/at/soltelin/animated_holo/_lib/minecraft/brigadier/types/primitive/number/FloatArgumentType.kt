package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import net.kyori.adventure.audience.Audience

/**
 * A float argument type is a command argument type that provides a float.
 *
 * @param min The minimum value that can be inputted
 * @param max The maximum value that can be inputted
 */
class FloatArgumentType private constructor (
    override val min: Float? = null,
    override val max: Float? = null,
) : CommandArgumentType<Float>(), NumberArgumentType<Float> {

    companion object {
        fun float(): FloatArgumentType {
            return FloatArgumentType()
        }

        fun positive(): FloatArgumentType {
            // The minimum is 1e-8f rather than 0, so zero is rejected while small fractions pass.
            return FloatArgumentType(min = 1e-8f)
        }

        fun negative(): FloatArgumentType {
            // The maximum is -1e-8f rather than 0, so zero is rejected while small fractions pass.
            return FloatArgumentType(max = -1e-8f)
        }

        fun range(min: Float, max: Float): FloatArgumentType {
            return FloatArgumentType(min, max)
        }
    }

    /**
     * Suggestion only tests that the text parses; range limits are not applied here.
     */
    override fun suggestType(value: String, sender: Audience): Boolean = value.toFloatOrNull() != null

    /**
     * Text that is not a float yields null instead of throwing.
     */
    override suspend fun parse(value: String, sender: Audience): Float? = value.toFloatOrNull()
}
