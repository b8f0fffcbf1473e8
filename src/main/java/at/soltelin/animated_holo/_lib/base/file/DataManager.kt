package at.soltelin.animated_holo._lib.base.file

import java.io.InputStream
import java.net.URI
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * An abstract class for managing data from various sources such as files, resources, and more.
 * Provides methods for reading data as InputStream, ByteArray, or String, and checking data's read and write permissions.
 *
 * @property uri The URI associated with the data source.
 */
abstract class DataManager protected constructor(
    val uri: URI,
) {
    /**
     * Reads data as an InputStream.
     *
     * @return The InputStream of the data source or null if reading fails.
     */
    abstract fun readStream(): InputStream?

    /**
     * Reads data as a ByteArray.
     *
     * @return The ByteArray representation of the data source or null if reading fails.
     */
    open fun readBytes(): ByteArray? = readStream()?.use { it.readAllBytes() }

    /**
     * Reads data as a String with the specified character set.
     *
     * @param charset The character set used for encoding/decoding.
     * @return The String representation of the data source or null if reading fails.
     */
    open fun readString(charset: Charset = StandardCharsets.UTF_8): String? = readBytes()
        ?.let { String(it, charset) }

    /**
     * Checks whether the data source is readable.
     *
     * @return True if the data source is readable, false otherwise.
     */
    abstract fun isReadable(): Boolean

    /**
     * Checks whether the data source is writable.
     *
     * @return True if the data source is writable, false otherwise.
     */
    abstract fun isWritable(): Boolean

    /**
     * Returns a string representation of the data source.
     *
     * @return The string representation of the data source. If the data cannot be read, returns the superclass
     * implementation of [toString].
     */
    override fun toString(): String = readString() ?: super.toString()
}
