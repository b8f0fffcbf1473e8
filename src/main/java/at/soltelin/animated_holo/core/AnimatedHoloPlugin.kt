/*
 * Plugin entry point: on enable it records the singleton instance, initializes the shared library
 * for this package, then loads listener, config, hologram data and commands, enables placeholders,
 * starts metrics and registers an asynchronous update check.
 */
package at.soltelin.animated_holo.core

import at.soltelin.animated_holo._lib.minecraft.paper.base.FlauschigeLibraryPaper
import org.bstats.bukkit.Metrics
import at.soltelin.animated_holo.core.external_api.PlaceholderIntegration
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.core.holo.animation.AnimationListener
import at.soltelin.animated_holo.core.utils.scheduleAsync
import at.soltelin.rinth.project.version.listener.PaperVersionUpdateListener
import at.soltelin.rinth.project.version.onChanges
import at.soltelin.rinth.utils.checker.version.VersionChecker
import org.bukkit.plugin.java.JavaPlugin

class AnimatedHoloPlugin: JavaPlugin() {
    companion object {
        lateinit var instance: AnimatedHoloPlugin private set
    }

    override fun onEnable() {
        // Set first, since reading a lateinit property before it is assigned throws.
        instance = this
        FlauschigeLibraryPaper.init(this, AnimatedHoloPlugin::class.java.packageName)

        // Referencing a Kotlin object runs its initializer once, so these lines fix the load
        // order.
        AnimationListener //register listener for animation
        Configuration //load config
        Holograms //load data
        CommandRegister
        PlaceholderIntegration.enable(this)

        Metrics(this, 33396)

        PaperVersionUpdateListener(this) { audience ->
            scheduleAsync {
                val lib = VersionChecker.check("AnimatedHolo", channel)

                // A failed or null version diff ends the check without messaging.
                val versionDiff = lib.currentVersionDiff(server).getOrNull() ?: return@scheduleAsync
                versionDiff.onChanges { sendNewerVersionMessage(audience, this) }
            }
        }
    }
}
