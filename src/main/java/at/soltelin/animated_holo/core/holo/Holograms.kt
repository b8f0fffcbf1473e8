package at.soltelin.animated_holo.core.holo

import at.soltelin.animated_holo.core.Configuration
import at.soltelin.animated_holo.core.external_api.PlaceholderIntegration
import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.position.toLocation

import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.entity.TextDisplay
import org.bukkit.util.Transformation
import org.joml.Vector3f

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

/**
 * Spawns the hologram's text display, or updates the one it has, with every setting of the
 * hologram. The translation that an animation set is kept.
 */
fun HologramConfiguration.asTextDisplay(): TextDisplay {
    val location = position.toLocation()
    val entity = getTextDisplayOrNull()?.takeIf { it.isValid }?.also { it.teleport(location) }
        ?: location.world.spawn(location, TextDisplay::class.java)

    entity.text(MiniMessage.miniMessage().deserialize(richLines.joinToString("\n") { PlaceholderIntegration.apply(it) }))
    entity.billboard = billboard
    entity.transformation.let {
        entity.transformation = Transformation(it.translation, it.leftRotation, Vector3f(scale, scale, scale), it.rightRotation)
    }
    entity.alignment = textAlign
    entity.isShadowed = textShadow
    entity.backgroundColor = backgroundColor
    // A view range of 1 is 64 blocks.
    entity.viewRange = (visibilityRange / 64).toFloat()
    entity.isVisibleByDefault = visible
    entity.isPersistent = false

    Holograms.entities[this] = entity
    return entity
}

fun HologramConfiguration.getTextDisplayOrNull(): TextDisplay? = Holograms.entities[this]

/**
 * Removes the hologram's text display from the world and from [Holograms].
 */
fun HologramConfiguration.remove() {
    Holograms.entities.remove(this)?.remove()
}
