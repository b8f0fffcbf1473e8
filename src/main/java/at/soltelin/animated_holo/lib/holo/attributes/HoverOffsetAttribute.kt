/*
 * Wraps one Float as a HologramAttribute, serialized through its single constructor property.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
class HoverOffsetAttribute(override val value: Float) : HologramAttribute
