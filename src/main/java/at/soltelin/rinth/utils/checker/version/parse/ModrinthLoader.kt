/*
 * Wraps a loader name in a value type that is built through the of factories.
 */
package at.soltelin.rinth.utils.checker.version.parse

data class ModrinthLoader private constructor(val name: String) {

    companion object {
        fun of(loader: String): ModrinthLoader {
            return ModrinthLoader(loader)
        }

        /**
         * Equal names collapse into one set element, since equality compares name.
         */
        fun of(vararg loaders: String): Set<ModrinthLoader> {
            return loaders.map { of(it) }.toSet()
        }
    }

}
