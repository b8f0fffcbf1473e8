package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument

import net.kyori.adventure.audience.Audience

import org.bukkit.command.CommandSender

/**
 * The sender must also be an Audience, or the cast throws; tailIndex must lie within
 * mustBeCorrect.
 */
suspend inline fun CommandConfiguratorSuggestPreferredTailValue(argument: CommandArgument<*>, mustBeCorrect: Array<String>, tailIndex: Int, sender: CommandSender): Any? {
    return argument.type.parse(mustBeCorrect[tailIndex], sender as Audience)
}
