package at.soltelin.animated_holo.core.holo.raytrace

import at.soltelin.animated_holo._lib.minecraft.paper.base.internal.PaperListener
import at.soltelin.animated_holo.core.external_api.Dependency
import at.soltelin.animated_holo.core.external_api.DependencyCheck
import at.soltelin.animated_holo.core.holo.getTextDisplayOrNull
import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.attributes.HoverScaleAttribute
import at.soltelin.animated_holo.lib.holo.attributes.HoverTransitionAttribute
import at.soltelin.animated_holo.lib.holo.raytrace._events.RayTraceChangeEvent
import com.comphenix.protocol.PacketType
import com.comphenix.protocol.ProtocolLibrary
import com.comphenix.protocol.wrappers.WrappedDataValue
import com.comphenix.protocol.wrappers.WrappedDataWatcher
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.joml.Vector3f

/**
 * Shows a hovered hologram to the player at its hover scale, and the previously hovered one
 * back at its normal scale, by sending client-side metadata packets.
 */
internal class HologramAnimationListener : PaperListener() {

    /**
     * Spoofs the previous hologram back to its normal scale and the current one to its
     * scale multiplied by its [HoverScaleAttribute], each using its [HoverTransitionAttribute]
     * as the transition in ticks. Requires ProtocolLib.
     */
    @EventHandler
    private fun onRayTrace(event: RayTraceChangeEvent) {
        val player = event.player

        // Both packets are sent only when ProtocolLib is present; without it the event passes with
        // no visual change.
        DependencyCheck.require(Dependency.PROTOCOL_LIB) {
            event.previous?.let { prev ->
                val duration = prev.getAttribute(HoverTransitionAttribute::class.java)?.value?.toInt() ?: 0
                // The previous hologram is restored to its unmultiplied scale, using its own
                // transition length, so it animates back rather than snapping.
                player.spoofScale(prev, prev.scale, duration)
            }

            event.current?.let { curr ->
                val multiplier = curr.getAttribute(HoverScaleAttribute::class.java)?.value ?: return@require
                val duration = curr.getAttribute(HoverTransitionAttribute::class.java)?.value?.toInt() ?: 0
                player.spoofScale(curr, curr.scale * multiplier, duration)
            }
        }
    }

    /**
     * Spoofs a scale to this player for [holo], by creating a metadata packet with
     * [scale] and sending it to the player.
     * @see [ProtocolLibrary.getProtocolManager]
     */
    private fun Player.spoofScale(holo: HologramConfiguration, scale: Float, delayTicks: Int = 0) {
        // A hologram with no spawned text display gets no packet.
        val textDisplay = holo.getTextDisplayOrNull() ?: return

        val manager = ProtocolLibrary.getProtocolManager()

        val watcher = WrappedDataWatcher.getEntityWatcher(textDisplay)
        val scaleSerializer = watcher.toDataValueCollection().firstOrNull {
            // Index 12 is the scale entry; its serializer is borrowed from the entity's own
            // watcher, so this throws if the entity exposes no value at that index.
            it.index == 12
        }?.serializer!!
        val intSerializer = WrappedDataWatcher.Registry.get(Int::class.javaObjectType)

        val packet = manager.createPacket(PacketType.Play.Server.ENTITY_METADATA)
        packet.integers.write(0, textDisplay.entityId)

        // metadata indices: 8 = interpolation delay, 9 = interpolation duration, 12 = scale
        packet.dataValueCollectionModifier.write(0, listOf(
            WrappedDataValue(8, intSerializer, 0),
            WrappedDataValue(9, intSerializer, delayTicks),
            WrappedDataValue(12, scaleSerializer, Vector3f(scale, scale, scale)),
        ))

        // The packet is sent to this player only, so other players keep seeing the real scale and
        // the server-side entity is never changed.
        manager.sendServerPacket(this, packet)
    }
}
