/*
 * Answers Paper's asynchronous tab completion for registered commands by walking the typed words
 * through the command's argument tree and offering what may come next. onTabComplete splits the
 * buffer into label and words, finds the matching CommandBuilder, then parses each finished word
 * against eligible arguments not yet used, collecting parsed values in a CommandArgumentDataList.
 * sendSuggestions then picks candidate arguments according to the optional-argument mode, filters
 * them, and fills the event's completions with those starting with the word being typed. Parsing
 * runs through runBlocking, so it blocks the completion thread.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentData
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentDataList
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBase
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBuilder
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext
import at.soltelin.animated_holo._lib.minecraft.brigadier.GreedyCommandArgumentData
import at.soltelin.animated_holo._lib.minecraft.brigadier.OptionalArgumentMode
import at.soltelin.animated_holo._lib.minecraft.brigadier.isOptional
import at.soltelin.animated_holo._lib.minecraft.brigadier.shouldSuggest
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.GreedyArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.NumberArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.isSuppressRangeWarning
import at.soltelin.animated_holo._lib.minecraft.paper.base.internal.PaperListener

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent

import kotlinx.coroutines.runBlocking

import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority

@Suppress("unused")
object TabCompleteListener : PaperListener(registerAsListener = false) {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private fun onTabComplete(event: AsyncTabCompleteEvent) {
        // Only command buffers are handled; other completion requests pass through untouched.
        if (!event.isCommand) return

        val sender = event.sender
        val fullCommand = event.buffer

        // Example: "/holo create " drops the slash, ends with a space, so it becomes ["holo",
        // "create", ""] and an empty word is being completed; "/holo cr" gives ["holo", "cr"].
        val commandParts = fullCommand
            .drop(1)
            .let {
                if (it.endsWith(' ')) {
                    it.dropLast(1).split(' ').plus("")
                } else {
                    it.split(' ')
                }
            }

        // A namespaced label such as "plugin:holo" becomes "holo", so it can match the command
        // name or an alias.
        val baseCommandLabel = commandParts
            .first()
            .substringAfterLast(":")

        val args = commandParts
            .drop(1)
            .toTypedArray()

        // Empty when only the label is typed, so every suggestion passes the prefix filter.
        val lastArg = args.lastOrNull() ?: ""

        // With no matching registered command the event is left alone for other handlers.
        val command = CommandConfigurator.registeredCommands.toList()
            .firstOrNull { it.command == baseCommandLabel || baseCommandLabel in it.aliases }
            ?: return

        // Current node in the argument tree, advanced as finished words are matched.
        var argument: CommandBase = command
        val argumentData = CommandArgumentDataList()
        // Keeps an argument from matching two words.
        val processedArguments = mutableSetOf<CommandArgument<*>>()

        if (args.isNotEmpty()) {
            // Every argument before the one being typed has to parse
            val correctArgs = args.dropLast(1).toTypedArray()

            for ((index, arg) in correctArgs.withIndex()) {
                // any stops at the first eligible argument that parses and passes the checks, so
                // the order of eligibleArguments decides which one wins.
                val matched = argument.commandInternal.eligibleArguments.toList()
                    .filterNot { processedArguments.contains(it.second) }
                    .any { (_, availableArg) ->
                        val type = availableArg.type
                        // A null parse result means the word does not fit this argument's type.
                        val parsedValue = runBlocking { type.parse(arg, sender) } ?: return@any false

                        // canUse is checked only for players; other senders skip it.
                        if (sender is Player && !availableArg.canUse(sender, fullCommand, argumentData, correctArgs)) {
                            return@any false
                        }

                        if (type is NumberArgumentType<*>) {
                            if (parsedValue !is Number) throw IllegalStateException()
                            // Any result other than true, including null, rejects the candidate.
                            if (type.allowRange(sender, parsedValue, !availableArg.isSuppressRangeWarning) != true) {
                                return@any false
                            }
                        }

                        if (type is GreedyArgumentType<*>) {
                            // A greedy argument takes every finished word from this index on, and
                            // each must parse alone; with four finished words at index 1, words 1
                            // to 3 are checked.
                            val greedyArgs = correctArgs.copyOfRange(index, correctArgs.size)
                            val parsedGreedyArgs = greedyArgs.map { runBlocking { type.parse(it, sender) } }

                            if (parsedGreedyArgs.none { it == null }) {
                                argumentData.add(
                                    GreedyCommandArgumentData(index, parsedGreedyArgs, availableArg, type)
                                )
                                processedArguments.add(availableArg)
                                // Nothing is left to match after a greedy argument, so suggestions
                                // are sent at once and the method ends.
                                sendSuggestions(command, argument, processedArguments, event, sender, fullCommand, argumentData, args, lastArg)
                                return
                            }
                            return@any false
                        } else {
                            val data = CommandArgumentData(index, parsedValue, availableArg, type)
                            argumentData.add(data)
                            processedArguments.add(availableArg)

                            // In non-ORDERED mode an optional argument is recorded but the node
                            // does not advance, so the next word is matched against the same node
                            // again.
                            if (availableArg.isOptional && command.baseInternal.optionalArgumentMode != OptionalArgumentMode.ORDERED) {
                                return@any true
                            }

                            argument = availableArg
                            true
                        }
                    }

                // A finished word that nothing matches clears all completions.
                if (!matched) {
                    event.completions = listOf()
                    return
                }
            }
        }

        sendSuggestions(command, argument, processedArguments, event, sender, fullCommand, argumentData, args, lastArg)
    }

    private fun sendSuggestions(
        command: CommandBuilder,
        argument: CommandBase,
        processedArgs: Set<CommandArgument<*>>,
        event: AsyncTabCompleteEvent,
        sender: CommandSender,
        fullCommand: String,
        data: CommandArgumentDataList,
        args: Array<String>,
        lastArg: String
    ) {
        // UNORDERED offers any unused eligible argument of the current node; otherwise the
        // children of the most recently added processed argument are offered, or the command's
        // top-level arguments when none was processed.
        val arguments = if (command.baseInternal.optionalArgumentMode == OptionalArgumentMode.UNORDERED) {
            argument.commandInternal.eligibleArguments
                .asSequence()
                .map { it.second }
                .filterNot { processedArgs.contains(it) }
                .distinct()
                .toList()
        } else {
            val lastProcessedArg = processedArgs.lastOrNull()
            lastProcessedArg?.commandInternal?.arguments ?: command.commandInternal.arguments
        }

        val availableArguments = arguments
            .filter { arg ->
                if (sender is Player && !arg.canUse(sender, fullCommand, data, args)) return@filter false
                if (!arg.shouldSuggest) return@filter false

                // An argument with override suggestions always stays; others must accept the typed
                // word through suggestType.
                return@filter arg.commandInternal.overrideSuggestions != null || arg.type.suggestType(lastArg, sender)
            }

        // Marking the event handled makes Paper use these completions.
        event.isHandled = true
        event.completions = listOf()
        val completions = event.completions()
        completions.clear()

        val commandContext = CommandContext(sender, sender, fullCommand, data, args)

        availableArguments
            .flatMap {
                // Override suggestions take precedence over the type's defaults.
                it.commandInternal.overrideSuggestions?.invoke(commandContext)
                    ?: it.type.defaultChatSuggestions(lastArg, sender)
            }
            .filter { it.startsWith(lastArg, ignoreCase = true) }
            .map { AsyncTabCompleteEvent.Completion.completion(it, null) }
            .forEach { completions.add(it) }
    }
}
