package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentType

import net.kyori.adventure.audience.Audience

import org.bukkit.command.CommandSender

/**
 * Parsing is left to the type itself; the sender is passed on as an Audience and must be one.
 */
suspend inline fun CommandConfiguratorSuggestValue(type: CommandArgumentType<*>, string: String, sender: CommandSender): Any? {
    return type.parse(string, sender as Audience)
}
