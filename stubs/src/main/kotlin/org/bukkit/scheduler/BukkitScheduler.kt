// Stand-in for Bukkit's scheduler: only the members AnimatedHolo and bStats 3.1.0 call.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin

interface BukkitScheduler {
    fun runTask(plugin: Plugin, task: Runnable): BukkitTask
    /** Runs [task] after [delay] ticks (at least one), then every [period] ticks until cancelled. */
    fun runTaskTimer(plugin: Plugin, task: Runnable, delay: Long, period: Long): BukkitTask
}

interface BukkitTask {
    val isCancelled: Boolean
    fun cancel()
}
