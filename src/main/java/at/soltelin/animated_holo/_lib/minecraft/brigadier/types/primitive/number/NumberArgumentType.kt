package at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number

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
