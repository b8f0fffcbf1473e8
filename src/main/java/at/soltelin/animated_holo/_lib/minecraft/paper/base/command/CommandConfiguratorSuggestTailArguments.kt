package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument

/**
 * The predicate holds the live set, so later changes to it affect every check.
 */
fun CommandConfiguratorSuggestTailArguments(receiver: MutableSet<CommandArgument<*>>): (CommandArgument<*>) -> Boolean {
    return { receiver.contains(it) }
}
