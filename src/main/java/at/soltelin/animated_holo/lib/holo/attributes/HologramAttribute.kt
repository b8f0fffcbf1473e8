/*
 * Declares the one-Float contract shared by hologram attributes, and holds the defaults plus the
 * implementation classes that are searched when deserializing by type name.
 */
package at.soltelin.animated_holo.lib.holo.attributes

import at.soltelin.animated_holo._lib.base.general.Reflector

import kotlinx.serialization.Serializable

@Serializable(with = HologramAttributeSerializer::class)
public interface HologramAttribute {

    public val value: Float

    public companion object {
        /**
         * This is a var, so the whole default set can be replaced at runtime.
         */
        public var DEFAULT_ATTRIBUTES: Set<HologramAttribute> = setOf(
            HoverScaleAttribute(1.5f),
            HoverTransitionAttribute(3f),
        )

        // all attribute implementations found in this package
        public val entries: Set<Class<out HologramAttribute>> = Reflector.reflect(
            this::class.java.classLoader,
            javaClass.packageName,
        ).getSubTypes(HologramAttribute::class.java).toSet()
    }
}
