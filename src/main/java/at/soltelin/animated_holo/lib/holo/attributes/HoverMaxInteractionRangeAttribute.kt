/*
 * Holds one Float; renaming this class breaks reading stored JSON that names it.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
public class HoverMaxInteractionRangeAttribute(
    override val value: Float,
): HologramAttribute
