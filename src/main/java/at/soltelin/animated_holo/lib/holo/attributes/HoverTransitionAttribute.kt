/*
 * Holds a single Float as its HologramAttribute value, serializable via kotlinx.serialization.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import kotlinx.serialization.Serializable

@Serializable
class HoverTransitionAttribute(override val value: Float) : HologramAttribute
