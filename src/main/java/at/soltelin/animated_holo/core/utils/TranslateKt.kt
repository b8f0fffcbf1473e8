/*
 * Builds and sends localized chat components. A key is resolved in the audience's locale, then
 * optionally rewritten by a consumer. The text is filled through String.format, prefixed with a
 * gradient tag or plain gray, and parsed by MiniMessage.
 */
package at.soltelin.animated_holo.core.utils

import java.util.Locale

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.TextColor
import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.entity.Player

/**
 * Only players carry their own locale; the console and other audiences use the JVM default.
 */
fun Audience.getLocale(): Locale = (this as? Player)?.locale() ?: Locale.getDefault()

fun Audience.getTranslated(
    key: String,
    replacements: Array<out Any> = emptyArray(),
    prefix: Boolean = true,
    richConsumer: (str: String) -> String = { it }
): Component {
    val translated: String = Translate.translate(key, this.getLocale())
    val richTranslated: String = richConsumer.invoke(translated)
    val gradient: Pair<TextColor, TextColor> = Colors.getGradient()
    // Replacements are inserted before MiniMessage parsing, so any tags inside them get parsed
    // too.
    val format: String =
        (if(prefix) "<gradient:${gradient.first.asHexString()}:${gradient.second.asHexString()}>AnimatedHolo</gradient> <dark_gray>› <gray>" else "<gray>") +
                String.format(richTranslated, *replacements)
    return MiniMessage.miniMessage().deserialize(format)
}

fun Audience.sendTranslated(
    key: String,
    replacements: Array<out Any> = emptyArray(),
    prefix: Boolean = true,
    richConsumer: (str: String) -> String = { it }
) {
    this.sendMessage(getTranslated(key, replacements, prefix = prefix, richConsumer = richConsumer))
}

fun Audience.sendConsoleDenied() {
    // The red tag follows the base gray, so the denial text renders red.
    this.sendTranslated("command.console-denied") { "<red>$it" }
}
