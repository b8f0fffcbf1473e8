package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.GreedyArgumentType

import net.kyori.adventure.audience.Audience

import org.bukkit.command.CommandSender

/**
 * Only a GreedyArgumentType is accepted; any other type fails the cast with ClassCastException.
 */
suspend inline fun CommandConfiguratorSuggestPreferredGreedyValues(type: CommandArgumentType<*>, arg: String, sender: CommandSender): Any? {
    return (type as GreedyArgumentType<*>).parse(arg, sender as Audience)
}
