// Stand-in runtime (not Paper): the plug-in manager, scheduler, lifecycle manager and plug-in logger of the stand-in server.
package standin.paper

import io.papermc.paper.plugin.configuration.PluginMeta
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.*
import org.bukkit.Server
import org.bukkit.event.*
import org.bukkit.plugin.*
import org.bukkit.scheduler.BukkitScheduler
import org.bukkit.scheduler.BukkitTask

internal class StandInMeta(override val name: String, override val version: String) : PluginMeta

internal fun pluginLogger(name: String): Logger = object : Logger(name, null) {}.apply {
    useParentHandlers = false
    addHandler(object : Handler() {
        override fun publish(record: LogRecord) {
            val level = if (record.level == Level.INFO) "" else "${record.level}: "
            println("[$name] $level${SimpleFormatter().formatMessage(record)}")
            record.thrown?.printStackTrace(System.out)
        }
        override fun flush() {}
        override fun close() {}
    })
}

/**
 * Calls the @EventHandler methods (public ones, and private ones of the listener's own class) whose parameter type's
 * static getHandlerList() is the event's getHandlers(), by priority, as Bukkit does. The names in the system property
 * `standin.plugins` (comma-separated) count as installed and enabled plug-ins.
 */
class StandInPluginManager internal constructor(private val server: StandInServer) : PluginManager {
    private class Registered(val listener: Listener, val method: Method, val plugin: Plugin, val handler: EventHandler)

    private val handlers = IdentityHashMap<HandlerList, MutableList<Registered>>()
    private val registered = CopyOnWriteArrayList<Pair<Listener, Plugin>>()

    val listeners: List<Listener> get() = registered.map { it.first }

    /**
     * Bukkit throws IllegalPluginAccessException when the plug-in is not enabled, but this stub
     * registers the listener regardless.
     */
    override fun registerEvents(listener: Listener, plugin: Plugin) {
        registered += listener to plugin
        for (method in (listener.javaClass.methods + listener.javaClass.declaredMethods).toSet()) {
            val handler = method.takeUnless { it.isBridge }?.getAnnotation(EventHandler::class.java) ?: continue
            val type = method.parameterTypes.singleOrNull()?.takeIf { Event::class.java.isAssignableFrom(it) }
                ?: run { System.err.println("[Server] ${plugin.name} has an invalid EventHandler method signature: $method"); null }
                ?: continue
            method.isAccessible = true
            synchronized(handlers) { handlers.getOrPut(handlerList(type)) { mutableListOf() } += Registered(listener, method, plugin, handler) }
        }
    }

    private fun handlerList(type: Class<*>): HandlerList = generateSequence(type) { it.superclass }
        .firstNotNullOfOrNull { c -> c.declaredMethods.firstOrNull { it.name == "getHandlerList" && it.parameterCount == 0 && Modifier.isStatic(it.modifiers) } }
        ?.also { it.isAccessible = true }?.invoke(null) as? HandlerList
        ?: throw IllegalArgumentException("Unable to find handler list for event ${type.name}. Static getHandlerList method required!")

    internal fun unregister(plugin: Plugin) = synchronized(handlers) {
        registered.removeIf { it.second === plugin }
        handlers.values.forEach { list -> list.removeIf { it.plugin === plugin } }
    }

    override fun callEvent(event: Event) {
        val list = synchronized(handlers) { handlers[event.getHandlers()]?.sortedBy { it.handler.priority } } ?: return
        for (r in list) {
            if (r.handler.ignoreCancelled && event is Cancellable && event.isCancelled()) continue
            try {
                r.method.invoke(r.listener, event)
            } catch (e: InvocationTargetException) {
                System.err.println("[Server] Could not pass event ${event.javaClass.simpleName} to ${r.plugin.name}")
                e.cause?.printStackTrace()
            }
        }
    }

    /**
     * Bukkit's getPlugin finds only loaded plug-ins, but here a name listed in standin.plugins
     * also gives a new code-less Installed plug-in on each call, reported as enabled.
     */
    override fun getPlugin(name: String): Plugin? = server.plugins.firstOrNull { it.name == name }
        ?: System.getProperty("standin.plugins").orEmpty().split(',').firstOrNull { it.trim() == name }?.let { Installed(server, name) }

    override fun isPluginEnabled(name: String) = getPlugin(name)?.isEnabled == true
}

/** A plug-in named in `standin.plugins`: installed and enabled, with no code. */
private class Installed(override val server: StandInServer, override val name: String) : Plugin {
    override val pluginMeta: PluginMeta = StandInMeta(name, "1.0.0")
    override val description = PluginDescriptionFile(name, "1.0.0", "")
    override val dataFolder = File(server.root, "plugins/$name")
    override val isEnabled = true
    override val logger: Logger get() = pluginLogger(name)
}

/** Runs tasks when the server is ticked; [currentTick] counts the ticks. */
class StandInScheduler internal constructor() : BukkitScheduler {
    @Volatile var currentTick = 0
        private set
    private val tasks = CopyOnWriteArrayList<Task>()

    private inner class Task(val plugin: Plugin, val runnable: Runnable, var next: Int, val period: Int) : BukkitTask {
        @Volatile override var isCancelled = false
        override fun cancel() { isCancelled = true; tasks.remove(this) }
    }

    override fun runTask(plugin: Plugin, task: Runnable): BukkitTask = schedule(plugin, task, 1, 0)
    override fun runTaskTimer(plugin: Plugin, task: Runnable, delay: Long, period: Long) = schedule(plugin, task, delay, maxOf(1, period))

    private fun schedule(plugin: Plugin, task: Runnable, delay: Long, period: Long): BukkitTask =
        Task(plugin, task, currentTick + maxOf(1, delay).toInt(), period.toInt()).also { tasks += it }

    /**
     * Tasks run only when tick() is called, on the caller's thread, rather than on a server loop
     * that ticks by itself.
     */
    internal fun tick() {
        currentTick++
        for (task in tasks) {
            if (task.isCancelled || task.next > currentTick) continue
            if (task.period <= 0) tasks.remove(task) else task.next += task.period
            try {
                task.runnable.run()
            } catch (e: Throwable) {
                System.err.println("[Server] Task of ${task.plugin.name} generated an exception")
                e.printStackTrace()
            }
        }
    }

    internal fun cancelAll() = tasks.forEach { it.cancel() }
}

internal class StandInLifecycleManager : LifecycleEventManager<Plugin> {
    private val handlers = mutableListOf<Pair<LifecycleEventType<*>, LifecycleEventHandler<*>>>()

    override fun <E> registerEventHandler(eventType: LifecycleEventType<E>, handler: LifecycleEventHandler<in E>) {
        handlers += eventType to handler
    }

    @Suppress("UNCHECKED_CAST")
    fun <E> fire(type: LifecycleEventType<E>, event: E) =
        handlers.filter { it.first === type }.forEach { (it.second as LifecycleEventHandler<E>).run(event) }
}
