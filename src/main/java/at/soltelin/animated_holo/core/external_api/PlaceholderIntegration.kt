package at.soltelin.animated_holo.core.external_api

import me.clip.placeholderapi.PlaceholderAPI

import org.bukkit.plugin.java.JavaPlugin

/**
 * Fills PlaceholderAPI's placeholders into hologram lines, when PlaceholderAPI is installed.
 */
object PlaceholderIntegration {
    /**
     * Set only after the check passes, so apply calls PlaceholderAPI only when it is enabled.
     */
    private var enabled = false

    fun enable(plugin: JavaPlugin) {
        // Without PlaceholderAPI nothing is logged, and apply returns lines unchanged.
        DependencyCheck.require(Dependency.PLACEHOLDER_API) {
            enabled = true
            plugin.logger.info("Hooked into PlaceholderAPI")
        }
    }

    /**
     * The line with its placeholders filled in, or the line as it is without PlaceholderAPI.
     */
    fun apply(line: String): String = if (enabled) PlaceholderAPI.setPlaceholders(null, line) else line
}
