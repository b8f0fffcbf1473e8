// Stand-in runtime (not Paper): a server with one world, players, plug-ins, events, a ticked scheduler and a
// Brigadier dispatcher, which main() runs from standard input.
package standin.paper

import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.context.StringRange
import com.mojang.brigadier.suggestion.Suggestion
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import com.mojang.brigadier.tree.*
import io.papermc.paper.command.brigadier.*
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents
import java.io.File
import java.net.URLClassLoader
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.jar.JarFile
import kotlin.system.exitProcess
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor.RED
import org.bukkit.*
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

private class Source(override val sender: CommandSender) : CommandSourceStack

private typealias Node = CommandNode<CommandSourceStack>

/** A Paper stand-in whose plug-ins keep their data in root/plugins/NAME; it becomes Bukkit's server. */
class StandInServer(val root: File) : Server {
    private val entityIds = AtomicInteger()
    override val name = "Paper"
    override val version = "StandIn (MC: 1.21.4)"
    override val onlineMode = false
    val world = StandInWorld(this, "world")
    val console = StandInConsole()
    val players: MutableList<StandInPlayer> = CopyOnWriteArrayList()
    val plugins: MutableList<JavaPlugin> = CopyOnWriteArrayList()
    override val pluginManager = StandInPluginManager(this)
    override val scheduler = StandInScheduler()
    private val lifecycles = HashMap<JavaPlugin, StandInLifecycleManager>()
    val commands = LinkedHashMap<String, LiteralCommandNode<CommandSourceStack>>()

    init { Bukkit.setServer(this) }

    internal fun nextEntityId() = entityIds.incrementAndGet()

    override val currentTick get() = scheduler.currentTick
    override val onlinePlayers: Collection<Player> get() = players.toList()
    override val consoleSender get() = console
    override fun getWorld(name: String): World? = world.takeIf { it.name == name }
    override fun audiences(): Iterable<Audience> = listOf<Audience>(console) + players

    /** Reads name, version and main from [pluginYml], creates main from [classLoader] and initialises it. */
    fun load(pluginYml: String, classLoader: ClassLoader): JavaPlugin {
        val yml = Yaml().load<Map<String, Any?>>(pluginYml)
        val (name, version, main) = listOf("name", "version", "main").map { yml[it]?.toString() ?: throw IllegalArgumentException("plugin.yml has no $it") }
        val plugin = Class.forName(main, true, classLoader).getDeclaredConstructor().newInstance() as JavaPlugin
        val lifecycle = StandInLifecycleManager()
        plugin.init(this, StandInMeta(name, version), main, File(root, "plugins/$name"), pluginLogger(name), lifecycle)
        lifecycles[plugin] = lifecycle
        plugins += plugin
        return plugin
    }

    /** Loads [jar] with a class loader of its own, whose parent is the server's. */
    fun loadJar(jar: File): JavaPlugin = load(
        JarFile(jar).use { it.getInputStream(it.getJarEntry("plugin.yml") ?: throw IllegalArgumentException("$jar has no plugin.yml")).reader().readText() },
        URLClassLoader(arrayOf(jar.toURI().toURL()), javaClass.classLoader),
    )

    /** Marks [plugin] enabled and calls onEnable; when that throws, prints it and leaves the plug-in disabled. */
    fun enable(plugin: JavaPlugin) {
        if (plugin.isEnabled) return
        plugin.isEnabled = true
        try {
            plugin.onEnable()
            println("[Server] Enabled ${plugin.name} v${plugin.pluginMeta.version}")
        } catch (e: Throwable) {
            plugin.isEnabled = false
            System.err.println("[Server] Error occurred while enabling ${plugin.name}")
            e.printStackTrace()
        }
    }

