/*
 * Runs hologram animations on a repeating Bukkit task. Each tick it asks every spawned hologram's
 * animation whether to run at the current server tick, and runs it on that hologram's text
 * display.
 */
package at.soltelin.animated_holo.core.holo.animation

import at.soltelin.animated_holo.core.AnimatedHoloPlugin
import at.soltelin.animated_holo.core.Configuration
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.lib.holo.animation.AnimationListener as HoloAnimationListener

import org.bukkit.Bukkit
import org.bukkit.scheduler.BukkitTask

object AnimationListener : HoloAnimationListener {
    private var task: BukkitTask? = null

    init {
        // Touching the object loads it, which registers all animations
        HologramAnimationImpl

        if (Configuration.useAnimations) {
            enableAnimations()
        }
    }

    override fun enableAnimations() {
        // A running task means animations are already on, so a second timer is never scheduled.
        if (task != null) return

        // A delay of 0 and a period of 1 runs this every server tick.
        task =
            Bukkit.getScheduler().runTaskTimer(AnimatedHoloPlugin.instance, Runnable { Holograms.entities.forEach { (config, entity) ->
                config.animation?.let {
                    if (it.shouldInvoke(Bukkit.getCurrentTick())) {
                        it.invoke(config, entity)
                    }
                }
            } }, 0L, 1L)
    }

    override fun disableAnimations() {
        task?.cancel()
        task = null
    }
}
