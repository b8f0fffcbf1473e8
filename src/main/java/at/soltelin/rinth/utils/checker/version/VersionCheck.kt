package at.soltelin.rinth.utils.checker.version

import at.soltelin.rinth.project.version.MProjectVersion
import at.soltelin.rinth.project.version.MProjectVersionDifference
import at.soltelin.rinth.project.version.MProjectVersionType

import java.net.URI

import kotlinx.serialization.json.Json

/**
 * Compares the installed version of the project [slug] with the versions Modrinth lists for
 * [channel].
 */
class VersionCheck(val slug: String, val channel: MProjectVersionType) {

    /**
     * The difference between the version installed on [platform] (read through its
     * [VersionParser]) and the newer versions listed for its loaders.
     */
    fun currentVersionDiff(platform: Any): Result<MProjectVersionDifference> = runCatching {
        // The first parser whose class matches the platform wins, so VersionParser's order decides
        // between parsers that both match.
        val parser = VersionParser.firstOrNull { it.clazz.isInstance(platform) }
            ?: throw VersionParseException("No version parser for ${platform.javaClass.name}")
        // A platform that reports no installed version of the slug fails the Result instead of
        // being compared against nothing.
        val current = parser(platform, slug) ?: throw VersionParseException("No installed version of $slug")
        val loaders = parser.loaders.map { it.name }

        // apiBase is read again on every call, so a property change takes effect at the next
        // check; the filter keeps versions of a followed type built for one of this platform's
        // loaders.
        val versions = json.decodeFromString<List<MProjectVersion>>(URI("$apiBase/v2/project/$slug/version").toURL().readText())
            .filter { channel.follows(it.type) && it.loaders.any { loader -> loader in loaders } }

        // Only strictly greater versions count, so an installed version equal to the newest is
        // zero behind.
        MProjectVersionDifference(current, versions.filter { it.version > current })
    }

    companion object {
        /**
         * Lets API responses carry fields that MProjectVersion does not declare.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Modrinth's API address; the system property `rinth.api` points it elsewhere.
         */
        val apiBase: String
            get() = System.getProperty("rinth.api", "https://api.modrinth.com")
    }
}
