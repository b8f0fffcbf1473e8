package at.soltelin.animated_holo.core.utils

import net.kyori.adventure.text.format.TextColor

/**
 * Wraps the hex form in a MiniMessage color tag, for example "<color:#ff0000>".
 */
fun TextColor.asRichString(): String =
    "<color:${this.asHexString()}>"
