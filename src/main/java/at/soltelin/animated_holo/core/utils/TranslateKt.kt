package at.soltelin.animated_holo.core.utils

import java.util.Locale

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.TextColor
import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.entity.Player

val Audience.locale: Locale
    get() = (this as? Player)?.locale() ?: Locale.getDefault()

fun Audience.getTranslated(
    key: String,
    vararg args: Any,
    prefix: Boolean = true,
    richConsumer: (audience: Audience, str: String) -> String = { _, it -> it }
): Component {
    val translated: String = Translate.translate(key, this.locale)
    // The consumer runs before argument formatting, so added tags apply around the whole
    // translated text.
    val richTranslated: String = richConsumer.invoke(this, translated)
    val gradient: Pair<TextColor, TextColor> = Colors.getGradient()
    val format: String =
        (if(prefix) "<gradient:${gradient.first.asHexString()}:${gradient.second.asHexString()}>AnimatedHolo</gradient> <dark_gray>› <gray>" else "<gray>") +
                String.format(richTranslated, *args)
    return MiniMessage.miniMessage().deserialize(format)
}

fun Audience.sendTranslated(
    key: String,
    vararg args: Any,
    prefix: Boolean = true,
    richConsumer: (audience: Audience, str: String) -> String = { _, it -> it }
) {
    this.sendMessage(getTranslated(key, *args, prefix = prefix, richConsumer = richConsumer))
}

fun Audience.sendConsoleDenied() {
    // The trailing lambda binds to richConsumer and colors the message red.
    this.sendTranslated("command.console-denied") {_, it -> "<red>$it" }
}
