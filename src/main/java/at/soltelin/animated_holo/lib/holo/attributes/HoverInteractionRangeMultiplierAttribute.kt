/*
 * Holds one Float and is serialized with its simple class name as the type.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
public class HoverInteractionRangeMultiplierAttribute(
    override val value: Float,
): HologramAttribute
