package at.soltelin.animated_holo._lib.minecraft.brigadier

/**
 * An argument of a command tree, named [name], read by [type], below [parent].
 */
class CommandArgument<T : CommandArgumentType<*>>(
    val name: String,
    val type: T,
    val parent: CommandBase,
) : CommandBase() {

    /**
     * Stored in meta under "optional" and read back by isOptional.
     */
    fun optional() {
        commandInternal.meta["optional"] = true
    }

    fun suggestions(suggestions: (CommandContext) -> Collection<String>) {
        // Replaces the type's default suggestions for this argument only.
        commandInternal.overrideSuggestions = suggestions
    }

    fun suggestions(suggestions: Set<String>) {
        // The same set is returned for every context.
        commandInternal.overrideSuggestions = { suggestions }
    }
}

/**
 * An optional argument may be left out; what follows it may then follow its parent.
 */
val CommandArgument<*>.isOptional: Boolean
    get() = commandInternal.meta["optional"] as? Boolean ?: false

/**
 * Every argument is offered; nothing in a tree hides one.
 */
val CommandArgument<*>.shouldSuggest: Boolean
    get() = true
