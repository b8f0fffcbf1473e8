package at.soltelin.animated_holo.lib.holo

import at.soltelin.animated_holo.lib.holo.animation.HologramAnimation
import at.soltelin.animated_holo.lib.holo.attributes.HologramAttribute
import at.soltelin.animated_holo.lib.holo.position.Position

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import org.bukkit.Color
import org.bukkit.entity.Display
import org.bukkit.entity.TextDisplay

/**
 * A hologram and all its settings. Its fields change while it is used as a map key, so it keeps
 * identity equality.
 */
@Serializable
class HologramConfiguration(
    val id: String,
    var position: Position,
    /** MiniMessage lines. */
    val richLines: MutableList<String> = mutableListOf(id),
    var billboard: Display.Billboard = Display.Billboard.CENTER,
    var scale: Float = 1f,
    var textAlign: TextDisplay.TextAlignment = TextDisplay.TextAlignment.CENTER,
    var textShadow: Boolean = false,
    /** Null is the display's default background. */
    @Serializable(with = ColorSerializer::class)
    var backgroundColor: Color? = null,
    var visibilityRange: Double = 64.0,
    var visible: Boolean = true,
    var animation: HologramAnimation<*>? = HologramAnimation.defaultAnimation,
    private val attributes: MutableList<HologramAttribute> = HologramAttribute.DEFAULT_ATTRIBUTES.toMutableList(),
) {

    /**
     * isInstance also matches subclasses. A missing attribute gives null, since casting null does
     * not throw.
     */
    fun <T : HologramAttribute> getAttribute(clazz: Class<out T>): T? = clazz.cast(attributes.firstOrNull { clazz.isInstance(it) })

    /**
     * Replaces the attribute of the same class, if there is one.
     */
    fun setAttribute(attribute: HologramAttribute) {
        // Removes every instance of the runtime class and its subclasses, then adds the new one.
        // An attribute of a superclass stays.
        removeAttribute(attribute.javaClass)
        attributes += attribute
    }

    fun removeAttribute(clazz: Class<out HologramAttribute>) {
        // Removes every match, not only the first.
        attributes.removeIf { clazz.isInstance(it) }
    }
}

/**
 * A colour as its ARGB number.
 */
private object ColorSerializer : KSerializer<Color> {
    /**
     * Stored as one JSON integer.
     */
    override val descriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.INT)

    /**
     * asARGB puts alpha in the top byte, so an opaque colour is negative as an Int. Opaque white
     * is 0xFFFFFFFF, which is -1.
     */
    override fun serialize(encoder: Encoder, value: Color) = encoder.encodeInt(value.asARGB())

    override fun deserialize(decoder: Decoder): Color = Color.fromARGB(decoder.decodeInt())
}
