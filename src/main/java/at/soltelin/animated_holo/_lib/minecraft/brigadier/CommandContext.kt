package at.soltelin.animated_holo._lib.minecraft.brigadier

import net.kyori.adventure.audience.Audience

import org.bukkit.command.CommandSender

/**
 * What an execution, failure or suggestion sees: who typed [fullCommand], and the values read so
 * far.
 */
class CommandContext(
    val sender: CommandSender,
    val audience: Audience,
    val fullCommand: String,
    val arguments: CommandArgumentDataList,
    val args: Array<String>,
)

/**
 * The value read for [argument] from the word at [index].
 */
open class CommandArgumentData(
    val index: Int,
    open val value: Any?,
    val argument: CommandArgument<*>,
    val type: CommandArgumentType<*>,
)

/**
 * The values a greedy [argument] read from the words starting at [index].
 */
class GreedyCommandArgumentData(
    index: Int,
    values: List<Any?>,
    argument: CommandArgument<*>,
    type: CommandArgumentType<*>,
) : CommandArgumentData(index, values, argument, type) {
    /**
     * Overrides value with the list type so readers get a List without a cast. The superclass
     * holds the same list.
     */
    override val value: List<Any?> = values
}

/**
 * Data objects compare by identity, so re-adding one object keeps a single entry. The default set
 * iterates in insertion order, which greedyByType relies on for "first".
 */
class CommandArgumentDataList(val arguments: MutableSet<CommandArgumentData> = mutableSetOf()) {

    fun add(data: CommandArgumentData) {
        arguments += data
    }

    /**
     * The first greedy argument's values.
     */
    fun greedyByType(): GreedyCommandArgumentData? = arguments.filterIsInstance<GreedyCommandArgumentData>().firstOrNull()
}
