package at.soltelin.animated_holo._lib.base.file

import java.io.InputStream
import java.net.URL

/**
 * The `ResourceManager` class is a concrete implementation of the `DataManager` class, which is used to manage
 * resources by reading and providing access to `InputStream` objects representing the resource data.
 *
 * @property url The URL object representing the resource.
 */
class ResourceManager private constructor(val url: URL) : DataManager(url.toURI()) {

    /**
     * Creates a `ResourceManager` with the given `URL`.
     *
     * @param url The `URL` object representing the resource.
     * @return The `ResourceManager` object or `null` if creation fails.
     */
    companion object {
        /**
         * Wrapping construction catches the URISyntaxException from toURI, so a URL that is not a
         * valid URI gives null instead of throwing.
         */
        operator fun invoke(url: URL): ResourceManager? = runCatching { ResourceManager(url) }.getOrNull()
        /**
         * The resource is looked up relative to the class loader root, and a name that is not
         * found gives null.
         */
        operator fun invoke(urlString: String, classLoader: ClassLoader? = null): ResourceManager? =
            (classLoader ?: javaClass.classLoader)?.getResource(urlString)?.let {invoke(it)}
    }

    /**
     * Reads data from the resource and returns an `InputStream` representing the data.
     *
     * @return The `InputStream` of the resource data or null if reading fails.
     */
    @Deprecated("It's unlikely your action could not be performed with a bytearray.")
    override fun readStream(): InputStream? {
        // Each call opens a new stream that the caller must close; isReadable closes the one it
        // gets back.
        return runCatching { url.openStream() }.getOrNull()
    }

    /**
     * Checks whether the `ResourceManager` instance is readable.
     *
     * @return True if the `ResourceManager` instance is readable, false otherwise.
     */
    override fun isReadable() = readStream()?.also { it.close() } != null

    /**
     * The isWritable value is a boolean flag indicating the writable state of the ResourceManager instance. It is
     * false by default.
     */
    private var isWritable = false
    /**
     * The `isWritable` property returns a Boolean value indicating if the object can be written to.
     */
    override fun isWritable(): Boolean {
        // Nothing in the class ever sets this field, so resources always report as not writable.
        return isWritable
    }
}
