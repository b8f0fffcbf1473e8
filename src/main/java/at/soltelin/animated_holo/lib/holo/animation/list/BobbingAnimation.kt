/*
 * Moves a text display up and down. On even ticks, each hologram's stored offset steps by one and
 * reverses at ±15, and the display's vertical translation is set from it.
 */
package at.soltelin.animated_holo.lib.holo.animation.list

import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.animation.HologramAnimation
import at.soltelin.animated_holo.lib.holo.attributes.AnimationModifierAttribute
import org.bukkit.entity.TextDisplay
import org.bukkit.util.Transformation
import org.joml.Vector3f

object BobbingAnimation : HologramAnimation<BobbingData>(BobbingData(0)) {

    override fun shouldInvoke(currentTick: Int): Boolean {
        return currentTick % 2 == 0
    }

    override fun invoke(holo: HologramConfiguration, entity: TextDisplay) {
        holo.editData { data ->
            var newInc = data.increment
            val newOffset = if (data.increment) data.offset + 1 else data.offset - 1

            // For example, rising to 15 clears increment, so the next call gives 14.
            if (newOffset >= 15) newInc = false
            if (newOffset <= -15) newInc = true

            data.copy(offset = newOffset, increment = newInc).apply {
                val entityTrans = entity.transformation

                // Height is offset times the modifier (1 if absent) over 100, so offset 15 alone
                // gives 0.15.
                entity.transformation = Transformation(Vector3f(0f, (offset.toFloat() * (holo.getAttribute(AnimationModifierAttribute::class.java)?.value ?: 1f)) / 100, 0f), entityTrans.leftRotation, entityTrans.scale, entityTrans.rightRotation)
            }
        }
    }
}
