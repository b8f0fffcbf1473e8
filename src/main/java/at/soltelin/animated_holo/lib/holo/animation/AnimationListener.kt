/*
 * Declares a pair of calls for switching animations on or off.
 */
package at.soltelin.animated_holo.lib.holo.animation

interface AnimationListener {

    fun enableAnimations()

    fun disableAnimations()

}
