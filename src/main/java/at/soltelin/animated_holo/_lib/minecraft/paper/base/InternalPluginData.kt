/*
 * Holds the plug-in that started the library, one entry per init call.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base

import org.bukkit.plugin.java.JavaPlugin

data class InternalPluginData(val plugin: JavaPlugin)
