package at.soltelin.rinth.project.version

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Modrinth's version channels, from the most to the least stable. A channel follows its own
 * versions and those of the more stable channels.
 */
@Serializable
enum class MProjectVersionType {
    @SerialName("release") RELEASE,
    @SerialName("beta") BETA,
    @SerialName("alpha") ALPHA;

    /**
     * Relies on declaration order, from most to least stable. BETA follows RELEASE and BETA but
     * not ALPHA, and ALPHA follows all three.
     */
    fun follows(type: MProjectVersionType): Boolean = type.ordinal <= ordinal
}

/**
 * The channel named by a version's label (`beta` → BETA), or null for another label.
 */
fun String.toMProjectVersionType(): MProjectVersionType? = MProjectVersionType.entries.firstOrNull { it.name.equals(this, true) }
