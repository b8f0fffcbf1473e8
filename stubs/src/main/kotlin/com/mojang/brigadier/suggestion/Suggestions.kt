// Stand-in for Brigadier's suggestion types: only the members AnimatedHolo and the stand-in dispatcher use.
package com.mojang.brigadier.suggestion

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.context.StringRange
import java.util.concurrent.CompletableFuture

/** Takes the place of [range] of the command line when it is accepted. */
class Suggestion(val range: StringRange, val text: String) {
    fun apply(input: String): String = input.substring(0, range.start) + text + input.substring(range.end)
}

class Suggestions(val list: List<Suggestion>)

/** [input] is the whole command line without the slash; [start] is where the argument being completed begins. */
class SuggestionsBuilder(val input: String, val start: Int) {
    private val result = mutableListOf<Suggestion>()
    val remaining: String get() = input.substring(start)

    /**
     * Adds text even when it equals remaining, which Brigadier skips.
     */
    fun suggest(text: String): SuggestionsBuilder = apply { result += Suggestion(StringRange(start, input.length), text) }
    fun createOffset(start: Int): SuggestionsBuilder = SuggestionsBuilder(input, start)
    fun build(): Suggestions = Suggestions(result.toList())
    fun buildFuture(): CompletableFuture<Suggestions> = CompletableFuture.completedFuture(build())
}

fun interface SuggestionProvider<S> {
    fun getSuggestions(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions>
}
