/*
 * Tests FileManager and DataManager on their own, with no server, using a temporary folder or an
 * in-memory stream.
 */
package at.soltelin.animated_holo

import at.soltelin.animated_holo._lib.base.file.DataManager
import at.soltelin.animated_holo._lib.base.file.FileManager

import java.io.ByteArrayInputStream
import java.io.File
import java.net.URI

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The file helpers that the settings file is read and made with.
 */
class FileHelpersTest {

    @Test
    fun `a directory is not made over a regular file`(@TempDir dir: File) {
        // The path already exists as a regular file, so createDirectory answers null instead of a
        // directory.
        val taken = File(dir, "taken").apply { writeText("x") }
        assertNull(FileManager(taken).createDirectory())
        // A nested path that doesn't exist yet comes back as the same File.
        assertEquals(File(dir, "new/sub"), FileManager(File(dir, "new/sub")).createDirectory())
    }

    @Test
    fun `reading closes the stream it opens`() {
        var closed = false
        // readStream is overridden with a stream that records its close, so the test can see
        // whether readString closes what it opened.
        val data = object : DataManager(URI("data:,hello")) {
            override fun readStream() = object : ByteArrayInputStream("hello".toByteArray()) {
                override fun close() { closed = true }
            }
            override fun isReadable() = true
            override fun isWritable() = false
        }
        // The string is read from the overridden stream, and closed must be set once readString
        // returns.
        assertEquals("hello", data.readString())
        assertTrue(closed)
    }
}
