// Stand-in for Paper's PluginMeta: only the members AnimatedHolo calls.
package io.papermc.paper.plugin.configuration

interface PluginMeta {
    val name: String
    val version: String
}
