/*
 * Wraps a JSON object so it can be built from plain Kotlin pairs, read back as strings or floats,
 * and serialized as the bare object. The vararg constructor converts each value through
 * toJsonElement. Serializer hands both directions to JsonObject's own serializer, so the wrapper
 * adds no layer of its own to the output.
 */
package at.soltelin.animated_holo._lib.base.file.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * A JSON object of named values, written as that plain object.
 */
@Serializable(with = JsonManager.Serializer::class)
class JsonManager(val json: JsonObject) {

    /**
     * With duplicate keys, associate keeps the last pair given for that key.
     */
    constructor(vararg pairs: Pair<String, Any>) : this(JsonObject(pairs.associate { (key, value) -> key to value.toJsonElement() }))

    /**
     * Null for a missing key or a JSON null; a nested object or array makes jsonPrimitive throw
     * instead.
     */
    fun getString(key: String): String? = json[key]?.jsonPrimitive?.contentOrNull

    /**
     * Reads the primitive's text, so a quoted "1.5" parses as well; text such as "abc" gives null.
     */
    fun getFloat(key: String): Float? = json[key]?.jsonPrimitive?.floatOrNull

    object Serializer : KSerializer<JsonManager> {
        override val descriptor = JsonObject.serializer().descriptor

        override fun serialize(encoder: Encoder, value: JsonManager) =
            encoder.encodeSerializableValue(JsonObject.serializer(), value.json)

        override fun deserialize(decoder: Decoder): JsonManager =
            JsonManager(decoder.decodeSerializableValue(JsonObject.serializer()))
    }
}

/**
 * Numbers stay JSON numbers; anything else, booleans included, is stored as its toString text, so
 * true becomes the string "true".
 */
private fun Any.toJsonElement(): JsonElement = if (this is Number) JsonPrimitive(this) else JsonPrimitive(toString())
