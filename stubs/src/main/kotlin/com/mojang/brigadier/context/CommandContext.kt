// Stand-in for Brigadier's CommandContext and StringRange: only the members AnimatedHolo and the stand-in dispatcher use.
package com.mojang.brigadier.context

/** [input] is the whole command line without the slash. */
class CommandContext<S>(val source: S, val input: String, private val arguments: Map<String, Any?>) {
    fun <V> getArgument(name: String, clazz: Class<V>): V {
        require(name in arguments) { "No such argument '$name' exists on this command" }
        val value = arguments[name]
        // Lets any value through for a primitive class, where Brigadier checks it against the
        // wrapper type.
        require(value == null || clazz.isPrimitive || clazz.isInstance(value)) {
            "Argument '$name' is defined as ${value!!.javaClass.simpleName}, not $clazz"
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}

/** The characters from [start] up to [end] of the command line. */
class StringRange(val start: Int, val end: Int)
