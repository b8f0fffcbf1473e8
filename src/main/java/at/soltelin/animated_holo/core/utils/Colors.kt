package at.soltelin.animated_holo.core.utils

import net.kyori.adventure.text.format.TextColor

/**
 * The colours of the plug-in's messages.
 */
object Colors {
    /**
     * Also the second end of the prefix gradient.
     */
    val highlight: TextColor = TextColor.color(0x7fd8ff)
    /**
     * Used for error text. Parts of an error that need to stand out use errorHighlight.
     */
    val error: TextColor = TextColor.color(0xff5555)
    val errorHighlight: TextColor = TextColor.color(0xffaa55)

    /**
     * The two ends of the gradient that the message prefix is drawn in.
     */
    fun getGradient(): Pair<TextColor, TextColor> = TextColor.color(0x6a5cff) to TextColor.color(0x7fd8ff)
}

/**
 * Wraps the hex form in a MiniMessage color tag, for example "<color:#ff0000>".
 */
fun TextColor.asRichString(): String =
    "<color:${this.asHexString()}>"
