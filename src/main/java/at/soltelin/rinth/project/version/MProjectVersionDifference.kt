package at.soltelin.rinth.project.version

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One version of a project, as Modrinth's API lists it.
 */
@Serializable
data class MProjectVersion(
    @SerialName("version_number") val version: SemanticVersion,
    @SerialName("version_type") val type: MProjectVersionType,
    val loaders: List<String> = emptyList(),
    val files: List<File> = emptyList(),
) {
    @Serializable
    data class File(val url: String)
}

/**
 * How far the [current] version is behind the [newerVersions] that its channel follows.
 */
class MProjectVersionDifference(val current: SemanticVersion, newerVersions: List<MProjectVersion>) {
    /**
     * The highest version by semantic order, not the last in the list. Null when the list is
     * empty.
     */
    private val latest = newerVersions.maxByOrNull { it.version }

    /**
     * Every entry counts, so the list must already hold only newer versions of the followed
     * channels.
     */
    val versionsBehind: Int = newerVersions.size
    /**
     * With no newer versions, newest equals current.
     */
    val newest: SemanticVersion = latest?.version ?: current
    /**
     * The first file of the latest version only. Null when there is no version or it has no files.
     */
    val downloadUrl: String? = latest?.files?.firstOrNull()?.url
}

/**
 * Runs [block] when there is a newer version.
 */
fun MProjectVersionDifference.onChanges(block: MProjectVersionDifference.() -> Unit) {
    if (versionsBehind > 0) block()
}
