// Stand-in for Bukkit's Display and TextDisplay: only the members AnimatedHolo calls.
package org.bukkit.entity

import net.kyori.adventure.text.Component
import org.bukkit.Color
import org.bukkit.util.Transformation

interface Display : Entity {
    var billboard: Billboard
    /** A copy: changing its vectors does not change the entity until it is set back. */
    var transformation: Transformation
    var viewRange: Float

    enum class Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }
}

interface TextDisplay : Display {
    fun text(): Component?
    fun text(text: Component?)
    var alignment: TextAlignment
    var isShadowed: Boolean
    var backgroundColor: Color?

    enum class TextAlignment { CENTER, LEFT, RIGHT }
}
