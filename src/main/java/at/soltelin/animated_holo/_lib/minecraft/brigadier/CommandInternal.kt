package at.soltelin.animated_holo._lib.minecraft.brigadier

/**
 * Marks members that the command framework uses for its own work rather than for command trees.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class CommandInternal
