/*
 * Carries one Float, overriding HologramAttribute's value, with a kotlinx-generated serializer.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
class HoverScaleAttribute(override val value: Float) : HologramAttribute
