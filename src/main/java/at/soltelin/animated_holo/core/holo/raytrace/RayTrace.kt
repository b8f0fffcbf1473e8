package at.soltelin.animated_holo.core.holo.raytrace

import at.soltelin.animated_holo._lib.minecraft.paper.base.internal.PaperListener
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.core.holo.isHoloDebug
import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.attributes.HoverInteractionRangeMultiplierAttribute
import at.soltelin.animated_holo.lib.holo.attributes.HoverMaxInteractionRangeAttribute
import at.soltelin.animated_holo.lib.holo.attributes.HoverOffsetAttribute
import at.soltelin.animated_holo.lib.holo.position.toLocation
import at.soltelin.animated_holo.lib.holo.raytrace._events.RayTraceChangeEvent
import at.soltelin.animated_holo.lib.holo.raytrace._events.RayTraceClickEvent
import java.util.UUID
import kotlin.math.min
import net.kyori.adventure.text.Component
import org.bukkit.Particle
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerMoveEvent

/**
 * Registered as a listener; all hover state lives in the shared tracing map, keyed by player id.
 */
object RayTrace : PaperListener() {

    /**
     * The hologram each player currently looks at, by player id.
     * This is set when hovering a hologram and removed when unhovering it.
     */
    internal val tracing = mutableMapOf<UUID, HologramConfiguration>()

    /**
     * ### RayTrace
     * When a player moves, steps along their looking direction from the eye location, up to
     * [maxRayTraceDistance] blocks, and picks the nearest visible hologram close enough to the
     * current step.
     *
     * ### Post-logic
     * If a hologram got hit, it will be saved into [tracing] and, if it changed, a [RayTraceChangeEvent]
     * will be called.
     * If no hit was detected, the hologram registered in [tracing] is removed and a
     * [RayTraceChangeEvent] with no current hologram is called.
     */
    @EventHandler
    private fun onMove(event: PlayerMoveEvent) {
        /**
         * The player to perform the raytrace with.
         */
        val player = event.player

        /**
         * Height added per rich line of a hologram on top of its position.
         */
        val lineOffset = 0.1f

        /**
         * The base detection range around a step of the raytrace.
         */
        val baseSizeMultiplier = 1.1

        /**
         * Added detection range per block of distance between [origin] and the step.
         */
        val distanceMultiplier = 0.02

        /**
         * The step width of the raytrace, in blocks.
         */
        val accuracyMultiplier = 1.4

        /**
         * The max distance of the raytrace, in blocks.
         */
        val maxRayTraceDistance = 100

        /**
         * Increments with each iteration to move the current step further away.
         */
        var spacingMultiplier = accuracyMultiplier

        /**
         * The origin point for the raytrace to start from.
         */
        val origin = player.eyeLocation

        // Ends only by the distance break or by returning on a hit, so at most about 100 / 1.4 =
        // 71 steps run per move event.
        while (true) {
            /**
             * The current step, created by adding the looking direction to the [origin].
             */
            val loc = origin.toVector()
                .add(origin.direction.multiply(spacingMultiplier))
                .toLocation(player.world)

            // this is the end of the iteration
            if (loc.distance(origin) > maxRayTraceDistance) break

            // adjust multiplier accordingly
            spacingMultiplier += accuracyMultiplier

            // particle display for debugging, if holo-debug mode is on for the player
            if (player.isHoloDebug()) loc.world.spawnParticle(Particle.CRIT, loc, 1, 0.0, 0.0, 0.0, 0.0, null)

            /**
             * The detection range around the current step.
             */
            val sizeMultiplier = baseSizeMultiplier + distanceMultiplier * origin.distance(loc)

            // The first step with any hit wins, so a nearer hologram along the ray always beats a
            // farther one even if the farther one is closer to its step.
            val holo = Holograms
                // ignore all holograms that are not visible
                .filter {
                    // Filters run over every hologram on every step, so cost grows with steps
                    // times hologram count.
                    it.visible
                }
                // ignore all holograms outside their visibility and max interaction range
                .filter {
                    // holo-location
                    val hologramLocation = it.position.toLocation()
                        .add(0.0, ((it.getAttribute(HoverOffsetAttribute::class.java)?.value ?: 0f) + lineOffset * it.richLines.size).toDouble(), 0.0)

                    // With no max interaction range attribute, the limit is the visibility range
                    // alone.
                    val maxRange: Number = it.getAttribute(HoverMaxInteractionRangeAttribute::class.java)?.value ?: Int.MAX_VALUE
                    hologramLocation.distance(origin) <= min(it.visibilityRange, maxRange.toDouble())
                }
                // check for each remaining hologram if its location is within the detected point in the raytrace
                .filter {
                    // holo-location
                    val hologramLocation = it.position.toLocation()
                        .add(0.0, ((it.getAttribute(HoverOffsetAttribute::class.java)?.value ?: 0f) + lineOffset * it.richLines.size).toDouble(), 0.0)

                    /**
                     * Detection range, scaled by the hologram's interaction range multiplier.
                     */
                    val sensitivity = sizeMultiplier * (it.getAttribute(HoverInteractionRangeMultiplierAttribute::class.java)?.value ?: 1f)

                    // At 50 blocks the step radius is 1.1 + 0.02 * 50 = 2.1, times the hologram's
                    // multiplier, so far targets stay hittable despite the 1.4 block step gap.
                    sensitivity.toFloat() >= hologramLocation.distance(loc)
                }
                // distance relational to the loc position and the hologram
                .minByOrNull {
                    // holo-location
                    val hologramLocation = it.position.toLocation()

                    // Ties are broken by the raw position, without the hover offset and line
                    // height added in the filters.
                    hologramLocation.distance(loc)
                }

            // if we found a holo to look at, stop the raytrace
            holo?.let {
                // Sent on every move that hits, not only on change.
                if (player.isHoloDebug()) player.sendActionBar(Component.text(it.id))

                // Stored before comparing, so the map always holds the latest hit even when no
                // event follows.
                val old = tracing.put(player.uniqueId, it)
                // skip the process in case the hologram has not changed
                if (old == it) return

                // old is null on the first hover, which listeners receive as no previous hologram.
                RayTraceChangeEvent(player, old, it).callEvent()
                return
            }
        }

        // the raytrace did hit no hologram

        if (player.isHoloDebug()) player.sendActionBar(Component.text("null"))
        // Leaving nothing tracked fires no event, so moving while looking at empty space stays
        // silent.
        val previous = tracing.remove(player.uniqueId) ?: return

        // The event carries the removed hologram as previous so listeners can restore it.
        RayTraceChangeEvent(player, previous, null).callEvent()
    }

    /**
     * ## RayTraceClickEvent
     * Listens to the player's left and right clicks and, if they are looking at a hologram,
     * calls a [RayTraceClickEvent] for it.
     */
    @EventHandler
    private fun onInteract(event: PlayerInteractEvent) {
        /**
         * The player that did the click-interaction.
         */
        val player = event.player
        // Physical actions such as stepping on pressure plates count as neither click and are
        // ignored.
        if (!event.action.isLeftClick && !event.action.isRightClick) return

        // Uses the state from the last move event; a player who has not moved since a hologram
        // appeared has nothing tracked.
        val traced = player.tracedHologram() ?: return
        RayTraceClickEvent(player, traced).callEvent()
    }
}

/**
 * @return The [traced][RayTrace.tracing] hologram of the player.
 */
fun Player.tracedHologram(): HologramConfiguration? {
    // Null when the last raytrace hit nothing or the player never moved.
    return RayTrace.tracing[this.uniqueId]
}
