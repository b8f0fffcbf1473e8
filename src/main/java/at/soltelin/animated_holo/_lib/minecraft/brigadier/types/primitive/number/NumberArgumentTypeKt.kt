@file:JvmName("NumberArgumentTypeKt")

package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandInternal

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
