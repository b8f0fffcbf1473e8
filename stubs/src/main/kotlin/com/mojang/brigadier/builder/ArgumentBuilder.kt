// Stand-in for Brigadier's argument builders: only the members AnimatedHolo calls.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.suggestion.SuggestionProvider
import com.mojang.brigadier.tree.ArgumentCommandNode
import com.mojang.brigadier.tree.CommandNode
import com.mojang.brigadier.tree.LiteralCommandNode
import java.util.function.Predicate

abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    /**
     * A plain list, so then() with a repeated name keeps both children until build, where the
     * later one replaces the earlier; Brigadier merges them on each then() call.
     */
    internal val arguments = mutableListOf<CommandNode<S>>()
    internal var command: Command<S>? = null
    internal var requirement: Predicate<S> = Predicate { true }

    protected abstract fun getThis(): T

    /** Builds the child node now: changes to [argument] after this call are not seen. */
    fun then(argument: ArgumentBuilder<S, *>): T = then(argument.build())
    fun then(argument: CommandNode<S>): T = getThis().also { arguments += argument }
    fun requires(requirement: Predicate<S>): T = getThis().also { this.requirement = requirement }
    fun executes(command: Command<S>?): T = getThis().also { this.command = command }

    abstract fun build(): CommandNode<S>

    internal fun <N : CommandNode<S>> N.withChildren(): N = apply { this@ArgumentBuilder.arguments.forEach { addChild(it) } }
}

class LiteralArgumentBuilder<S> private constructor(val literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>() {
    override fun getThis() = this
    override fun build(): LiteralCommandNode<S> = LiteralCommandNode(literal, command, requirement).withChildren()

    companion object {
        @JvmStatic fun <S> literal(name: String): LiteralArgumentBuilder<S> = LiteralArgumentBuilder(name)
    }
}

class RequiredArgumentBuilder<S, T> private constructor(val name: String, val type: ArgumentType<T>) :
    ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>() {
    private var suggestionsProvider: SuggestionProvider<S>? = null

    fun suggests(provider: SuggestionProvider<S>?): RequiredArgumentBuilder<S, T> = apply { suggestionsProvider = provider }
    override fun getThis() = this
    override fun build(): ArgumentCommandNode<S, T> =
        ArgumentCommandNode(name, type, command, requirement, suggestionsProvider).withChildren()

    companion object {
        @JvmStatic fun <S, T> argument(name: String, type: ArgumentType<T>): RequiredArgumentBuilder<S, T> = RequiredArgumentBuilder(name, type)
    }
}
