/*
 * Writes a hologram animation as its class's simple name and reads it back by matching that name
 * against the registered animation entries. Decoding an unknown name fails.
 */
package at.soltelin.animated_holo.lib.holo.animation

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AnimationSerializer : KSerializer<HologramAnimation<*>> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Animation", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: HologramAnimation<*>) {
        // Only the class name is written, so any per-hologram data the animation holds is not
        // stored.
        encoder.encodeString(value.javaClass.simpleName)
    }

    override fun deserialize(decoder: Decoder): HologramAnimation<*> {
        val animationName = decoder.decodeString()

        val animation = HologramAnimation.getEntries().find { it.javaClass.simpleName == animationName }

        // error throws IllegalStateException when no registered entry matches.
        return animation ?: error("Unknown animation: $animationName")
    }

}
