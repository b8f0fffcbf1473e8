// Stand-in for Brigadier's command nodes: only the members AnimatedHolo and the stand-in dispatcher use.
package com.mojang.brigadier.tree

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.suggestion.SuggestionProvider
import java.util.function.Predicate

abstract class CommandNode<S>(val name: String, val command: Command<S>?, val requirement: Predicate<S>) {
    private val childMap = LinkedHashMap<String, CommandNode<S>>()
    val children: Collection<CommandNode<S>> get() = childMap.values

    /**
     * Replaces a child of the same name, where Brigadier merges the new node's command and
     * children into the existing one.
     */
    fun addChild(node: CommandNode<S>) { childMap[node.name] = node }
    fun canUse(source: S): Boolean = requirement.test(source)
}

class LiteralCommandNode<S>(val literal: String, command: Command<S>?, requirement: Predicate<S>) :
    CommandNode<S>(literal, command, requirement)

class ArgumentCommandNode<S, T>(
    name: String,
    val type: ArgumentType<T>,
    command: Command<S>?,
    requirement: Predicate<S>,
    val customSuggestions: SuggestionProvider<S>?,
) : CommandNode<S>(name, command, requirement)
