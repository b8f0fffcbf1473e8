/*
 * Contract shared by platform listeners: the running plugin's parsed version, if any, plus its
 * release channel.
 */
package at.soltelin.rinth.project.version.listener

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import at.soltelin.rinth.project.version.MProjectVersionType

interface MUpdateListener {
    val version: SemanticVersion?
    val channel: MProjectVersionType
}
