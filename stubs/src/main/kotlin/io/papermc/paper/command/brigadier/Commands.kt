// Stand-in for Paper's Brigadier command registrar and CommandSourceStack: only the members AnimatedHolo calls.
package io.papermc.paper.command.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.tree.LiteralCommandNode
import org.bukkit.command.CommandSender

interface CommandSourceStack {
    val sender: CommandSender
}

interface Commands {
    /** Registers [node] under its literal and each alias; returns the labels registered. */
    fun register(node: LiteralCommandNode<CommandSourceStack>, description: String?, aliases: Collection<String>): Set<String>

    companion object {
        @JvmStatic fun literal(literal: String): LiteralArgumentBuilder<CommandSourceStack> = LiteralArgumentBuilder.literal(literal)
    }
}