    /** Enables every loaded plug-in, then fires the COMMANDS lifecycle event for each enabled one. */
    fun start() {
        plugins.forEach(::enable)
        val registrar = object : Commands {
            // Each label and alias is stored bare and lowercased, and a later registration
            // replaces an earlier one. Paper also registers each label under the plug-in's
            // namespace, which this stub does not.
            override fun register(node: LiteralCommandNode<CommandSourceStack>, description: String?, aliases: Collection<String>) =
                (listOf(node.literal) + aliases).map { it.lowercase() }.toSet().onEach { commands[it] = node }
        }
        val event = object : ReloadableRegistrarEvent<Commands> { override fun registrar() = registrar }
        plugins.filter { it.isEnabled }.forEach { lifecycles[it]?.fire(LifecycleEvents.COMMANDS, event) }
    }

    fun join(name: String, op: Boolean = false, permissions: Set<String> = emptySet()): StandInPlayer {
        // Every player joins at 0, 64, 0 in the one world, facing yaw and pitch 0, whereas Paper
        // places a player at their saved position or the world spawn.
        val player = StandInPlayer(this, name, op, permissions.toMutableSet(), Location(world, 0.0, 64.0, 0.0))
        players += player
        println("[Server] $name joined the game")
        pluginManager.callEvent(PlayerJoinEvent(player))
        return player
    }

    fun tick(n: Int = 1) = repeat(n) { scheduler.tick() }

    /** Disables the plug-ins, last loaded first, and cancels every task. */
    fun stop() {
        for (plugin in plugins.reversed().filter { it.isEnabled }) {
            try { plugin.onDisable() } catch (e: Throwable) { e.printStackTrace() }
            plugin.isEnabled = false
            pluginManager.unregister(plugin)
            println("[Server] Disabled ${plugin.name}")
        }
        scheduler.cancelAll()
    }

    // Brigadier dispatch. A node's text ends where line[pos] is a space (its children follow) or the line ends.

    private fun wordEnd(line: String, start: Int) = line.indexOf(' ', start).let { if (it < 0) line.length else it }

    /** The usable children, but only the literal if one matches the next word, as Brigadier does. */
    private fun relevant(node: Node, line: String, start: Int, src: Source): List<Node> {
        val usable = node.children.filter { it.canUse(src) }
        val word = line.substring(start, wordEnd(line, start))
        return usable.filter { it is LiteralCommandNode && it.literal == word }.ifEmpty { usable }
    }

    /** Where the child's text ends in [line] and the arguments with its value, or null when it does not match at [start]. */
    private fun match(child: Node, line: String, start: Int, args: Map<String, Any?>, src: Source): Pair<Int, Map<String, Any?>>? = when (child) {
        is LiteralCommandNode -> wordEnd(line, start).takeIf { line.substring(start, it) == child.literal }?.let { it to args }
        is ArgumentCommandNode<CommandSourceStack, *> -> StringReader(line).also { it.cursor = start }
            .let { r -> runCatching { child.type.parse(r, src) }.getOrNull()?.let { r.cursor to args + (child.name to it) } }
            ?.takeIf { it.first == line.length || line[it.first] == ' ' }
        else -> null
    }

    /** The node that the rest of [line] from [pos] leads to, with the arguments parsed on the way. */
    private fun parse(node: Node, line: String, pos: Int, args: Map<String, Any?>, src: Source): Pair<Node, Map<String, Any?>>? {
        if (line.substring(pos).isBlank()) return node to args
        for (child in relevant(node, line, pos + 1, src)) {
            val (end, childArgs) = match(child, line, pos + 1, args, src) ?: continue
            parse(child, line, end, childArgs, src)?.let { return it }
        }
        return null
    }

    /** Runs [line] (without the slash) for [sender]; false, with a message, when it is unknown or does not fit. */
    fun dispatch(sender: CommandSender, line: String): Boolean {
        val src = Source(sender)
        val label = line.substring(0, wordEnd(line, 0))
        val parsed = commands[label.lowercase()]?.takeIf { it.canUse(src) }?.let { parse(it, line, label.length, emptyMap(), src) }
        val command = parsed?.first?.command
            ?: return false.also { sender.sendMessage(Component.text("Unknown or incomplete command: $line", RED)) }
        return try {
            command.run(CommandContext(src, line, parsed.second))
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            sender.sendMessage(Component.text("An unexpected error occurred trying to execute that command", RED))
            false
        }
    }

