/*
 * Builds a Brigadier literal node from the builder lambda when an instance is constructed, and
 * stores it in a companion map shared by all instances and keyed by command name. entries then
 * returns the stored nodes whose owning plugin matches the given one.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.tree.LiteralCommandNode
import io.papermc.paper.command.brigadier.CommandSourceStack
import io.papermc.paper.command.brigadier.Commands
import org.bukkit.plugin.java.JavaPlugin

class BrigadierCommand(
    val command: String,
    val plugin: JavaPlugin,
    private val invocation: LiteralArgumentBuilder<CommandSourceStack>.() -> Unit,
) {
    val aliases = mutableListOf<String>()
    var description: String? = null

    init {
        // Equality is by name alone, so a second instance with the same name replaces the stored
        // node. The map keeps the first key object, so ownership stays with the first plugin.
        brigadier[this] = create()
    }

    private fun create(): LiteralCommandNode<CommandSourceStack> = Commands.literal(command).apply {
            this.invocation()
        }.build()

    internal fun isOwner(plugin: JavaPlugin): Boolean = this.plugin == plugin

    override fun equals(other: Any?): Boolean = (other is BrigadierCommand) && other.command == command
    override fun hashCode(): Int = command.hashCode()

    companion object {
        private val brigadier = mutableMapOf<BrigadierCommand, LiteralCommandNode<CommandSourceStack>>()

        // Returns a copied list of pairs, so later registrations do not change it.
        fun entries(plugin: JavaPlugin) = brigadier.toList().filter { it.first.isOwner(plugin) }
    }
}
