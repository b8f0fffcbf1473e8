package at.soltelin.animated_holo

import at.soltelin.animated_holo.core.AnimatedHoloPlugin
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import java.io.File
import java.nio.file.Files

import standin.paper.StandInServer

/**
 * Starts the plug-in on a stand-in server in a new folder, as the server's loader does, after
 * [prepare] has seen the folder. Each test class runs in its own JVM, so each starts it once.
 */
fun startPlugin(prepare: (root: File) -> Unit = {}): StandInServer {
    // A new temporary folder on every call, so no settings from another run are picked up.
    val root = Files.createTempDirectory("aholo").toFile()
    // prepare runs before load, so files it writes are present when the plug-in reads them.
    prepare(root)
    val loader = AnimatedHoloPlugin::class.java.classLoader
    return StandInServer(root).apply {
        // plugin.yml comes from the plug-in's own class loader; the test fails here if it is
        // missing.
        load(loader.getResource("plugin.yml")!!.readText(), loader)
        start()
    }
}

/**
 * Ids match exactly, and an absent id throws instead of returning null.
 */
fun holo(id: String): HologramConfiguration = Holograms.first { it.id == id }

/**
 * Waits up to five seconds for [condition], which work on other threads makes true.
 */
fun eventually(condition: () -> Boolean): Boolean {
    // Polls every 20 ms until five seconds pass.
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        if (condition()) return true
        Thread.sleep(20)
    }
    // One last check, so a condition that turns true right at the deadline still counts.
    return condition()
}
