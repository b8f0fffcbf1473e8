// Stand-in for Brigadier's ArgumentType and StringArgumentType: only the members AnimatedHolo calls.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.StringReader

interface ArgumentType<T> {
    fun parse(reader: StringReader): T
    fun <S : Any> parse(reader: StringReader, source: S): T = parse(reader)
}

class StringArgumentType private constructor() : ArgumentType<String> {
    /**
     * Always greedy; Brigadier's word() and string() kinds are absent.
     */
    override fun parse(reader: StringReader): String = reader.remaining.also { reader.cursor = reader.string.length }

    companion object {
        @JvmStatic fun greedyString(): StringArgumentType = StringArgumentType()
    }
}
