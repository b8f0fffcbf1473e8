/*
 * Writes a settings file into the server folder through startPlugin's prepare callback, so the
 * plug-in loads it at start. The test then checks that every property of the saved hologram is
 * restored, that useAnimations false keeps the animation still, and that a later edit rewrites the
 * file while keeping that setting. The class gets a server of its own.
 */
package at.soltelin.animated_holo

import at.soltelin.animated_holo.core.holo.getTextDisplayOrNull
import at.soltelin.animated_holo.lib.holo.animation.list.BobbingAnimation
import at.soltelin.animated_holo.lib.holo.attributes.HoverScaleAttribute
import at.soltelin.animated_holo.lib.holo.attributes.HoverTransitionAttribute

import java.io.File

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

import org.bukkit.entity.Display
import org.bukkit.entity.TextDisplay
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * A settings file written before the start, as a previous run (and a hand that turned animations
 * off) left it.
 */
class PersistenceTest {

    @Test
    fun `holograms come back with every property, and animations stay off when switched off`() {
        // lateinit because the path is assigned inside the prepare lambda, which runs before
        // startPlugin loads the plug-in.
        lateinit var file: File
        val server = startPlugin { root ->
            file = File(root, "plugins/AnimatedHolo/config.json").also { it.parentFile.mkdirs() }
            // The folders are made and the file written before start, so the plug-in finds the
            // settings instead of writing its defaults.
            file.writeText("""
                {"useAnimations": false, "holograms": [{
                  "id": "saved", "position": {"name": "world", "x": 1.0, "y": 65.0, "z": 2.0, "yaw": 0.0, "pitch": 0.0},
                  "richLines": ["<gold>hello", "second"], "billboard": "FIXED", "scale": 2.0, "textAlign": "RIGHT",
                  "textShadow": true, "backgroundColor": -22016, "visibilityRange": 32.0, "visible": false,
                  "animation": "BobbingAnimation", "attributes": [{"type": "HoverScaleAttribute", "value": 3.0}]
                }]}
            """.trimIndent())
        }

        // The hologram is looked up by the id given in the file.
        val holo = holo("saved")
        val entity = holo.getTextDisplayOrNull()!!
        // The entity stands at the saved position, and the two rich lines render as plain "hello"
        // and "second".
        assertEquals(listOf(1.0, 65.0, 2.0), entity.location.let { listOf(it.x, it.y, it.z) })
        assertEquals("hello\nsecond", PlainTextComponentSerializer.plainText().serialize(entity.text()!!))
        assertEquals(Display.Billboard.FIXED, entity.billboard)
        assertEquals(2f, entity.transformation.scale.y)
        assertEquals(TextDisplay.TextAlignment.RIGHT, entity.alignment)
        assertTrue(entity.isShadowed)
        assertEquals(-22016, entity.backgroundColor?.asARGB())
        // The saved range of 32.0 gives a view range of 0.5, the same as the visibilityRange
        // command gives.
        assertEquals(0.5f, entity.viewRange)
        assertFalse(entity.isVisibleByDefault)
        // The animation is restored even though animations are switched off.
        assertEquals(BobbingAnimation, holo.animation)
        assertEquals(3f, holo.getAttribute(HoverScaleAttribute::class.java)?.value)
        // Only the attributes listed in the file are present, so HoverTransitionAttribute is
        // absent.
        assertNull(holo.getAttribute(HoverTransitionAttribute::class.java))

        server.tick(40)
        // After 40 ticks the translation is still 0, because useAnimations is false.
        assertEquals(0f, entity.transformation.translation.y, "animations are off")

        // An op joins only to run an edit, which saves the settings again.
        server.dispatch(server.join("Steve", op = true), "holo edit saved textShadow false")
        assertTrue(file.readText().contains("\"textShadow\": false"))
        // Saving keeps the useAnimations value read at start, not a default.
        assertTrue(file.readText().contains("\"useAnimations\": false"))
    }
}
