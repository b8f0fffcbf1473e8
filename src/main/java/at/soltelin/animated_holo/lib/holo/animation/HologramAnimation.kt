package at.soltelin.animated_holo.lib.holo.animation

import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.animation.list.BobbingAnimation
import kotlinx.serialization.Serializable
import org.bukkit.entity.TextDisplay

/**
 * Instances are serialized by class name and resolved back through the registry.
 */
@Serializable(with = AnimationSerializer::class)
abstract class HologramAnimation<AD : Any> (protected val defaultData: AD) {

    companion object {

        /**
         * Filled with the animations found when the plug-in starts; decoding finds only these.
         */
        internal val registry:MutableSet<HologramAnimation<*>> = mutableSetOf()

        /**
         * Returns the live registry typed as read-only.
         */
        fun getEntries() : Set<HologramAnimation<*>> {
            return registry
        }

        private var defaultChosen = false

        /**
         * BobbingAnimation until another is set. It is read on use, since BobbingAnimation's own
         * initialisation, when it comes first, runs this companion's before its instance exists.
         */
        var defaultAnimation : HologramAnimation<*>? = null
            get() = if (defaultChosen) field else BobbingAnimation
            set(value) { field = value; defaultChosen = true }

    }

    /**
     * Per-hologram state, keyed by configuration; a hologram without an entry reads defaultData.
     */
    private val savedData:MutableMap<HologramConfiguration, AD> = mutableMapOf()

    protected fun HologramConfiguration.data() : AD {
        return savedData[this] ?: defaultData
    }

    protected fun HologramConfiguration.editData(data: AD) {
        savedData[this] = data
    }

    /**
     * Reads the current or default state, then stores the consumer's result for this hologram.
     */
    protected fun HologramConfiguration.editData(consumer: (data: AD) -> AD) {
        savedData[this] = consumer(this.data())
    }

    abstract fun invoke(holo: HologramConfiguration, entity: TextDisplay)

    open fun shouldInvoke(currentTick:Int) : Boolean {
        return true
    }

}
