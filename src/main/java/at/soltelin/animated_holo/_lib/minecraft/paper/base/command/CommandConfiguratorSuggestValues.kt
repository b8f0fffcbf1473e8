package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.GreedyArgumentType

import net.kyori.adventure.audience.Audience

import org.bukkit.command.CommandSender

/**
 * The type must be a GreedyArgumentType; the whole remaining input is parsed as one string.
 */
suspend inline fun CommandConfiguratorSuggestValues(type: CommandArgumentType<*>, arg: String, sender: CommandSender): Any? {
    return (type as GreedyArgumentType<*>).parse(arg, sender as Audience)
}
