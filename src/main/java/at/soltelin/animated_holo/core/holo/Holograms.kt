package at.soltelin.animated_holo.core.holo

import at.soltelin.animated_holo.core.Configuration
import at.soltelin.animated_holo.lib.holo.HologramConfiguration

import org.bukkit.entity.TextDisplay

object Holograms : Iterable<HologramConfiguration> {

    val entities = mutableMapOf<HologramConfiguration, TextDisplay>()

    override fun iterator(): Iterator<HologramConfiguration> {
        // Iteration covers only holograms that already have a display entity, not every configured
        // one.
        return entities.keys.iterator()
    }

    init {
        // Every configured hologram is built once when the object is first touched.
        Configuration.holograms.forEach { updateHologram(it) }
    }

    fun updateHologram(holo: HologramConfiguration) {
        holo.asTextDisplay()
    }
}