    /** The completions of the last word of [line] (without the slash) for [sender]. */
    fun suggest(sender: CommandSender, line: String): List<String> = suggestions(sender, line).map { it.text }

    /** The completions of [line], each with the part of the line that accepting it replaces. */
    fun suggestions(sender: CommandSender, line: String): List<Suggestion> {
        val src = Source(sender)
        val space = line.indexOf(' ')
        if (space < 0) return commands.filter { (label, node) -> label.startsWith(line, true) && node.canUse(src) }.keys
            .map { Suggestion(StringRange(0, line.length), it) }
        val root = commands[line.substring(0, space).lowercase()]?.takeIf { it.canUse(src) } ?: return emptyList()
        return mutableListOf<Suggestion>().also { collect(root, line, space, emptyMap(), src, it) }.distinctBy { it.text }
    }

    // An argument node is only asked for its custom suggestions here. Brigadier falls back to the
    // argument type's own suggestions when a node has none (true and false for a boolean), but
    // this stub lists nothing for such a node.
    private fun collect(node: Node, line: String, pos: Int, args: Map<String, Any?>, src: Source, out: MutableList<Suggestion>) {
        val start = pos + 1
        val last = wordEnd(line, start) == line.length
        for (child in if (last) node.children.filter { it.canUse(src) } else relevant(node, line, start, src)) {
            val matched = match(child, line, start, args, src)
            if (matched != null && matched.first < line.length) collect(child, line, matched.first, matched.second, src, out)
            else if (child is LiteralCommandNode) { if (last && child.literal.startsWith(line.substring(start), true)) out += Suggestion(StringRange(start, line.length), child.literal) }
            else if (child is ArgumentCommandNode<CommandSourceStack, *> && (matched != null || last)) child.customSuggestions
                ?.getSuggestions(CommandContext(src, line, args), SuggestionsBuilder(line, start))?.join()?.list?.let { out += it }
        }
    }
}

/** Runs a stand-in server in the working directory with the plug-in jars given, and reads console lines. */
fun main(args: Array<String>) {
    val server = StandInServer(File(System.getProperty("user.dir")))
    args.forEach { server.loadJar(File(it)) }
    server.start()
    var player = server.join("Steve", op = true)
    while (true) {
        val line = readlnOrNull()?.trimEnd('\r') ?: break
        val w = line.trim().split(Regex("\\s+"))
        fun d(i: Int) = w[i].toDouble()
        try {
            when {
                line.isBlank() -> {}
                w == listOf("stop") -> break
                line.startsWith("/") -> server.dispatch(player, line.substring(1))
                line.startsWith("tab /") -> server.suggestions(player, line.substring(5)).let { list -> println("suggestions: " +
                    list.joinToString(", ") { it.text } + list.firstOrNull()?.let { " (replacing \"${line.substring(5 + it.range.start)}\")" }.orEmpty()) }
                line.startsWith("console /") -> server.dispatch(server.console, line.substring(9))
                w[0] == "move" && w.size == 4 -> player.move(d(1), d(2), d(3))
                w[0] == "move" && w.size == 6 -> player.move(d(1), d(2), d(3), d(4).toFloat(), d(5).toFloat())
                w[0] == "tp" && w.size == 4 -> player.location.let { player.teleport(Location(server.world, d(1), d(2), d(3), it.yaw, it.pitch)) }
                w == listOf("click") -> player.click()
                w[0] == "tick" && w.size <= 2 -> server.tick(w.getOrNull(1)?.toInt() ?: 1)
                w == listOf("entities") -> server.world.textDisplays.map { it.describe() }.ifEmpty { listOf("no text displays") }.forEach(::println)
                w[0] == "join" && w.size >= 2 -> (w.getOrNull(2) == "op").let { player = server.join(w[1], it, w.drop(if (it) 3 else 2).toSet()) }
                else -> throw NumberFormatException()
            }
        } catch (e: NumberFormatException) {
            println("lines: /command | tab /command | move x y z [yaw pitch] | tp x y z | click | tick [n] | entities" +
                " | console /command | join NAME [op] [permission...] | stop")
        }
    }
    server.stop()
    exitProcess(0)
}
