package at.soltelin.animated_holo.core

import at.soltelin.animated_holo.core.utils.Colors
import at.soltelin.animated_holo.core.utils.asRichString
import at.soltelin.animated_holo.core.utils.sendTranslated
import at.soltelin.rinth.project.version.MProjectVersionDifference

import net.kyori.adventure.audience.Audience

/**
 * Tells [audience] which newer version there is, how far behind the running one is, and where to
 * get it.
 */
fun sendNewerVersionMessage(audience: Audience, difference: MProjectVersionDifference) {
    val highlight = Colors.highlight.asRichString()
    // The replacements fill the message in order: newest version, current version, versions
    // behind, link. Without a download URL, a dash is shown.
    audience.sendTranslated("version.newer", replacements = arrayOf(
        highlight + difference.newest.version + "</color>",
        highlight + difference.current.version + "</color>",
        highlight + difference.versionsBehind + "</color>",
        difference.downloadUrl?.let { "<click:open_url:'$it'>$highlight$it</color></click>" } ?: "-",
    ))
}
