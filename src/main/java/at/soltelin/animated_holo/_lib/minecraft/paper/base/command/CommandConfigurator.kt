/*
 * Hands command builders to Brigadier through hooks placed in CommandBase.Internal, then does its
 * own parsing and completion of their arguments. Each command gets a root node and, when it has
 * arguments, one greedy string node "args". That node's text is split on spaces, and execution and
 * suggestion walk the builder's argument tree word by word. Each word is matched against eligible
 * arguments that have not been used yet. A command runs blocking on Brigadier's thread unless its
 * node carries a coroutine context, in which case it is launched there. The hooks exist only once
 * this object has been initialized.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentData
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentDataList
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBase
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBuilder
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext
import at.soltelin.animated_holo._lib.minecraft.brigadier.GreedyCommandArgumentData
import at.soltelin.animated_holo._lib.minecraft.brigadier.OptionalArgumentMode
import at.soltelin.animated_holo._lib.minecraft.brigadier.isOptional
import at.soltelin.animated_holo._lib.minecraft.brigadier.permission
import at.soltelin.animated_holo._lib.minecraft.brigadier.shouldSuggest
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.GreedyArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.NumberArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.isSuppressRangeWarning
import at.soltelin.animated_holo._lib.minecraft.paper.base.FlauschigeLibraryPaper

import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext as BrigadierCommandContext
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder

import io.papermc.paper.command.brigadier.CommandSourceStack

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.bukkit.command.CommandSender
import org.bukkit.command.ProxiedCommandSender
import org.bukkit.entity.Player
import org.bukkit.permissions.Permissible

object CommandConfigurator {

    /**
     * Each builder that passes through the registrar is added after its node is built and its
     * aliases are copied; being a set, an equal builder is kept once.
     */
    internal val registeredCommands = mutableSetOf<CommandBuilder>()

    init {
        // The plugin that owns the node is the last entry of FlauschigeLibraryPaper.activeData, so
        // registering while that list is empty throws NoSuchElementException.
        CommandBase.Internal.COMMAND_REGISTRAR = { commandBuilder ->
            BrigadierCommand(
                commandBuilder.command,
                FlauschigeLibraryPaper.activeData.last().plugin
            ) {

                // Brigadier hides and refuses the root node for senders lacking the builder's
                // permission, and a null permission lets every sender through; argument
                // requirements are checked later, during the tree walk.
                requires { stack ->
                    canUse(stack.sender, commandBuilder.permission)
                }

                // This runs when no words follow the command name, so the walk starts with an
                // empty array; the 1 is Brigadier's success count and is returned whatever the
                // command did.
                executes { context ->
                    executeCommand(context.source, commandBuilder, context.input, emptyArray())
                    1
                }

                if (commandBuilder.commandInternal.arguments.isNotEmpty()) {

                    val argumentName = "args"
                    // A greedy string takes the whole rest of the input, so Brigadier never
                    // rejects the words itself; matching them against the builder's tree is left
                    // to executeCommandAsync and suggest.
                    val argument = RequiredArgumentBuilder.argument<CommandSourceStack, String>(
                        argumentName, StringArgumentType.greedyString()
                    )
                    // Suggestions replace only the word being typed, not the whole greedy node.
                    argument.suggests { context, builder -> suggest(commandBuilder, context, builder.createOffset(builder.input.lastIndexOf(' ') + 1)) }
                    // Splitting "a  b" gives ["a", "", "b"]; the empty word is dropped later in
                    // executeCommandAsync.
                    argument.executes { context ->
                        val args = context.getArgument(argumentName, String::class.java).split(' ').toTypedArray()

                        executeCommand(context.source, commandBuilder, context.input, args)
                        1
                    }

                    then(argument)
                }
            }.also {
                it.aliases.addAll(commandBuilder.aliases)
                registeredCommands += commandBuilder
            }
        }

        // Every requirement must pass first; then a permission, where one is set, must be held,
        // and senders that are not Permissible skip only the permission check.
        CommandBase.Internal.COMMAND_CAN_USE = { sender, base, fullCommand, data, args ->
            val permission = base.permission
            val audience = (sender as? ProxiedCommandSender)?.callee ?: sender

            val context = CommandContext(sender, audience, fullCommand, data, args)
            if (base.argInternal.requirements.all { it.invoke(context) })
                if (permission != null && sender is Permissible) sender.hasPermission(permission) else true
            else false
        }

        // Walks from the node up through parents while the node is a CommandArgument, including
        // the first node that is not, and refuses if any node on that chain has a permission the
        // sender lacks. An argument with "x.y" under a builder with "x" needs both permissions;
        // senders that are not Permissible always pass.
        CommandBase.Internal.COMMAND_HAS_PERMISSION = { sender, base ->
            if (sender is Permissible) {
                generateSequence<CommandBase>(base) { if (it is CommandArgument<*>) it.parent else null }.none {
                    val permission = it.permission
                    permission != null && !sender.hasPermission(permission)
                }
            } else true
        }
    }

    /**
     * This blocks Brigadier's calling thread until executeCommandAsync returns; when the node has
     * a coroutine context, that return comes right after the launch, so only the launch is waited
     * for.
     */
    private fun executeCommand(
        source: CommandSourceStack,
        commandBuilder: CommandBuilder,
        fullCommand: String,
        stringArgs: Array<String>,
    ) {

        runBlocking { executeCommandAsync(source, stringArgs, commandBuilder, fullCommand) }
    }

    /**
     * Matches the typed words against the tree as [suggest] does, then runs the execution of the
     * node reached (or of an optional child whose word was left out), or the failure of the deepest
     * node matched when the words don't fit.
     */
    suspend fun executeCommandAsync(
        source: CommandSourceStack,
        stringArgs: Array<String>,
        commandBuilder: CommandBuilder,
        fullCommand: String,
    ) {
        val sender = source.sender
        // For a proxied sender, the callee becomes the audience given to range checks and to the
        // context, while the sender itself is still used for parsing and requirements.
        val audience = (sender as? ProxiedCommandSender)?.callee ?: sender
        // Empty words from repeated spaces are dropped.
        val words = stringArgs.filter { it.isNotEmpty() }.toTypedArray()

        // currentCommand is the node whose eligible arguments the next word is tried against.
        // deepest is the last node matched, whose fail or execution is used at the end.
        // foundCommands keeps an argument from matching twice, which matters when currentCommand
        // stays put after an optional match.
        var currentCommand: CommandBase = commandBuilder
        var deepest: CommandBase = commandBuilder
        val collectedData = CommandArgumentDataList()
        val foundCommands = mutableSetOf<CommandArgument<*>>()
        val isFound = foundCommands::contains
        fun context() = CommandContext(sender, audience, fullCommand, collectedData, words)

        var argPosition = 0
        while (argPosition < words.size) {
            // A number out of range has told the sender so already, so no failure follows it.
            var rangeRefused = false

            // The first eligible, unused argument whose type parses the word wins, so the order of
            // eligibleArguments settles words that several types accept.
            val hit = currentCommand.commandInternal.eligibleArguments.map { it.second }.filterNot(isFound).firstOrNull { command ->
                val type = command.type
                val result = command.type.argumentValue(words[argPosition], sender)
                    ?: return@firstOrNull false

                // Requirements are checked only for players; other senders skip them here.
                if (sender is Player && !command.canUse(sender, fullCommand, collectedData, words)) return@firstOrNull false

                // A NumberArgumentType must parse to a Number, otherwise this throws; any answer
                // from allowRange other than true refuses the word.
                if (type is NumberArgumentType<*>) {
                    if (result !is Number) throw IllegalStateException()
                    if (type.allowRange(audience, result, !command.isSuppressRangeWarning) != true) {
                        rangeRefused = true
                        return@firstOrNull false
                    }
                }

                // Greedy case: words [x, y, 5] with a required greedy argument at 0 and a number
                // child give start 1 and end 2, because "5" is the first word a follower accepts.
                // The greedy argument takes [x, y], argPosition becomes 1 and then 2 after the
                // increment, and "5" is matched against the greedy node's children. An optional
                // greedy argument may end at its own word, taking no words, so that word is tried
                // again against the children.
                if (type is GreedyArgumentType<*>) {
                    val following = command.commandInternal.eligibleArguments.map { it.second }
                        .filterNot(isFound)
                        .filter { it.type !is GreedyArgumentType<*> }
                    val start = if (command.isOptional) argPosition else argPosition + 1

                    // the greedy argument ends before the first word that a following argument accepts
                    val end = (start until words.size).firstOrNull { end ->
                        following.any {
                            it.type.argumentValue(words[end], sender) != null &&
                                (sender !is Player || it.canUse(sender, fullCommand, collectedData, words))
                        }
                    } ?: words.size

                    val greedyValues = words.copyOfRange(argPosition, end).map {
                        type.greedyArgumentValue(it, sender)
                    }
                    // Every word the greedy argument takes must parse through greedyArgumentValue;
                    // one null rejects the whole greedy argument.
                    if (greedyValues.any { it == null }) return@firstOrNull false

                    collectedData.add(GreedyCommandArgumentData(argPosition, greedyValues, command, type))
                    argPosition = end - 1
                } else collectedData.add(CommandArgumentData(argPosition, result, command, type))

                true
            }

            // A word that fits nothing ends the walk without any execution, running the deepest
            // node's fail if it has one.
            if (hit == null) {
                if (!rangeRefused) deepest.commandInternal.fail?.let { invoke(deepest, it, context()) }
                return
            }

            foundCommands += hit
            deepest = hit
            // Greedy and required arguments always move down the tree, and so does any match in
            // ORDERED mode. In UNORDERED mode an optional match leaves currentCommand in place, so
            // its sibling arguments stay eligible.
            if (hit.type is GreedyArgumentType<*> || !hit.isOptional || commandBuilder.baseInternal.optionalArgumentMode == OptionalArgumentMode.ORDERED)
                currentCommand = hit
            argPosition++
        }

        // A node without an execution runs the one of an optional child whose word was left out.
        val target = generateSequence(deepest) { node ->
            node.commandInternal.arguments.firstOrNull { it.isOptional && !isFound(it) }
        }.firstOrNull { it.commandInternal.execute != null }

        // The search starts at deepest and follows the first unused optional child until it finds
        // a node with an execution. If the chain ends without one, the fail of deepest runs
        // instead; with no fail either, nothing happens.
        val execution = target?.commandInternal?.execute
        if (target != null && execution != null) invoke(target, execution, context())
        else deepest.commandInternal.fail?.let { invoke(deepest, it, context()) }
    }

    /**
     * Without a coroutine context the invocation runs inline, and any Throwable, cancellation
     * included, is only printed. With one, it is launched in a new scope on that context and this
     * returns without waiting for it.
     */
    suspend fun invoke(
        base: CommandBase,
        invocation: suspend (CommandContext) -> Unit,
        context: CommandContext,
    ) {

        val coroutineContext = base.commandInternal.coroutineContext
        if (coroutineContext == null) {
            try {
                invocation.invoke(context)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else CoroutineScope(coroutineContext).launch {
            launchedInvocation(invocation, context)
        }
    }

    /**
     * The input minus the command name is split on spaces, and the last word is the one being
     * typed. "/cmd set " gives ["set", ""], so the typed word is empty and only "set" must match
     * the tree.
     */
    private fun suggest(
        commandBuilder: CommandBuilder,
        context: BrigadierCommandContext<CommandSourceStack>,
        builder: SuggestionsBuilder,
    ): CompletableFuture<Suggestions> {

        val sender = context.source.sender
        val fullCommand = context.input
        val args: Array<String> = context.input.split(' ').drop(1).toTypedArray()
        val currentArgString = args.lastOrNull() ?: ""

        var currentCommand: CommandBase = commandBuilder
        val collectedData = CommandArgumentDataList()
        val foundCommands = mutableSetOf<CommandArgument<*>>()

        // In UNORDERED mode the choices are the unused eligible arguments of currentCommand.
        // Otherwise they are the children of the most recently found argument, since mutableSetOf
        // keeps insertion order, or the root's arguments when none was found.
        fun sendSuggestions() {
            val choices: List<CommandArgument<*>> = (if (commandBuilder.baseInternal.optionalArgumentMode ==
                OptionalArgumentMode.UNORDERED)
                currentCommand.commandInternal.eligibleArguments.asSequence()
                    .map { it.second }
                    .filter { !foundCommands.contains(it) }
                    .distinct()
                    .toList()
            else foundCommands.lastOrNull()?.commandInternal?.arguments ?: commandBuilder.commandInternal.arguments)
                .filter { if (sender is Player) it.canUse(sender, fullCommand, collectedData, args) else true }

            // An argument with its own suggestions always offers them; otherwise its type decides.
            val commandContext = CommandContext(sender, sender, fullCommand, collectedData, args)
            // The kept strings are filtered by a case-insensitive prefix match against the word
            // being typed.
            choices.asSequence().filter { it.shouldSuggest }
                .filter { it.commandInternal.overrideSuggestions != null || it.type.suggestType(currentArgString, sender) }
                .flatMap {
                    it.commandInternal.overrideSuggestions?.invoke(commandContext)
                        ?: it.type.defaultChatSuggestions(currentArgString, sender)
                }
                .filter { it.startsWith(currentArgString, true) }
                .forEach { builder.suggest(it) }
        }

        // every argument before the one being typed has to be valid
        val mustBeCorrect = args.dropLast(1).toTypedArray()

        // Unlike execution, a word that fails here runs no fail; it only ends the suggestions.
        var argPosition = 0
        while (argPosition < mustBeCorrect.size) {
            val string = mustBeCorrect[argPosition]

            val hit = currentCommand.commandInternal.eligibleArguments.asSequence()
                .filterNot { foundCommands.contains(it.second) }
                .any {
                    val command = it.second
                    val type = command.type

                    // Brigadier's suggestion provider is not suspending, so each parse blocks the
                    // suggestion thread.
                    val result = runBlocking { command.type.argumentValue(string, sender) }
                    if (result == null) return@any false

                    if (sender is Player && !command.canUse(sender, fullCommand, collectedData, mustBeCorrect))
                        return@any false

                    if (type is NumberArgumentType<*>) {
                        if (result !is Number) throw IllegalStateException()
                        // Range checks here use the sender, not the proxied audience.
                        if (type.allowRange(sender, result, !command.isSuppressRangeWarning) != true) return@any false
                    }

                    // A greedy argument ends at the first position where every word before it
                    // parses as a greedy value and a following argument fully fits there. Fitting
                    // means the follower parses the word, meets its requirements with the trial
                    // greedy entry added, and passes its range check.
                    if (type is GreedyArgumentType<*>) {

                        val eligibleArgs = command.commandInternal.eligibleArguments
                            .map { it.second }
                            .filter { !foundCommands.contains(it) }
                            .filter { it.type !is GreedyArgumentType<*> }
                            .distinct()
                            .toList()

                        val start = if (command.isOptional) argPosition else argPosition + 1

                        // the greedy argument ends before the first position at which a following argument is valid
                        val greedyEnd = (start until mustBeCorrect.size).firstNotNullOfOrNull { end ->

                            val greedyValues = mustBeCorrect.copyOfRange(argPosition, end).map {
                                runBlocking { command.type.greedyArgumentValue(it, sender) }
                            }
                            if (greedyValues.any { it == null }) return@firstNotNullOfOrNull null

                            // The trial greedy entry goes into a copy of the data so a rejected
                            // end leaves collectedData untouched.
                            val temporaryData = CommandArgumentDataList(collectedData.arguments.toMutableSet())
                            temporaryData.add(GreedyCommandArgumentData(argPosition, greedyValues, command, type))

                            val followerFits = eligibleArgs.any {

                                val argResult = runBlocking { it.type.argumentValue(mustBeCorrect[end], sender) }
                                if (argResult == null) return@any false

                                if (sender is Player && !it.canUse(sender, fullCommand, temporaryData, mustBeCorrect))
                                    return@any false

                                val argType = it.type
                                if (argType is NumberArgumentType<*>) {
                                    if (argResult !is Number) throw IllegalStateException()
                                    if (argType.allowRange(sender, argResult, !it.isSuppressRangeWarning) != true) return@any false
                                }
                                return@any true
                            }

                            return@firstNotNullOfOrNull if (followerFits) end else null
                        } ?: mustBeCorrect.size

                        val greedyValues = mustBeCorrect.copyOfRange(argPosition, greedyEnd).map {
                            runBlocking { command.type.greedyArgumentValue(it, sender) }
                        }
                        if (greedyValues.any { it == null }) return@any false

                        collectedData.add(GreedyCommandArgumentData(argPosition, greedyValues, command, type))
                        foundCommands += command
                        currentCommand = command
                        // When the greedy argument reaches the word being typed, suggestions are
                        // built from the greedy node now and the walk stops. Otherwise argPosition
                        // lands on the last greedy word, and the increment moves it to the
                        // follower.
                        if (greedyEnd == mustBeCorrect.size) {
                            sendSuggestions()
                            return builder.buildFuture()
                        } else argPosition = greedyEnd - 1
                    } else {

                        collectedData.add(CommandArgumentData(argPosition, result, command, type))

                        foundCommands += command
                        // Same rule for moving down as in executeCommandAsync; the greedy branch
                        // above always moves down.
                        if (!command.isOptional || commandBuilder.baseInternal.optionalArgumentMode == OptionalArgumentMode.ORDERED)
                            currentCommand = command
                    }

                    return@any true
                }

            // One earlier word that fits no argument leaves the suggestions empty.
            if (!hit) return builder.buildFuture()

            argPosition++
        }

        // Reached only when every word before the typed one matched.
        sendSuggestions()

        return builder.buildFuture()
    }

    /**
     * A null permission lets any sender use the node.
     */
    private fun canUse(sender: CommandSender, permission: String?): Boolean {
        if (permission == null) return true
        return sender.hasPermission(permission)
    }

    /**
     * A failing invocation is kept from reaching the caller; even errors are only printed. A
     * cancellation still propagates.
     */
    private suspend inline fun launchedInvocation(invocation: suspend (CommandContext) -> Unit, context: CommandContext) {
        // Failures of the invocation are only printed, not rethrown
        try {
            invocation.invoke(context)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Parsing is left to the type itself.
     */
    private suspend inline fun CommandArgumentType<*>.argumentValue(string: String, sender: CommandSender): Any? {
        return parse(string, sender)
    }

    private suspend inline fun CommandArgumentType<*>.greedyArgumentValue(arg: String, sender: CommandSender): Any? {
        // The cast holds because callers reach this only after checking that the type is a
        // GreedyArgumentType.
        return (this as GreedyArgumentType<*>).parse(arg, sender)
    }
}
