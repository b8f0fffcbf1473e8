/*
 * Starts the plug-in with default settings and checks what start-up leaves behind: the enabled
 * plug-in, the settings and bStats files, the registered listeners and the command with its
 * aliases.
 */
package at.soltelin.animated_holo

import java.io.File

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PluginStartTest {

    @Test
    fun `the plug-in starts with its settings, its listeners and its command`() {
        val server = startPlugin()
        assertTrue(server.plugins.single().isEnabled)
        // With no settings file present, start-up writes one with animations on.
        assertTrue(File(server.root, "plugins/AnimatedHolo/config.json").readText().contains("\"useAnimations\": true"))
        assertTrue(File(server.root, "plugins/bStats/config.yml").isFile)

        // Listeners are compared by class name as a set, so their order does not matter.
        assertEquals(
            setOf("RayTrace", "HologramRenderListener", "HologramAnimationListener", "PaperVersionUpdateListener"),
            server.pluginManager.listeners.map { it.javaClass.simpleName }.toSet(),
        )
        // The command is registered under its name and its three aliases.
        assertEquals(setOf("hologram", "holo", "aholo", "ahologram"), server.commands.keys)
    }
}
