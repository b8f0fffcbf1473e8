package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument

/**
 * The returned predicate reads the set on each call, so arguments added to it later still count as
 * tail arguments.
 */
fun CommandConfiguratorExecuteCommandSuccessTailArguments(receiver: MutableSet<CommandArgument<*>>): (CommandArgument<*>) -> Boolean {
    return { receiver.contains(it) }
}
