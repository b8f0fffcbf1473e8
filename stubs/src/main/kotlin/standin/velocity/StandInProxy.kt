// Stand-in runtime (not Velocity): a proxy with plug-in containers, @Subscribe dispatch and joining players.
@file:Suppress("DEPRECATION", "OVERRIDE_DEPRECATION") // Audience routes every message through the deprecated MessageType overload
package standin.velocity

import com.velocitypowered.api.event.EventManager
import com.velocitypowered.api.event.Subscribe
import com.velocitypowered.api.event.connection.PostLoginEvent
import com.velocitypowered.api.plugin.*
import com.velocitypowered.api.proxy.Player
import com.velocitypowered.api.proxy.ProxyServer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.file.Path
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import net.kyori.adventure.audience.MessageType
import net.kyori.adventure.identity.Identity
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

private fun record(name: String, message: Component, into: MutableList<String>) =
    PlainTextComponentSerializer.plainText().serialize(message).let { into += it; println("[$name] $it") }

/** Prints what it is sent as `[Proxy] text`, recorded in [messages]. */
class StandInProxy : ProxyServer {
    val messages: MutableList<String> = CopyOnWriteArrayList()
    private val containers = CopyOnWriteArrayList<PluginContainer>()

    override val pluginManager = object : PluginManager {
        override val plugins: Collection<PluginContainer> get() = containers.toList()
        override fun getPlugin(id: String) = Optional.ofNullable(containers.firstOrNull { it.description.id == id })
    }
    override val eventManager = StandInEventManager()

    fun addPlugin(container: PluginContainer) { containers += container }

    fun join(name: String, permissions: Set<String> = emptySet()) = StandInProxyPlayer(name, permissions).also { eventManager.fire(PostLoginEvent(it)) }

    override fun sendMessage(source: Identity, message: Component, type: MessageType) = record("Proxy", message, messages)
}

/** Calls the @Subscribe methods (private ones too) whose parameter accepts the fired event. */
class StandInEventManager internal constructor() : EventManager {
    private val subscribers = CopyOnWriteArrayList<Pair<Any, Method>>()

    override fun register(plugin: Any, listener: Any) {
        for (m in (listener.javaClass.methods + listener.javaClass.declaredMethods).toSet())
            if (m.isAnnotationPresent(Subscribe::class.java) && m.parameterCount == 1) subscribers += listener to m.also { it.isAccessible = true }
    }

    /**
     * Velocity's fire runs handlers asynchronously and returns a CompletableFuture of the event,
     * while this one runs them at once on the caller's thread and returns nothing.
     */
    fun fire(event: Any) {
        for ((listener, method) in subscribers) if (method.parameterTypes[0].isInstance(event)) try {
            method.invoke(listener, event)
        } catch (e: InvocationTargetException) {
            System.err.println("[Proxy] Could not pass ${event.javaClass.simpleName} to ${listener.javaClass.name}")
            e.cause?.printStackTrace()
        }
    }
}

class StandInPluginContainer(id: String, name: String?, version: String?, source: Path?) : PluginContainer {
    override val description = object : PluginDescription {
        override val id = id
        override val name = Optional.ofNullable(name)
        override val version = Optional.ofNullable(version)
        override val source = Optional.ofNullable(source)
    }
}

/** Prints what it is sent as `[name] text`, recorded in [messages]. */
class StandInProxyPlayer(val name: String, val permissions: Set<String> = emptySet()) : Player {
    val messages: MutableList<String> = CopyOnWriteArrayList()
    override fun hasPermission(permission: String) = permission in permissions
    override fun sendMessage(source: Identity, message: Component, type: MessageType) = record(name, message, messages)
}
