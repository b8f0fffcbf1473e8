/*
 * Serializes SemanticVersion as a plain string for kotlinx.serialization. Encoding writes the
 * object's version text, and decoding passes the decoded text to parseOrThrow.
 */
package at.soltelin.rinth.utils.serialize

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SemanticVersionSerializer : KSerializer<SemanticVersion> {

    /**
     * The STRING primitive kind makes formats such as JSON emit a bare string, not a nested
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("SemanticVersion", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: SemanticVersion) {
        encoder.encodeString(value.version)
    }

    override fun deserialize(decoder: Decoder): SemanticVersion {
        return SemanticVersion.parseOrThrow(decoder.decodeString())
    }

}
