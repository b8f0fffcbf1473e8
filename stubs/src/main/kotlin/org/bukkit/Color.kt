// Stand-in for Bukkit's Color: only the members AnimatedHolo calls.
package org.bukkit

/** An immutable ARGB colour; equal by value. */
class Color private constructor(private val argb: Int) {
    val alpha: Int get() = argb ushr 24
    val red: Int get() = (argb shr 16) and 0xFF
    val green: Int get() = (argb shr 8) and 0xFF
    val blue: Int get() = argb and 0xFF

    fun asRGB(): Int = argb and 0xFFFFFF
    fun asARGB(): Int = argb

    override fun equals(other: Any?): Boolean = other is Color && other.argb == argb
    override fun hashCode(): Int = argb

    companion object {
        /** Throws when [rgb] has bits above the low 24. */
        @JvmStatic fun fromRGB(rgb: Int): Color {
            require(rgb ushr 24 == 0) { "Extraneous data in: $rgb" }
            return Color(rgb or (0xFF shl 24))
        }

        @JvmStatic fun fromARGB(argb: Int): Color = Color(argb)

        @JvmStatic fun fromRGB(red: Int, green: Int, blue: Int): Color = fromARGB(255, red, green, blue)

        /** Throws when a component is outside 0..255. */
        @JvmStatic fun fromARGB(alpha: Int, red: Int, green: Int, blue: Int): Color {
            for ((n, v) in listOf("alpha" to alpha, "red" to red, "green" to green, "blue" to blue))
                require(v in 0..255) { "$n is not between 0-255: $v" }
            return Color((alpha shl 24) or (red shl 16) or (green shl 8) or blue)
        }
    }
}
