/*
 * Hologram attribute holding one Float, rebuilt on load through its public Float constructor.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
public class AnimationModifierAttribute(
    override val value: Float,
): HologramAttribute
