/*
 * Wraps a raw version string in a value type that is built through the of factories.
 */
package at.soltelin.rinth.utils.checker.version.parse

data class MinecraftVersion private constructor(val raw: String) {

    companion object {
        fun of(raw: String): MinecraftVersion {
            return MinecraftVersion(raw)
        }

        /**
         * Duplicate strings collapse into one element, since equality compares raw.
         */
        fun of(vararg raw: String): Set<MinecraftVersion> {
            return raw.map { of(it) }.toSet()
        }
    }

}
