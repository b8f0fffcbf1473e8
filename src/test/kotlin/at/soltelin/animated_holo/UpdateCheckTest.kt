/*
 * Builds temporary folders laid out like Modrinth's version endpoint and points the rinth.api
 * system property at them as file URIs. Because apiBase reads the property at every check, each
 * check can be sent to a different folder. Tests cover the announcement at start and when players
 * join, how newer versions are counted by channel and loader, how SemanticVersion parses and
 * orders, and the Velocity listener. The plug-in runs as 1.0.0 on the paper loader, as the
 * expected message shows.
 */
package at.soltelin.animated_holo

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import at.soltelin.rinth.project.version.MProjectVersionType
import at.soltelin.rinth.project.version.listener.VelocityVersionUpdateListener
import at.soltelin.rinth.project.version.onChanges
import at.soltelin.rinth.project.version.toMProjectVersionType
import at.soltelin.rinth.utils.checker.version.VersionChecker
import at.soltelin.rinth.utils.checker.version.VersionParseException

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

import net.kyori.adventure.audience.Audience

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

import standin.velocity.StandInPluginContainer
import standin.velocity.StandInProxy

/**
 * The update check against version lists in local folders that stand in for Modrinth's API.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class UpdateCheckTest {

    /**
     * The JSON array is written under v2/project/AnimatedHolo/version, the path VersionCheck
     * appends to the API base. The trailing "/" is removed because that path already starts with
     * one.
     */
    private fun api(vararg versions: String): String {
        val api = Files.createTempDirectory("modrinth").toFile()
        File(api, "v2/project/AnimatedHolo/version").apply { parentFile.mkdirs() }.writeText(versions.joinToString(",", "[", "]"))
        return api.toURI().toString().removeSuffix("/")
    }

    /**
     * Each entry defaults to a release for the paper loader. The file URL is what the announcement
     * quotes.
     */
    private fun version(number: String, type: String = "release", loader: String = "paper") =
        """{"version_number": "$number", "version_type": "$type", "loaders": ["$loader"], "game_versions": ["1.21.4"], "files": [{"url": "https://files.invalid/$number.jar"}]}"""

    /**
     * Only 1.1.0 counts as one version behind. 1.2.0 is for velocity, and the beta is outside the
     * release channel.
     */
    private val newer = "Version 1.1.0 is out; this server runs 1.0.0, 1 versions behind. Download: https://files.invalid/1.1.0.jar"

    /**
     * The property has to be set before startPlugin, because the start-up check reads it.
     */
    private val server = run {
        System.setProperty("rinth.api", api(version("1.0.0"), version("1.1.0"), version("1.2.0", loader = "velocity"), version("1.1.1-beta.1", "beta")))
        startPlugin()
    }
    /**
     * The check finishes on another thread, so its console message is awaited. The result is
     * computed once, when the class is built.
     */
    private val announced = eventually { server.console.messages.any { newer in it } }

    @Test
    fun `the console at start, and ops and version_checker players on join, hear of a newer release`() {
        assertTrue(announced)
        val op = server.join("Op", op = true)
        val checker = server.join("Checker", permissions = setOf("version_checker"))
        val other = server.join("Other")
        // Ops and holders of version_checker are told when they join.
        assertTrue(eventually { op.messages.any { newer in it } && checker.messages.any { newer in it } })
        // A missing message cannot be awaited with eventually, so the test waits a fixed time
        // before checking that Other heard nothing.
        Thread.sleep(300)
        assertEquals(emptyList<String>(), other.messages)
    }

    /**
     * Sets the property, then checks with the server as the platform. A failure stays inside the
     * Result.
     */
    private fun behind(channel: MProjectVersionType, api: String): Result<Int> {
        System.setProperty("rinth.api", api)
        return VersionChecker.check("AnimatedHolo", channel).currentVersionDiff(server).map { it.versionsBehind }
    }

    @Test
    fun `only newer versions of the followed channels and of this loader count`() {
        assertTrue(announced)
        // Neither 0.9.0 nor 1.0.0 is newer than 1.0.0, so the count is 0.
        assertEquals(0, behind(MProjectVersionType.RELEASE, api(version("0.9.0"), version("1.0.0"))).getOrThrow())
        var told = false
        // onChanges does not run its block when no version is newer.
        VersionChecker.check("AnimatedHolo").currentVersionDiff(server).getOrThrow().onChanges { told = true }
        assertEquals(false, told)
        // A version for another loader is ignored, however high its number.
        assertEquals(0, behind(MProjectVersionType.RELEASE, api(version("2.0.0", loader = "fabric"))).getOrThrow())
        assertEquals(0, behind(MProjectVersionType.RELEASE, api(version("1.0.1-beta.1", "beta"))).getOrThrow())
        // BETA follows beta versions but not alpha ones, which gives 1. ALPHA follows both, which
        // gives 2.
        assertEquals(1, behind(MProjectVersionType.BETA, api(version("1.0.1-beta.1", "beta"), version("1.0.1-alpha.1", "alpha"))).getOrThrow())
        assertEquals(2, behind(MProjectVersionType.ALPHA, api(version("1.0.1-beta.1", "beta"), version("1.0.1-alpha.1", "alpha"))).getOrThrow())
        // A folder that doesn't exist yields a failed Result instead of a thrown exception.
        assertTrue(behind(MProjectVersionType.RELEASE, "file:/nonexistent-modrinth").isFailure)
    }

    @Test
    fun `semantic versions parse and order as semantic versioning says`() {
        // The list is in semantic-version precedence: pre-releases come before the release,
        // numeric identifiers compare as numbers (2 before 11), "1.2" is read as 1.2.0, and a
        // leading "v" is accepted.
        val ordered = listOf("1.0.0-alpha", "1.0.0-alpha.1", "1.0.0-alpha.beta", "1.0.0-beta.2", "1.0.0-beta.11", "1.0.0-rc.1", "1.0.0", "1.0.1", "1.2", "v1.10.0")
            .map { SemanticVersion.parseOrThrow(it) }
        assertEquals(ordered, ordered.shuffled().sorted())
        assertEquals("1.2.0", ordered[8].version)
        // Build metadata after "+" plays no part in ordering.
        assertEquals(0, SemanticVersion.parseOrThrow("1.0.0+build.5").compareTo(SemanticVersion.parseOrThrow("1.0.0")))
        assertNull(SemanticVersion.parseOrNull("one.two"))
        // A lone "1" cannot be parsed: parseOrThrow throws VersionParseException, just as
        // parseOrNull gives null for "one.two".
        assertThrows(VersionParseException::class.java) { SemanticVersion.parseOrThrow("1") }

        // The pre-release tag supplies the type, a release has none, and "rc" maps to no channel.
        assertEquals(MProjectVersionType.BETA, SemanticVersion.parseOrThrow("1.0.0-beta.1").type?.toMProjectVersionType())
        assertNull(SemanticVersion.parseOrThrow("1.0.0").type)
        assertNull("rc".toMProjectVersionType())
    }

    @Test
    fun `the Velocity listener reads the plug-in's version and tells the proxy and permitted players`() {
        val proxy = StandInProxy()
        // The location of the test classes serves as the plug-in's source path.
        val source = Path.of(javaClass.protectionDomain.codeSource.location.toURI())
        // An unrelated plug-in is added so the listener has to pick out AnimatedHolo.
        proxy.addPlugin(StandInPluginContainer("other", "Other", "9.9.9", null))
        proxy.addPlugin(StandInPluginContainer("animatedholo", "AnimatedHolo", "1.2.0-beta.3", source))

        val heard = mutableListOf<Audience>()
        // The callback checks the version the listener read and records each audience it reports.
        val listener = VelocityVersionUpdateListener(proxy, this) { update, audience ->
            assertEquals("1.2.0-beta.3", update.version?.version)
            heard += audience
        }
        // The channel comes from the beta tag of the installed version.
        assertEquals(MProjectVersionType.BETA, listener.channel)
        // Building the listener already reports to the proxy itself.
        assertEquals(listOf<Audience>(proxy), heard)

        val checker = proxy.join("Checker", setOf("version_checker"))
        proxy.join("Other")
        // Only the player holding version_checker is added. Other joins without it and is not
        // told.
        assertEquals(listOf(proxy, checker), heard)
    }
}
