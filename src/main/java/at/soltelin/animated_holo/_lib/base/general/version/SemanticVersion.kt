/*
 * Parses version text with one regex, rebuilds the text, and orders versions. parseOrThrow only
 * wraps parseOrNull. compareTo checks the three numbers first, then whether each side has a
 * pre-release. When both do, it compares their dot-separated identifiers one by one.
 */
package at.soltelin.animated_holo._lib.base.general.version

import at.soltelin.rinth.utils.checker.version.VersionParseException
import at.soltelin.rinth.utils.serialize.SemanticVersionSerializer

import kotlinx.serialization.Serializable

/**
 * A version `major.minor.patch[-preRelease][+build]`, ordered as semantic versioning orders them:
 * a pre-release comes before its release, and build metadata is ignored.
 */
@Serializable(with = SemanticVersionSerializer::class)
data class SemanticVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val preRelease: String? = null,
    val build: String? = null,
) : Comparable<SemanticVersion> {

    /**
     * Leaves out the parts that are null, e.g. SemanticVersion(1, 2, 0, "rc.1") gives
     * "1.2.0-rc.1".
     */
    val version: String
        get() = "$major.$minor.$patch" + (preRelease?.let { "-$it" } ?: "") + (build?.let { "+$it" } ?: "")

    /**
     * The pre-release's label, such as `beta` in `1.0.0-beta.1`; null for a release.
     */
    val type: String?
        get() = preRelease?.substringBefore('.')?.takeWhile { it.isLetter() }?.ifEmpty { null }

    override fun compareTo(other: SemanticVersion): Int {
        // The build is never compared, so 1.0.0+a and 1.0.0+b compare as 0 while the data-class
        // equals still tells them apart.
        compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch }).let { if (it != 0) return it }
        // If only one side has a pre-release, compareValues(false, true) is negative, so
        // 1.0.0-beta sorts before 1.0.0; if neither has one, the result is 0.
        if (preRelease == null || other.preRelease == null) return compareValues(preRelease == null, other.preRelease == null)

        // Splitting on dots lets "beta.2" and "beta.10" match beta with beta and then compare 2
        // with 10 as numbers, giving -1 where a text comparison would put 10 first.
        val (own, others) = preRelease.split('.') to other.preRelease.split('.')
        for ((a, b) in own.zip(others)) {
            val (aNumber, bNumber) = a.toLongOrNull() to b.toLongOrNull()
            val result = when {
                aNumber != null && bNumber != null -> aNumber.compareTo(bNumber)
                // numeric identifiers come before alphanumeric ones
                aNumber != null -> -1
                bNumber != null -> 1
                else -> a.compareTo(b)
            }
            if (result != 0) return result
        }
        // If every shared identifier is equal, the longer list wins, so 1.0.0-beta sorts before
        // 1.0.0-beta.1.
        return own.size.compareTo(others.size)
    }

    override fun toString(): String = version

    companion object {
        /**
         * Accepts a leading v and a missing patch, so "v1.2" matches.
         */
        private val pattern = Regex("""v?(\d+)\.(\d+)(?:\.(\d+))?(?:-([0-9A-Za-z.-]+))?(?:\+([0-9A-Za-z.-]+))?""")

        /**
         * The input is trimmed first. A missing patch group is empty and becomes 0, and an empty
         * pre-release or build group becomes null.
         */
        fun parseOrNull(version: String): SemanticVersion? = pattern.matchEntire(version.trim())?.destructured
            ?.let { (major, minor, patch, preRelease, build) ->
                SemanticVersion(major.toInt(), minor.toInt(), patch.toIntOrNull() ?: 0, preRelease.ifEmpty { null }, build.ifEmpty { null })
            }

        fun parseOrThrow(version: String): SemanticVersion =
            parseOrNull(version) ?: throw VersionParseException("Not a semantic version: $version")
    }
}
