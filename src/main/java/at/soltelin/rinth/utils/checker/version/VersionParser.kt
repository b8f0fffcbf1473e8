/*
 * Registry of per-platform version lookups. Each parser is bound to a platform class and, given an
 * instance of that class plus a slug, returns a plugin's SemanticVersion or null. The companion
 * fills its set at class load from two guarded blocks, one for Paper and one for Velocity, so only
 * the blocks that run without throwing add parsers. Each entry also carries loader and Minecraft
 * version sets. Because equality is by class alone, the set holds at most one parser per class.
 */
package at.soltelin.rinth.utils.checker.version

import at.soltelin.animated_holo._lib.base.general.version.SemanticVersion
import at.soltelin.rinth.utils.checker.version.parse.MinecraftVersion
import at.soltelin.rinth.utils.checker.version.parse.ModrinthLoader

import kotlin.jvm.optionals.getOrNull

import org.bukkit.Bukkit

data class VersionParser<T : Any>(val clazz: Class<T>, private val parser: T.(String) -> SemanticVersion?) {
    var loaders: Set<ModrinthLoader> = emptySet()
    var versions: Set<MinecraftVersion> = emptySet()

    /**
     * The cast is unchecked: the caller must pass an instance of clazz, or the parser fails once
     * it uses its receiver.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(any : Any, slug : String) : SemanticVersion? {
        return parser(any as T, slug)
    }

    // parsers are identified by their class only
    override fun equals(other: Any?): Boolean {
        // The lambda and both sets are ignored, so a second parser for an already held class
        // compares equal and add returns false.
        return other is VersionParser<*> && other.clazz == clazz
    }

    override fun hashCode(): Int {
        return clazz.hashCode()
    }

    companion object : Iterable<VersionParser<*>> {
        private val _entries : MutableSet<VersionParser<*>> = mutableSetOf()

        /**
         * Returns the backing set itself typed as read-only, so later additions or removals show
         * through.
         */
        val entries : Set<VersionParser<*>> get() = _entries

        override fun iterator() : Iterator<VersionParser<*>> {
            return entries.iterator()
        }

        private fun add(parser : VersionParser<*>) : Boolean {
            return _entries.add(parser)
        }

        @Suppress("unused")
        private fun remove(parser : VersionParser<*>) : Boolean {
            return _entries.remove(parser)
        }

        @Suppress("unused")
        private fun remove(clazz : Class<*>) : Boolean {
            return _entries.removeIf { it.clazz == clazz }
        }

        // PAPER SPEC
        init {
            // runCatching swallows any throwable, so where the Bukkit classes cannot be loaded
            // this block adds nothing and class loading carries on.
            runCatching {
                // Looks the plugin up by name; a missing plugin yields null, while a malformed
                // version string makes parseOrThrow throw out of the parser.
                add(VersionParser(org.bukkit.Server::class.java) { slug ->
                    pluginManager.getPlugin(slug)?.pluginMeta?.version?.let { SemanticVersion.parseOrThrow(it) }
                }.also {
                    // The loader comes from the lowercased server name; for example a server named
                    // Paper gives the loader paper.
                    it.loaders = setOf(ModrinthLoader.of(Bukkit.getServer().name.lowercase()))
                })
                // Ignores the slug and parses the receiving plugin's own version.
                add(VersionParser(org.bukkit.plugin.java.JavaPlugin::class.java) { _ ->
                    SemanticVersion.parseOrThrow(pluginMeta.version)
                }.also {
                    it.loaders = setOf(ModrinthLoader.of(Bukkit.getServer().name.lowercase()))
                })
            }
        }

        // VELOCITY SPEC
        init {
            runCatching {
                // Treats the slug as a plugin id first, then falls back to the first plugin whose
                // display name equals it.
                add(VersionParser(com.velocitypowered.api.proxy.ProxyServer::class.java) { slug ->
                    val plugin = pluginManager.getPlugin(slug).getOrNull()
                        ?: pluginManager.plugins.find { it.description.name.getOrNull()==slug }

                    plugin?.description?.version?.getOrNull()?.let { SemanticVersion.parseOrThrow(it) }
                }.also {
                    it.loaders = setOf(ModrinthLoader.of("velocity"))
                })
                // Reads the receiving container's own version and ignores the slug; a container
                // with no version yields null.
                add(VersionParser(com.velocitypowered.api.plugin.PluginContainer::class.java) { _ ->
                    description.version.getOrNull()?.let { SemanticVersion.parseOrThrow(it) }
                }.also {
                    it.loaders = setOf(ModrinthLoader.of("velocity"))
                })
            }
        }
    }
}
