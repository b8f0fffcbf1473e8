package at.soltelin.animated_holo._lib.minecraft.paper.base

import at.soltelin.animated_holo._lib.base.general.Reflector
import at.soltelin.animated_holo._lib.base.general.singleton
import at.soltelin.animated_holo._lib.minecraft.paper.base.command.BrigadierCommand
import at.soltelin.animated_holo._lib.minecraft.paper.base.command.CommandConfigurator
import at.soltelin.animated_holo._lib.minecraft.paper.base.internal.PaperListener

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents

import java.lang.reflect.Modifier

import org.bukkit.plugin.java.JavaPlugin

/**
 * Starts the library for a plug-in: its listeners and its commands.
 */
object FlauschigeLibraryPaper {

    /**
     * One entry per plug-in that started the library; commands built now belong to the last one.
     */
    val activeData = mutableListOf<InternalPluginData>()

    /**
     * Registers every [PaperListener] found under [packageName] that asks for it, and hands the
     * plug-in's commands to Paper when it asks for commands.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun init(plugin: JavaPlugin, packageName: String) {
        // Added first, so listener singletons created below, and any commands they build, find
        // this plug-in as the last entry.
        activeData += InternalPluginData(plugin)
        // The bare reference loads the object so that its initialiser runs before any listener
        // builds a command.
        CommandConfigurator

        Reflector.reflect(plugin.javaClass.classLoader, packageName)
            .getSubTypes(PaperListener::class.java)
            .filter { !Modifier.isAbstract(it.modifiers) }
            .mapNotNull { it.singleton() }
            .filter { it.registerAsListener }
            .forEach { plugin.server.pluginManager.registerEvents(it, plugin) }

        // The entries are read when Paper fires the event, not now, so commands built after init
        // are included.
        plugin.lifecycleManager.registerEventHandler(LifecycleEvents.COMMANDS) { event ->
            BrigadierCommand.entries(plugin).forEach { (command, node) ->
                event.registrar().register(node, command.description, command.aliases)
            }
        }
    }
}
