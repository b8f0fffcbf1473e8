// Stand-in runtime (not Paper): the world, text displays, players and console of the stand-in server.
@file:Suppress("DEPRECATION", "OVERRIDE_DEPRECATION") // Audience routes every message through the deprecated MessageType overload
package standin.paper

import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import net.kyori.adventure.audience.MessageType
import net.kyori.adventure.identity.Identity
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.*
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.*
import org.bukkit.event.block.Action
import org.bukkit.event.player.*
import org.bukkit.util.Transformation
import org.joml.Quaternionf
import org.joml.Vector3f

internal fun plain(component: Component?) = component?.let { PlainTextComponentSerializer.plainText().serialize(it) } ?: ""

internal fun f2(d: Number): String = String.format(Locale.ROOT, "%.2f", d.toDouble())

/** Keeps spawned entities in [entities] and spawned particles in [particles]; spawns only TextDisplay. */
class StandInWorld internal constructor(val server: StandInServer, override val name: String) : World {
    val entities: MutableList<Entity> = CopyOnWriteArrayList()
    val particles: MutableList<Pair<Particle, Location>> = CopyOnWriteArrayList()
    val textDisplays: List<StandInTextDisplay> get() = entities.filterIsInstance<StandInTextDisplay>()

    override fun <T : Entity> spawn(location: Location, clazz: Class<T>): T {
        if (clazz != TextDisplay::class.java) throw UnsupportedOperationException("the stand-in spawns no ${clazz.name}")
        return clazz.cast(StandInTextDisplay(this, location.clone().also { it.world = this }).also { entities += it })
    }

    /** Prints `particle NAME x y z`. */
    override fun <T> spawnParticle(particle: Particle, location: Location, count: Int, offsetX: Double, offsetY: Double, offsetZ: Double, extra: Double, data: T?) {
        particles += particle to location.clone()
        // Records only the particle and a copy of the location; count, offsets, extra and data are
        // ignored, where Paper uses them to shape the particles.
        println("particle $particle ${f2(location.x)} ${f2(location.y)} ${f2(location.z)}")
    }
}

abstract class StandInEntity internal constructor(val server: StandInServer, location: Location, override val uniqueId: UUID) : Entity {
    protected var loc: Location = location.clone()
    protected var valid = true
    override val location: Location get() = loc.clone()
    override val world: World get() = loc.world
    override val entityId: Int = server.nextEntityId()
    override val isValid: Boolean get() = valid
    override var isPersistent = true
    override var isVisibleByDefault = true

    override fun teleport(location: Location): Boolean = valid.also { if (it) loc = location.clone() }
    /**
     * Only marks the entity invalid, so it stays in its world's list unless a subclass also
     * removes it, whereas Paper takes a removed entity out of the world.
     */
    override fun remove() { valid = false }
}

/** Keeps every property set on it; a new one has the identity transformation. */
class StandInTextDisplay internal constructor(private val home: StandInWorld, location: Location) :
    StandInEntity(home.server, location, UUID.randomUUID()), TextDisplay {
    private var content: Component? = Component.empty()
    private var parts = Transformation(Vector3f(), Quaternionf(), Vector3f(1f, 1f, 1f), Quaternionf())

    override fun text(): Component? = content
    override fun text(text: Component?) { content = text }
    override var billboard = Display.Billboard.FIXED
    override var viewRange = 1f
    override var alignment = TextDisplay.TextAlignment.CENTER
    override var isShadowed = false
    override var backgroundColor: Color? = null
    override var transformation: Transformation
        get() = copy(parts)
        set(value) { parts = copy(value) }

    private fun copy(t: Transformation) =
        Transformation(Vector3f(t.translation), Quaternionf(t.leftRotation), Vector3f(t.scale), Quaternionf(t.rightRotation))

    override fun remove() {
        super.remove()
        home.entities.remove(this)
    }

    fun describe(): String {
        fun v(v: Vector3f) = "${f2(v.x)},${f2(v.y)},${f2(v.z)}"
        val background = backgroundColor?.let { String.format("#%08X", it.asARGB()) } ?: "default"
        return "text_display #$entityId ${f2(loc.x)} ${f2(loc.y)} ${f2(loc.z)} text=\"${plain(content).replace("\n", "\\n")}\"" +
            " billboard=$billboard scale=${v(parts.scale)} translation=${v(parts.translation)} alignment=$alignment" +
            " shadowed=$isShadowed background=$background view_range=${f2(viewRange)} visible_by_default=$isVisibleByDefault"
    }
}

/** Prints what it is sent as `[name] text`, recorded in [messages] and [actionBar]. */
class StandInPlayer internal constructor(
    server: StandInServer, override val name: String, override var isOp: Boolean, val permissions: MutableSet<String>, location: Location,
) : StandInEntity(server, location, UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())), Player {
    val messages: MutableList<String> = CopyOnWriteArrayList()
    val actionBar: MutableList<String> = CopyOnWriteArrayList()

    override val player: Player get() = this
    override val eyeLocation: Location get() = location.add(0.0, 1.62, 0.0)
    /**
     * Always English, whereas Paper gives the locale the client reports.
     */
    override fun locale(): Locale = Locale.ENGLISH
    /**
     * An operator passes every check here; in Bukkit an operator still lacks permissions whose
     * default is false or that are set false.
     */
    override fun hasPermission(name: String) = isOp || name in permissions

    override fun sendMessage(source: Identity, message: Component, type: MessageType) {
        messages += plain(message)
        println("[$name] ${plain(message)}")
    }

    override fun sendActionBar(message: Component) {
        actionBar += plain(message)
        println("[$name action bar] ${plain(message)}")
    }

    /** Moves, then fires PlayerMoveEvent (handlers see the player at `to`, as in Paper); back to `from` when cancelled. */
    fun move(x: Double, y: Double, z: Double, yaw: Float = loc.yaw, pitch: Float = loc.pitch): Boolean {
        val from = location
        loc = Location(loc.world, x, y, z, yaw, pitch)
        return relocate(PlayerMoveEvent(this, from, location), from)
    }

    /** Fires PlayerTeleportEvent (handlers see the player at `from`), then moves to its `to` unless cancelled. */
    override fun teleport(location: Location) = valid && relocate(PlayerTeleportEvent(this, this.location, location.clone()), loc)

    private fun relocate(event: PlayerMoveEvent, back: Location): Boolean {
        server.pluginManager.callEvent(event)
        val world = back.world
        loc = (if (event.isCancelled()) back else event.to).clone()
        if (loc.world !== world) server.pluginManager.callEvent(PlayerChangedWorldEvent(this, world))
        return !event.isCancelled()
    }

    fun click() = server.pluginManager.callEvent(PlayerInteractEvent(this, Action.LEFT_CLICK_AIR))

    override fun toString() = "StandInPlayer{$name}"
}

/** An operator; prints what it is sent as `[Console] text`, recorded in [messages]. */
class StandInConsole internal constructor() : ConsoleCommandSender {
    val messages: MutableList<String> = CopyOnWriteArrayList()
    override val name = "CONSOLE"
    override val isOp = true
    /**
     * Passes every check, including permissions that Bukkit denies the console through a false
     * default.
     */
    override fun hasPermission(name: String) = true

    override fun sendMessage(source: Identity, message: Component, type: MessageType) {
        messages += plain(message)
        println("[Console] ${plain(message)}")
    }
}
