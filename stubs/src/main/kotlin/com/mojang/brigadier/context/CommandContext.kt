// Stand-in for Brigadier's CommandContext: only the members AnimatedHolo calls.
package com.mojang.brigadier.context

/** [input] is the whole command line without the slash. */
class CommandContext<S>(val source: S, val input: String, private val arguments: Map<String, Any?>) {
    fun <V> getArgument(name: String, clazz: Class<V>): V {
        require(name in arguments) { "No such argument '$name' exists on this command" }
        val value = arguments[name]
        require(value == null || clazz.isPrimitive || clazz.isInstance(value)) {
            "Argument '$name' is defined as ${value!!.javaClass.simpleName}, not $clazz"
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
