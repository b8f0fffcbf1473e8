/*
 * Entry point that bundles a project slug and release channel into a VersionCheck, defaulting to
 * RELEASE.
 */
package at.soltelin.rinth.utils.checker.version

import at.soltelin.rinth.project.version.MProjectVersionType

object VersionChecker {
    fun check(slug: String, channel: MProjectVersionType = MProjectVersionType.RELEASE): VersionCheck {
        return VersionCheck(slug, channel)
    }
}
