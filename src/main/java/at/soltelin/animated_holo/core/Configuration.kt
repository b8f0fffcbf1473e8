package at.soltelin.animated_holo.core

import at.soltelin.animated_holo._lib.base.file.FileManager
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The plug-in's settings and holograms, kept in `config.json` in its data folder: created on the
 * first start, saved on every change and loaded on the next start.
 */
object Configuration {

    @Serializable
    private class Settings(
        var useAnimations: Boolean = true,
        var holograms: List<HologramConfiguration> = emptyList(),
    )

    private val json = Json { prettyPrint = true; encodeDefaults = true; ignoreUnknownKeys = true }
    private val file = FileManager(AnimatedHoloPlugin.instance.dataFolder, "config.json")
    /**
     * A missing file gives defaults, and unknown keys in an existing file are ignored. Malformed
     * JSON throws, which fails the object's initialisation.
     */
    private val settings: Settings = file.readString()?.let { json.decodeFromString<Settings>(it) } ?: Settings()

    init {
        // Writing right after loading creates the file on first start. Because of encodeDefaults,
        // it also adds any field that was missing.
        save()
    }

    val useAnimations: Boolean
        get() = settings.useAnimations

    var holograms: List<HologramConfiguration>
        get() = settings.holograms
        set(value) {
            // Only assigning the list saves. A hologram changed in place needs updateHolo.
            settings.holograms = value
            save()
        }

    /**
     * Saves a changed hologram and shows the change on its text display.
     */
    fun updateHolo(holo: HologramConfiguration) {
        save()
        Holograms.updateHologram(holo)
    }

    private fun save() {
        // Creates the file if needed before writing.
        file.createFile()
        file.write(json.encodeToString(settings))
    }
}
