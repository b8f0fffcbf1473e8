/*
 * Runs the /hologram commands as an op player and checks the TextDisplay entity each hologram
 * renders, the replies and the saved config.json. PER_CLASS shares one server and one player
 * across all tests. Each test moves the player to an x coordinate of its own and uses its own
 * hologram ids, so near, list and rendering never see another test's holograms. Animation tests
 * advance the server with tick, and the ray-trace test adds its own listener for the plug-in's
 * events.
 */
package at.soltelin.animated_holo

import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.core.holo.getTextDisplayOrNull
import at.soltelin.animated_holo.lib.holo.animation.list.BobbingAnimation
import at.soltelin.animated_holo.lib.holo.attributes.HoverOffsetAttribute
import at.soltelin.animated_holo.lib.holo.attributes.HoverScaleAttribute
import at.soltelin.animated_holo.lib.holo.raytrace._events.RayTraceChangeEvent
import at.soltelin.animated_holo.lib.holo.raytrace._events.RayTraceClickEvent
import at.soltelin.animated_holo.lib.utils.ColorArgumentType

import java.io.File

import kotlinx.coroutines.runBlocking

import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

import org.bukkit.Color
import org.bukkit.Location
import org.bukkit.entity.Display
import org.bukkit.entity.TextDisplay
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/**
 * The /hologram commands, the rendering, the animation and the ray trace, with the plug-in running
 * on the stand-in server.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HologramTest {
    /**
     * One server for the whole class, because PER_CLASS gives the class a single instance.
     */
    private val server = startPlugin()
    private val player = server.join("Steve", op = true)

    /**
     * The replies are joined with newlines, so a reply that spans several lines can be checked
     * with one contains.
     */
    private fun run(line: String): String {
        player.messages.clear()
        server.dispatch(player, line)
        return player.messages.joinToString("\n")
    }

    /** Places the player at a spot of its own, away from the other tests' holograms. */
    private fun at(x: Double, yaw: Float = 0f, pitch: Float = 0f) = player.move(x, 64.0, 0.0, yaw, pitch)

    /**
     * The !! makes a test fail at once if the hologram has no rendered entity.
     */
    private fun display(id: String): TextDisplay = holo(id).getTextDisplayOrNull()!!
    /**
     * Serializing to plain text drops MiniMessage tags such as <red>, so tests compare only the
     * visible words.
     */
    private fun text(id: String) = PlainTextComponentSerializer.plainText().serialize(display(id).text()!!)

    @Test
    fun `create places a unique hologram at the player, facing a fixed way`() {
        // The player faces yaw 90 and pitch 30, yet the entity is placed at yaw 0 and pitch 0.
        player.move(100.5, 70.0, 3.0, 90f, 30f)
        assertTrue(run("holo create a").contains("Created the hologram a."))
        val location = display("a").location
        assertEquals(listOf(100.5, 70.0, 3.0, 0.0, 0.0), listOf(location.x, location.y, location.z, location.yaw.toDouble(), location.pitch.toDouble()))
        assertEquals("a", text("a"))
        assertEquals(BobbingAnimation, holo("a").animation, "the default animation")

        // Ids clash regardless of case, so "A" is refused and exactly one "a" remains.
        assertTrue(run("holo create A").contains("A hologram named A already exists."))
        assertEquals(1, Holograms.count { it.id.equals("a", true) })

        // The console is refused because it is no player, and no hologram b comes into being.
        server.dispatch(server.console, "holo create b")
        assertTrue(server.console.messages.last().contains("Only players can use this command."))
        assertTrue(Holograms.none { it.id == "b" })
    }

    @Test
    fun `near and list name the holograms within reach`() {
        // At x 2000 nothing lies within 30 blocks.
        at(2000.0)
        assertTrue(run("holo near 30").contains("Found 0 holograms within 30 blocks."))
        run("holo create n1")
        // Without a distance, list uses 20 and uses the singular "hologram" for a count of one.
        assertTrue(run("holo list").contains("Found 1 hologram within 20 blocks:\n › n1"))
        // n2 is placed 5 blocks from n1, so a radius of 30 finds both.
        at(2005.0)
        run("holo create n2")
        val near = run("holo near 30")
        assertTrue(near.contains("Found 2 holograms within 30 blocks:") && near.contains("› n1") && near.contains("› n2"), near)
    }

    @Test
    fun `move, tp and delete do what they say`() {
        at(3000.0)
        run("holo create m")
        // move copies the player's new spot and yaw 45 into the entity's location and the stored
        // position.
        player.move(3007.0, 70.0, 7.0, 45f, 10f)
        assertTrue(run("holo move m").contains("Moved the hologram m to you."))
        assertEquals(3007.0, display("m").location.x)
        assertEquals(45f, holo("m").position.yaw)

        // The player goes elsewhere first so the teleport visibly returns them to the hologram's
        // position.
        at(3100.0)
        assertTrue(run("holo tp m").contains("Teleported you to the hologram m."))
        assertEquals(listOf(3007.0, 70.0, 7.0), player.location.let { listOf(it.x, it.y, it.z) })

        // The entity is kept before the delete so the test can check afterwards that it was
        // removed from the world.
        val entity = display("m")
        assertTrue(run("holo delete m").contains("Deleted the hologram m."))
        assertFalse(entity.isValid)
        assertTrue(Holograms.none { it.id == "m" })
        // Deleting also saves, so the id no longer appears in the settings file.
        assertFalse(File(server.root, "plugins/AnimatedHolo/config.json").readText().contains("\"m\""))
    }

    @Test
    fun `text edits change the rendered lines`() {
        at(4000.0)
        run("holo create t")
        // The tag is stored with the line but does not appear in the rendered plain text.
        run("holo edit t text addline <red>second line")
        assertEquals("t\nsecond line", text("t"))
        assertTrue(run("holo edit t text setline 0 <bold>first").contains("Changed line 0 of the hologram t."))
        // setline and editline both replace a line in place.
        run("holo edit t text editline 1 two")
        assertEquals("first\ntwo", text("t"))
        assertTrue(run("holo edit t text deleteline 0").contains("Removed line 0 of the hologram t."))
        assertEquals(listOf("two"), holo("t").richLines)
        // With one line left, the only index removeline accepts is 0.
        assertTrue(run("holo edit t text removeline 1").contains("Line 1 is out of bounds (0 to 0)."))
        // Adding accepts one index past the end, so with one line the range is 0 to 1.
        assertTrue(run("holo edit t text addline 5 far").contains("Line 5 is out of bounds (0 to 1)."))
        assertTrue(run("holo edit t text reset").contains("Removed every line of the hologram t."))
        // After reset the entity renders empty text.
        assertEquals("", text("t"))
    }

    @Test
    fun `display settings change the entity`() {
        at(5000.0)
        run("holo create d")
        assertTrue(run("holo edit d billboard fixed").contains("The hologram d now turns not at all."))
        assertTrue(run("holo edit d scale 2.5").contains("The hologram d now has the scale 2.5."))
        assertTrue(run("holo edit d textAlign left").contains("is now aligned left."))
        assertTrue(run("holo edit d textShadow true").contains("The text shadow of the hologram d is now on."))
        // Asking for 32 blocks leaves the entity with a view range of 0.5, as checked below.
        assertTrue(run("holo edit d visibilityRange 32").contains("is now seen from ~32.0 blocks."))
        assertTrue(run("holo edit d visibility false").contains("The hologram d is now hidden."))
        val entity = display("d")
        assertEquals(Display.Billboard.FIXED, entity.billboard)
        assertEquals(2.5f, entity.transformation.scale.x)
        assertEquals(TextDisplay.TextAlignment.LEFT, entity.alignment)
        assertTrue(entity.isShadowed)
        assertEquals(0.5f, entity.viewRange)
        assertFalse(entity.isVisibleByDefault)

        // The pairs show how each form maps to ARGB. "#fff" widens to opaque white, which is -1.
        // An eight-digit hex is read as RRGGBBAA, so "#660033AA" becomes 0xAA660033. A plain
        // integer is used as the ARGB value as it is.
        for ((form, argb) in listOf("blue" to 0xFF5555FF.toInt(), "#fff" to -1, "#bb0033" to 0xFFBB0033.toInt(), "#660033AA" to 0xAA660033.toInt(), "-22016" to -22016)) {
            assertTrue(run("holo edit d backgroundColor $form").contains("The background colour of the hologram d is now"), form)
            assertEquals(argb, entity.backgroundColor?.asARGB(), form)
        }
        // reset removes the background colour, which leaves the entity's value null.
        assertTrue(run("holo edit d backgroundColor reset").contains("default background colour again"))
        assertNull(entity.backgroundColor)
    }

    @Test
    fun `colour words that are no colour are refused`() = runBlocking {
        // Hex of the wrong length, non-hex digits, a bare "#" and unknown names all parse to null.
        for (form in listOf("#ff", "#12345", "#gggggg", "bluish", "#"))
            assertNull(ColorArgumentType.parse(form, Audience.empty()), form)
        // Named colours are accepted in upper case, with underscores.
        assertEquals(Color.fromARGB(0xFF00AA00.toInt()), ColorArgumentType.parse("DARK_GREEN", Audience.empty()))
    }

    @Test
    fun `attributes are set, reset to their default or removed`() {
        at(6000.0)
        run("holo create at")
        assertTrue(run("holo edit at attribute HoverScaleAttribute 2").contains("Set HoverScaleAttribute of the hologram at to 2.0."))
        assertEquals(2f, holo("at").getAttribute(HoverScaleAttribute::class.java)?.value)
        // Resetting HoverScaleAttribute keeps it on the hologram at its default of 1.5.
        run("holo edit at attribute HoverScaleAttribute reset")
        assertEquals(1.5f, holo("at").getAttribute(HoverScaleAttribute::class.java)?.value)
        run("holo edit at attribute HoverOffsetAttribute 1")
        assertEquals(1f, holo("at").getAttribute(HoverOffsetAttribute::class.java)?.value)
        // Resetting HoverOffsetAttribute removes it instead, so the lookup afterwards gives null.
        assertTrue(run("holo edit at attribute HoverOffsetAttribute reset").contains("Reset HoverOffsetAttribute of the hologram at."))
        assertNull(holo("at").getAttribute(HoverOffsetAttribute::class.java))
        // The attribute left on the hologram is written to the settings file under its type name.
        assertTrue(File(server.root, "plugins/AnimatedHolo/config.json").readText().contains("\"type\": \"HoverScaleAttribute\""))
    }

    @Test
    fun `an animation swings the translation until it is stopped`() {
        at(7000.0)
        run("holo create an")
        assertTrue(run("holo edit an animation BobbingAnimation").contains("The hologram an now plays BobbingAnimation."))
        // 80 ticks covers the swing, which peaks near 0.15 and drops below 0.1.
        val heights = (1..80).map { server.tick(); display("an").transformation.translation.y }
        assertTrue(heights.max() in 0.149f..0.151f && heights.min() < 0.1f, heights.toString())

        // A modifier of 2 doubles the peak to about 0.3.
        run("holo edit an attribute AnimationModifierAttribute 2")
        val scaled = (1..80).map { server.tick(); display("an").transformation.translation.y }
        assertTrue(scaled.max() in 0.299f..0.301f, scaled.toString())

        assertTrue(run("holo edit an animation none").contains("The hologram an plays no animation now."))
        // Once the animation is stopped, the translation stays where it was over the next 20
        // ticks.
        val still = display("an").transformation.translation.y
        server.tick(20)
        assertEquals(still, display("an").transformation.translation.y)
    }

    @Test
    fun `joining, moving into range, teleporting and changing world render the holograms near`() {
        at(8000.0)
        run("holo create r")
        // Each case removes the entity first, so isValid afterwards shows that the event just
        // triggered rendered the hologram again.
        player.move(9000.0, 64.0, 0.0)
        display("r").remove()
        player.move(8003.0, 64.0, 0.0)
        assertTrue(display("r").isValid, "moving into range")

        display("r").remove()
        player.teleport(Location(server.world, 8001.0, 64.0, 1.0))
        assertTrue(display("r").isValid, "teleporting")

        display("r").remove()
        server.pluginManager.callEvent(PlayerChangedWorldEvent(player, server.world))
        assertTrue(display("r").isValid, "changing world")

        // r0 is made at the origin so another player joining can be the event that renders it.
        player.move(0.0, 64.0, 0.0)
        run("holo create r0")
        display("r0").remove()
        server.join("Late")
        assertTrue(display("r0").isValid, "joining")
    }

    @Test
    fun `debug shows the ray, and looking at a hologram or clicking it reaches listeners`() {
        at(10000.0)
        run("holo create ray")
        // Each change is recorded as a pair of the previous and current hologram ids, where null
        // means no hologram.
        val changes = mutableListOf<Pair<String?, String?>>()
        val clicks = mutableListOf<String>()
        server.pluginManager.registerEvents(object : Listener {
            @EventHandler
            fun change(event: RayTraceChangeEvent) { changes += event.previous?.id to event.current?.id }

            @EventHandler
            fun click(event: RayTraceClickEvent) { clicks += event.hologram.id }
        }, server.plugins.first())

        // Debugging has to be on before the player moves, since the action bar and the particles
        // checked below come from it.
        assertTrue(run("holo debug").contains("Hologram debugging is on."))
        // from 5 blocks away, at eye height, looking down at the hologram
        player.move(10000.0, 64.0, -5.0, 0f, 17f)
        // While debugging, the action bar names the hologram the ray hits and the ray is drawn
        // with particles.
        assertEquals("ray", player.actionBar.last())
        assertTrue(server.world.particles.isNotEmpty())
        // A click while the ray hits the hologram fires one click event for it.
        player.click()
        assertEquals(listOf("ray"), clicks)

        // Looking up at pitch -80 hits nothing, so the action bar shows "null". The changes list
        // then holds the entry and the exit.
        player.move(10000.0, 64.0, -5.0, 0f, -80f)
        assertEquals("null", player.actionBar.last())
        assertEquals(listOf(null to "ray", "ray" to null), changes)
        // A click that hits no hologram adds no click event.
        player.click()
        assertEquals(listOf("ray"), clicks)
        // The same command turns debugging off again.
        assertTrue(run("holo debug").contains("Hologram debugging is off."))
    }
}
