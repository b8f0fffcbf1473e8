/*
 * Converts attributes to and from a JSON object holding their simple class name and Float value.
 * Both directions go through JsonManager, so the stored shape matches that serializer.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import at.soltelin.animated_holo._lib.base.file.json.JsonManager

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object HologramAttributeSerializer : KSerializer<HologramAttribute> {

    override val descriptor: SerialDescriptor = JsonManager.serializer().descriptor

    override fun serialize(encoder: Encoder, value: HologramAttribute) {
        encoder.encodeSerializableValue(JsonManager.serializer(), JsonManager(
            "type" to value::class.java.simpleName,
            "value" to value.value,
        ))
    }

    override fun deserialize(decoder: Decoder): HologramAttribute {
        val json = decoder.decodeSerializableValue(JsonManager.serializer())

        // the attribute class is resolved by its simple name and built through its (Float) constructor
        val typeRaw = json.getString("type")
        // An unknown or missing name throws here instead of yielding null; if two classes share a
        // simple name, the first one in entries wins.
        val type = HologramAttribute.entries.firstOrNull { it.simpleName == typeRaw }!!
        val constructor = type.getConstructor(Float::class.javaPrimitiveType)
        constructor.isAccessible = true
        // A missing value throws before the constructor runs.
        return constructor.newInstance(json.getFloat("value")!!)
    }
}
