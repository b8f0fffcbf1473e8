// Stand-in for Velocity's ProxyServer and Player: only the members AnimatedHolo calls.
package com.velocitypowered.api.proxy

import com.velocitypowered.api.event.EventManager
import com.velocitypowered.api.plugin.PluginManager
import net.kyori.adventure.audience.Audience

interface ProxyServer : Audience {
    val pluginManager: PluginManager
    val eventManager: EventManager
}

interface Player : Audience {
    fun hasPermission(permission: String): Boolean
}
