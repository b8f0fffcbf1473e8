package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandInternal

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

/**
 * A number argument type restricts a numeric argument to an optional minimum and maximum.
 *
 */
interface NumberArgumentType<N: Number> where N : Comparable<N> {
    val min: N?
    val max: N?

    fun allowRange(sender: Audience, value: Any, sendMessage: Boolean): Boolean? {
        // There are three results: false if the value is not an N, null if it is out of range, and
        // true if it is accepted.
        val instance = value as? N ?: return false
        // The lowercased class name picks the translation key, for example "argument.integer.low"
        // for an Int.
        val type = value::class.java.simpleName.lowercase()
        val (min, max) = this.min to this.max

        // Both bounds are inclusive, so a value equal to min or max passes.
        if (min != null && instance < min) {
            if (sendMessage) {
                sender.sendMessage(Component.translatable("argument.$type.low").color(NamedTextColor.RED)
                    .arguments(Component.text(this.min.toString()), Component.text(value.toString())))
            }

            return null
        }

        if (max != null && instance > max) {
            if (sendMessage) {
                sender.sendMessage(Component.translatable("argument.$type.big").color(NamedTextColor.RED)
                    .arguments(Component.text(this.max.toString()), Component.text(value.toString())))
            }

            return null
        }

        return true
    }
}

/**
 * Compares this object numerically with the specified [other] number for order.
 *
 * @param other The number to compare with this instance.
 */
@CommandInternal
operator fun Number.compareTo(other: Number): Int {
    // Comparing as Long first keeps large Long values exact, where Double would lose precision.
    val thisLong = this.toLong()
    val otherLong = other.toLong()
    // Fractions are truncated here, so 1.5 and 1.2 both give 1 and fall through to the Double
    // step.
    val longResult = thisLong.compareTo(otherLong)
    if (longResult != 0)
        return longResult

    val thisDouble = this.toDouble()
    val otherDouble = other.toDouble()

    // For 1.5 against 1.2 the Long step ties at 1, and this step returns a positive result.
    return thisDouble.compareTo(otherDouble)
}

/**
 * Suppresses the range warning for this command argument.
 *
 * When an argument is being suppressed, the range warning will not be shown to the sender.
 * See [CommandArgument.isSuppressRangeWarning] to check whether it is suppressed.
 */
fun <T> CommandArgument<T>.suppressRangeWarning() where T : CommandArgumentType<*>, T : NumberArgumentType<*> {
    // The argument's meta stores the flag under a key that isSuppressRangeWarning reads back.
    commandInternal.meta["suppressRangeWarning"] = true
}

/**
 * Whether the range warning for this command argument is suppressed. See [suppressRangeWarning] for more information.
 */
@CommandInternal
val CommandArgument<*>.isSuppressRangeWarning: Boolean
    get() = commandInternal.meta["suppressRangeWarning"] as? Boolean ?: false
