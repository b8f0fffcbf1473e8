/*
 * Holds one step count; copy shares the constructor's internal visibility.
 */
package at.soltelin.animated_holo.lib.holo.animation.list

@ConsistentCopyVisibility
data class JumpingData internal constructor(val step: Int)
