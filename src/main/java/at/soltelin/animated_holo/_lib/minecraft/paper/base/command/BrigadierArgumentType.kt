/*
 * Sends Paper's custom argument parsing to parseContext when the source is a CommandSourceStack,
 * so subclasses always parse with the command source available.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import com.mojang.brigadier.StringReader
import io.papermc.paper.command.brigadier.CommandSourceStack
import io.papermc.paper.command.brigadier.argument.CustomArgumentType

abstract class BrigadierArgumentType<T, N> : CustomArgumentType<T, N> {

    final override fun parse(reader: StringReader): T {
        throw UnsupportedOperationException()
    }

    /**
     * Any other source type goes to the inherited two-argument parse instead of parseContext.
     */
    final override fun <S : Any> parse(reader: StringReader, source: S): T =
        if (source !is CommandSourceStack) super.parse(reader, source)
        else parseContext(reader, source)

    abstract fun parseContext(reader: StringReader, context: CommandSourceStack): T
}
