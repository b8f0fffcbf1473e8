package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import net.kyori.adventure.audience.Audience

/**
 * A double argument type is a command argument type that provides a double.
 *
 * @param min The minimum value that can be inputted
 * @param max The maximum value that can be inputted
 */
class DoubleArgumentType private constructor (
    override val min: Double? = null,
    override val max: Double? = null,
) : CommandArgumentType<Double>(), NumberArgumentType<Double> {

    companion object {
        fun double(): DoubleArgumentType {
            return DoubleArgumentType()
        }

        fun positive(): DoubleArgumentType {
            // The minimum is 1e-8 rather than 0, so zero is rejected while small fractions such as
            // 0.001 pass.
            return DoubleArgumentType(min = 1e-8)
        }

        fun negative(): DoubleArgumentType {
            return DoubleArgumentType(max = -1e-8)
        }

        /**
         * No check that min is at most max is made here.
         */
        fun range(min: Double, max: Double): DoubleArgumentType {
            return DoubleArgumentType(min, max)
        }
    }

    /**
     * Suggestion only tests that the text parses; range limits are not applied at this step.
     */
    override fun suggestType(value: String, sender: Audience): Boolean = value.toDoubleOrNull() != null

    /**
     * Text that is not a double yields null instead of throwing.
     */
    override suspend fun parse(value: String, sender: Audience): Double? = value.toDoubleOrNull()
}
