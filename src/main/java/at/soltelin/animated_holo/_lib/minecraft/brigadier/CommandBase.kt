package at.soltelin.animated_holo._lib.minecraft.brigadier

import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.LiteralArgumentType

import kotlin.coroutines.CoroutineContext

import org.bukkit.command.CommandSender

/**
 * A node of a command tree: the command itself ([CommandBuilder]) or one of its arguments
 * ([CommandArgument]).
 */
abstract class CommandBase {

    /**
     * Every node holds its own data, so settings on one node never reach its siblings.
     */
    val commandInternal = CommandData()
    val argInternal = ArgumentData()

    class CommandData {
        val arguments = mutableListOf<CommandArgument<*>>()

        /**
         * The arguments that may follow this node: its children and, since an optional child may be
         * left out, the arguments that may follow that child.
         */
        val eligibleArguments: List<Pair<String, CommandArgument<*>>>
            get() = arguments.flatMap {
                // The recursion follows chains of optional arguments. For a → b (optional) → c,
                // this node offers a, or b and c when a is b. A required child ends the descent.
                listOf(it.name to it) + if (it.isOptional) it.commandInternal.eligibleArguments else emptyList()
            }

        // When null, the type's defaultChatSuggestions are used.
        var overrideSuggestions: ((CommandContext) -> Collection<String>)? = null
        var execute: (suspend (CommandContext) -> Unit)? = null
        var fail: (suspend (CommandContext) -> Unit)? = null
        var coroutineContext: CoroutineContext? = null
        // Holds "optional" and "permission". A later write replaces the earlier value.
        val meta = mutableMapOf<String, Any>()
    }

    class ArgumentData {
        val requirements = mutableListOf<(CommandContext) -> Boolean>()
    }

    fun <T : CommandArgumentType<*>> argument(name: String, type: T, block: CommandArgument<T>.() -> Unit = {}): CommandArgument<T> {
        // A literal matches the argument's name. A LiteralArgumentType shared by two arguments
        // keeps the last name it was given.
        if (type is LiteralArgumentType) type.name = name
        // The argument is added to the list before block runs, so its own children are built once
        // it is in place.
        return CommandArgument(name, type, this).also {
            commandInternal.arguments += it
            it.block()
        }
    }

    fun permission(permission: String) {
        commandInternal.meta["permission"] = permission
    }

    fun execute(invocation: suspend (CommandContext) -> Unit) {
        commandInternal.execute = invocation
    }

    /**
     * Runs when the typed words don't fit the tree below this node.
     */
    fun fail(invocation: suspend (CommandContext) -> Unit) {
        commandInternal.fail = invocation
    }

    /**
     * Whether the sender holds the permissions of this node and its parents and meets its
     * requirements.
     */
    fun canUse(sender: CommandSender, fullCommand: String, data: CommandArgumentDataList, args: Array<String>): Boolean =
        Internal.COMMAND_HAS_PERMISSION(sender, this) && Internal.COMMAND_CAN_USE(sender, this, fullCommand, data, args)

    /**
     * Hooks that the platform's command configurator fills in.
     */
    object Internal {
        // Must be set before any CommandBuilder is constructed, because its init calls this.
        lateinit var COMMAND_REGISTRAR: (CommandBuilder) -> Unit
        lateinit var COMMAND_CAN_USE: (CommandSender, CommandBase, String, CommandArgumentDataList, Array<String>) -> Boolean
        lateinit var COMMAND_HAS_PERMISSION: (CommandSender, CommandBase) -> Boolean
    }
}

/**
 * Null when permission() was never called.
 */
val CommandBase.permission: String?
    get() = commandInternal.meta["permission"] as? String
