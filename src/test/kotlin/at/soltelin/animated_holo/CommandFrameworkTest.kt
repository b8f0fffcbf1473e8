/*
 * Drives the command framework by sending lines as a player through the server from startPlugin,
 * then checks the replies, the hologram state and the suggestions. A few tests call framework
 * types directly, such as CommandBuilder, the argument types and allowRange, with no server
 * involved. PER_CLASS makes one instance, so every test shares one server, the op player and the
 * holograms x and y made when the class is built. Tests that edit x read its state at the moment
 * they assert, so they hold whatever order the tests run in.
 */
package at.soltelin.animated_holo

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgument
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentDataList
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBuilder
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.LiteralArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.LiteralArgumentType.Companion.literal
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.BooleanArgumentType.Companion.bool
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.EnumArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.DoubleArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.FloatArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.IntegerArgumentType

import kotlinx.coroutines.runBlocking

import net.kyori.adventure.audience.Audience

import at.soltelin.animated_holo.core.holo.Holograms

import org.bukkit.entity.Display
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/**
 * The command framework, through the /hologram tree as the plug-in registers it.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CommandFrameworkTest {
    /**
     * Built once, because PER_CLASS gives the class a single instance.
     */
    private val server = startPlugin()
    /**
     * The op flag lets this player pass every permission check. The also block creates x through
     * "hologram" and y through the "holo" alias before any test runs.
     */
    private val player = server.join("Steve", op = true).also {
        server.dispatch(it, "hologram create x")
        server.dispatch(it, "holo create y")
    }

    /**
     * Clearing first means the list holds only the replies to this line. toList copies them, so
     * the next clear cannot empty a list that was already returned.
     */
    private fun run(line: String): List<String> {
        player.messages.clear()
        server.dispatch(player, line)
        return player.messages.toList()
    }

    @Test
    fun `each alias runs the node it reaches`() {
        // Each line goes through a different alias, and each must reach the same node the plain
        // "hologram" name reaches.
        assertTrue(run("hologram create w").single().contains("Created the hologram w."))
        // With no distance the node uses 20. The expected count is every hologram on the server,
        // which holds as long as the player never moves and so stands where each hologram was
        // created.
        assertTrue(run("aholo near").single().contains("Found ${Holograms.count()} holograms within 20 blocks"), "the distance left out is 20")
        assertTrue(run("ahologram list 50").single().contains("within 50 blocks"))
    }

    @Test
    fun `greedy words are joined and an optional line number may be skipped`() {
        // The greedy text argument joins its words with single spaces, so the three spaces are
        // stored as one.
        run("holo edit x text addline hello   world")
        assertEquals("hello world", holo("x").richLines.last())
        // A leading whole number is read as the line index, so "first" goes in at 0. In the line
        // above there was no number, so the text was added after the last line.
        run("holo edit x text addline 0 first")
        assertEquals("first", holo("x").richLines.first())
    }

    @Test
    fun `a number out of range answers the range message and changes nothing`() {
        // 20 is above the scale's allowed range. The reply carries the translation key, not
        // rendered text, and the scale stays at its starting value of 1.
        val messages = run("holo edit x scale 20")
        assertTrue(messages.single().contains("argument.float.big"), messages.toString())
        assertEquals(1f, holo("x").scale)
    }

    @Test
    fun `words that don't fit run the failure of the deepest node matched`() {
        // The node is missing its name, so the reply repeats the command path that was matched.
        assertTrue(run("holo create").single().contains("Invalid syntax: /holo create"))
        // "sideways" is no billboard value. The failure comes from the billboard node, and the
        // entity keeps CENTER because no test in this class sets x's billboard.
        assertTrue(run("holo edit x billboard sideways").single().contains("Invalid syntax"))
        assertEquals(Display.Billboard.CENTER, holo("x").billboard)
    }

    @Test
    fun `permissions decide what a player may run and is offered`() {
        // A player with neither op nor permissions sees the tree as absent: running gives the
        // unknown-command reply and suggesting gives nothing at all.
        val guest = server.join("Guest")
        server.dispatch(guest, "holo create z")
        assertTrue(guest.messages.single().startsWith("Unknown or incomplete command"))
        assertEquals(emptyList<String>(), server.suggest(guest, "holo "))

        // The base and read permissions let this player reach /holo, so create fails as bad syntax
        // instead of being unknown. Only the read subcommands are offered, and the filter ignores
        // any other suggestions.
        val reader = server.join("Reader", permissions = mutableSetOf("aholo.command.base", "aholo.command.read"))
        server.dispatch(reader, "holo create z")
        assertTrue(reader.messages.single().contains("Invalid syntax"))
        assertEquals(listOf("near", "list", "tp"), server.suggest(reader, "holo ").filter { it in listOf("create", "near", "list", "tp") })
        assertTrue(Holograms.none { it.id == "z" })
    }

    @Test
    fun `a requirement holds where no permission is set`() {
        // lateinit lets the builder lambda hand out the argument it makes.
        lateinit var gated: CommandArgument<*>
        // The added requirement always fails. The node has no permission and the player is op, yet
        // canUse still returns false.
        CommandBuilder("gate") { gated = argument("open", literal()) { argInternal.requirements += { false } } }
        assertFalse(gated.canUse(player, "gate open", CommandArgumentDataList(), arrayOf("open")))
    }

    @Test
    fun `accepting a suggestion replaces only the word being typed`() {
        val line = "holo edit x billboard f"
        // Applying "fixed" to the line swaps out only the partial "f" and keeps the words before
        // it.
        assertEquals(listOf("holo edit x billboard fixed"), server.suggestions(player, line).map { it.apply(line) })
    }

    @Test
    fun `every suggestions block of the tree is offered`() {
        // The subcommands come back in the order the tree lists them.
        assertEquals(listOf("create", "near", "list", "move", "tp", "edit", "delete", "debug"), server.suggest(player, "holo "))
        // The suggested name is built from the current hologram count, so it changes as other
        // tests create holograms.
        assertEquals(listOf("animatedholo-${Holograms.count()}"), server.suggest(player, "holo create "))
        assertEquals(listOf("edit"), server.suggest(player, "holo e"))
        val lines = holo("x").richLines.size
        // Line indexes run from 0 up to the line count inclusive. The top value is one past the
        // last line, which adding at the end allows.
        assertEquals((0..lines).map { it.toString() }, server.suggest(player, "holo edit x text addline "))
        assertEquals(listOf("fixed", "vertical", "horizontal", "center"), server.suggest(player, "holo edit x billboard "))
        // One example of each colour form the argument accepts: a name, short hex, six-digit hex,
        // eight-digit hex, a signed integer and reset.
        assertEquals(listOf("blue", "#fff", "#bb0033", "#660033AA", "-22016", "reset"), server.suggest(player, "holo edit x backgroundColor "))
        assertEquals(listOf("10", "30", "50", "90"), server.suggest(player, "holo near "))
    }

    @Test
    fun `number types keep to their ranges`() {
        val audience = Audience.empty()
        // allowRange answers true inside the range and null outside it. negative() and positive()
        // both leave out 0.
        assertEquals(true, FloatArgumentType.negative().allowRange(audience, -0.5f, false))
        assertNull(FloatArgumentType.negative().allowRange(audience, 0f, false))
        assertEquals(true, DoubleArgumentType.negative().allowRange(audience, -0.5, false))
        assertNull(DoubleArgumentType.negative().allowRange(audience, 0.0, false))
        assertNull(DoubleArgumentType.positive().allowRange(audience, 0.0, false))
        // range(0, 3) includes its upper bound 3.
        assertEquals(true, IntegerArgumentType.range(0, 3).allowRange(audience, 3, false))
        assertNull(IntegerArgumentType.range(0, 3).allowRange(audience, 4, false))
        // A value of the wrong type, here a String, gives false, which is kept apart from the null
        // of an out-of-range value.
        assertEquals(false, IntegerArgumentType.int().allowRange(audience, "3", false))
    }

    @Test
    fun `literals, enums and booleans read their words in any case`() {
        val audience = Audience.empty()
        lateinit var literal: LiteralArgumentType
        // The literal "near" with the alias "list" is captured for direct parsing.
        CommandBuilder("rules") { literal = argument("near", literal().alias("list")).type }
        runBlocking {
            // An alias or the name in any case parses to the canonical name "near". A word that
            // only begins with the name, such as "nearby", gives null.
            assertEquals("near", literal.parse("LIST", audience))
            assertEquals("near", literal.parse("Near", audience))
            assertNull(literal.parse("nearby", audience))
            // Enum constants match in any case, and a word that is no constant gives null.
            val enum = EnumArgumentType.enum_(Display.Billboard::class.java)
            assertEquals(Display.Billboard.VERTICAL, enum.parse("Vertical", audience))
            assertNull(enum.parse("sideways", audience))
            // Booleans take "true" in any case but no other word.
            assertEquals(true, bool().parse("TRUE", audience))
            assertNull(bool().parse("yes", audience))
        }
    }
}
