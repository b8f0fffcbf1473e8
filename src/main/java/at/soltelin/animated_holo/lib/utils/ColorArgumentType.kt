/*
 * Turns a command word into a Bukkit colour. It tries a colour name, then a decimal ARGB integer,
 * then a hex code, and suggests the colour names.
 */
package at.soltelin.animated_holo.lib.utils

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.Color

/**
 * A colour as a name (`blue`), as `#rgb`, `#rrggbb` or `#rrggbbaa`, or as a signed ARGB number
 * (`-22016`).
 */
object ColorArgumentType : CommandArgumentType<Color>() {

    override suspend fun parse(value: String, sender: Audience): Color? {
        NamedTextColor.NAMES.value(value.lowercase())?.let { return Color.fromRGB(it.value()) }
        // A plain decimal number is taken as packed ARGB before any hex reading is tried.
        value.toIntOrNull()?.let { return Color.fromARGB(it) }

        // Goes on only if a leading # was really removed, so "ff0000" without # gives null.
        val hex = value.removePrefix("#").takeIf { it.length < value.length } ?: return null
        val rgba = when (hex.length) {
            // The short form doubles each digit and adds full alpha, so #f80 becomes ff8800ff.
            3 -> hex.map { "$it$it" }.joinToString("") + "ff"
            6 -> hex + "ff"
            8 -> hex
            else -> return null
        }.toLongOrNull(16) ?: return null

        // The hex is read as RRGGBBAA, so the lowest byte is alpha; ff8800ff gives alpha 255, red
        // 255, green 136, blue 0.
        return Color.fromARGB((rgba and 0xff).toInt(), (rgba shr 24 and 0xff).toInt(), (rgba shr 16 and 0xff).toInt(), (rgba shr 8 and 0xff).toInt())
    }

    override fun defaultChatSuggestions(value: String, sender: Audience): Collection<String> = NamedTextColor.NAMES.keys()
}
