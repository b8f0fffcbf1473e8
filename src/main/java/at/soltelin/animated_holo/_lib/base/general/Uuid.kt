/*
 * Reads the millisecond timestamp a UUIDv7 stores in its first six big-endian bytes and turns it
 * into an Instant; java.util.UUID values are first rebuilt as Kotlin Uuids from their two longs.
 */
package at.soltelin.animated_holo._lib.base.general

import java.time.Instant
import java.util.UUID
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

// Reads the UUIDv7 timestamp (milliseconds since epoch) from the leading 48 bits.
@OptIn(ExperimentalUuidApi::class)
val UUID.v7EpochMillis: Long
    get() = Uuid.fromLongs(mostSignificantBits, leastSignificantBits).v7EpochMillis

@OptIn(ExperimentalUuidApi::class)
val Uuid.v7EpochMillis: Long
    get() {
        val b = toByteArray()
        var ts = 0L
        // Masking with 0xFF stops sign extension, so a byte of -1 adds 255.
        for (i in 0..5) ts = (ts shl 8) or (b[i].toLong() and 0xFFL)
        return ts
    }

val UUID.v7Instant: Instant
    @OptIn(ExperimentalUuidApi::class)
    get() = Uuid.fromLongs(mostSignificantBits, leastSignificantBits).v7Instant

@OptIn(ExperimentalUuidApi::class)
val Uuid.v7Instant: Instant
    get() = Instant.ofEpochMilli(v7EpochMillis)
