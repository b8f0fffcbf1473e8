// Stand-in for Brigadier's StringReader and Command: only the members AnimatedHolo and the stand-in dispatcher use.
package com.mojang.brigadier

import com.mojang.brigadier.context.CommandContext

class StringReader(val string: String) {
    var cursor: Int = 0
    val remaining: String get() = string.substring(cursor)
    fun canRead(): Boolean = cursor < string.length
}

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}
