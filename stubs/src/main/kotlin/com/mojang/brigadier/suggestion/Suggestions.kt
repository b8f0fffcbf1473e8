// Stand-in for Brigadier's suggestion types: only the members AnimatedHolo and the stand-in dispatcher use.
package com.mojang.brigadier.suggestion

import com.mojang.brigadier.context.CommandContext
import java.util.concurrent.CompletableFuture

class Suggestion(val text: String)

class Suggestions(val list: List<Suggestion>)

/** [input] is the whole command line without the slash; [start] is where the argument being completed begins. */
class SuggestionsBuilder(val input: String, val start: Int) {
    private val result = mutableListOf<Suggestion>()
    val remaining: String get() = input.substring(start)

    fun suggest(text: String): SuggestionsBuilder = apply { result += Suggestion(text) }
    fun build(): Suggestions = Suggestions(result.toList())
    fun buildFuture(): CompletableFuture<Suggestions> = CompletableFuture.completedFuture(build())
}

fun interface SuggestionProvider<S> {
    fun getSuggestions(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions>
}
