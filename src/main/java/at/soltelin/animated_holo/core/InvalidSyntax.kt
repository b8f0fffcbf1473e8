package at.soltelin.animated_holo.core

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext
import at.soltelin.animated_holo.core.utils.Colors
import at.soltelin.animated_holo.core.utils.asRichString
import at.soltelin.animated_holo.core.utils.sendTranslated

import net.kyori.adventure.text.minimessage.MiniMessage

/**
 * Tells the sender that the command they typed doesn't fit; called as `context.sendInvalidSyntax()`
 * or `sendInvalidSyntax(context)`.
 */
val sendInvalidSyntax: CommandContext.() -> Unit = {
    val command = MiniMessage.miniMessage().escapeTags("/$fullCommand")
    sender.sendTranslated("command.invalid-syntax", replacements = arrayOf(Colors.errorHighlight.asRichString() + command + "</color>")) { str -> Colors.error.asRichString() + str }
}
