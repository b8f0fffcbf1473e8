/*
 * Holds permission node strings as compile-time constants, which Kotlin inlines wherever they are
 * used.
 */
package at.soltelin.animated_holo.core.utils

object Permissions {
    const val BASE = "aholo.command.base"

    const val READ = "aholo.command.read"
    const val MODIFY = "aholo.command.modify"
}
