package at.soltelin.animated_holo.core.external_api

import org.bukkit.Bukkit

/**
 * Plug-ins that parts of AnimatedHolo use when they are installed, by their plug-in names.
 */
enum class Dependency(val pluginName: String) {
    PROTOCOL_LIB("ProtocolLib"),
    PLACEHOLDER_API("PlaceholderAPI"),
}

object DependencyCheck {

    /**
     * Runs [block] only when every one of [dependencies] is enabled on the server.
     */
    fun require(vararg dependencies: Dependency, block: () -> Unit) {
        // With no dependencies given, all() is true and block runs.
        if (dependencies.all { Bukkit.getPluginManager().isPluginEnabled(it.pluginName) }) block()
    }
}
