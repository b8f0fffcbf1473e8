// Stand-in for Velocity's plug-in lookup types: only the members AnimatedHolo calls.
package com.velocitypowered.api.plugin

import java.nio.file.Path
import java.util.Optional

interface PluginManager {
    val plugins: Collection<PluginContainer>
    fun getPlugin(id: String): Optional<PluginContainer>
}

interface PluginContainer {
    val description: PluginDescription
}

interface PluginDescription {
    val id: String
    val name: Optional<String>
    val version: Optional<String>
    val source: Optional<Path>
}
