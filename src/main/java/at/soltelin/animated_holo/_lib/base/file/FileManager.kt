package at.soltelin.animated_holo._lib.base.file

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * A concrete implementation of the DataManager class for managing files.
 * Provides functionality for creating, reading, writing, moving, copying, and deleting files.
 *
 * @constructor Creates a FileManager instance associated with a given File object.
 */
class FileManager(val file: File) : DataManager(file.toURI()) {
    /**
     * Creates a FileManager instance associated with a file at the given path.
     *
     * @param path The path to the file.
     */
    constructor(path: String) : this(File(path))

    /**
     * Creates a FileManager instance associated with a file in the specified parent directory.
     *
     * @param parent The parent directory containing the file.
     * @param path The path to the file.
     */
    constructor(parent: File?, path: String) : this(File(parent, path))

    /**
     * Creates a FileManager instance associated with a file in the specified parent FileManager instance.
     *
     * @param parent The parent FileManager instance containing the file.
     * @param path The path to the file.
     */
    constructor(parent: FileManager?, path: String) : this(parent?.file, path)

    /**
     * Creates the file if it does not exist, and returns the File instance.
     *
     * @return The File instance if creation succeeds, or null if it fails.
     */
    fun createFile(): File? {
        // An existing path is returned as-is even when it is a directory, so callers cannot assume
        // a regular file.
        if (file.exists()) return file

        // A bare relative name has no parent, so directory creation is skipped and the file lands
        // in the working directory.
        if (file.parentFile != null)
            // mkdirs returns false when the directories already exist, so the exists check keeps
            // that case from counting as a failure.
            if (!file.parentFile.mkdirs() && !file.parentFile.exists())
                return null

        // The result of createNewFile is ignored, so losing a race to another creator still
        // returns the file; only an exception yields null.
        return runCatching {
            file.createNewFile()
            file
        }.getOrNull()
    }

    /**
     * Creates the directory if it does not exist, and returns the File instance.
     *
     * @return The File instance if creation succeeds, or null if it fails.
     */
    fun createDirectory(): File? {
        // A regular file at this path falls through, and mkdirs then fails, giving null.
        if (file.exists() && file.isDirectory) return file

        return runCatching {
            file.takeIf { it.mkdirs() }
        }.getOrNull()
    }

    /**
     * Reads data from the file as an InputStream.
     *
     * @return An InputStream representing the file's data or null if reading fails.
     */
    override fun readStream(): InputStream? = runCatching {
        // A missing file or a directory throws here and becomes null; the caller owns the returned
        // stream and must close it.
        FileInputStream(file)
    }.getOrNull()

    /**
     * Writes input into the file. Returns true if successful, false otherwise.
     *
     * @param obj The object whose string form is written to the file.
     * @return true if writing succeeds, false otherwise.
     */
    fun write(obj: Any): Boolean = write(obj.toString().toByteArray())

    /**
     * Writes data from an InputStream into the file.
     *
     * @param stream The input stream to read data from.
     * @return `true` if the data was written successfully, `false` otherwise.
     */
    fun write(stream: InputStream): Boolean = write(stream.readAllBytes())

    /**
     * Writes the given data to the file.
     *
     * @param bytes The data to write to the file.
     * @return true if the data was written successfully, false otherwise.
     */
    fun write(bytes: ByteArray): Boolean {
        // Writing requires an existing readable regular file, so a file that was never created
        // always yields false; call createFile first.
        if (!isWritable()) {
            return false
        }
        return runCatching {
            // writeBytes replaces the whole content rather than appending.
            file.writeBytes(bytes)
            true
        }.getOrElse { false }
    }

    /**
     * Deletes the given file or directory recursively.
     *
     * @param file The file or directory to be deleted.
     * @return `null` if the file or directory doesn't exist, `true` if it was successfully deleted, `false` otherwise.
     */
    private fun delete(file: File): Boolean? {
        if (!file.exists()) {
            return null
        }
        // Plain delete handles files and empty directories; only a non-empty directory falls
        // through to the recursive walk.
        return file.delete() || file.deleteRecursively()
    }

    /**
     * Deletes the file, returning true if successful, null if it doesn't exist, false otherwise.
     *
     * @return The result of the deletion.
     */
    fun delete(): Boolean? = delete(file)

    /**
     * Moves the file and all its childs to the target.
     *
     * @param newFile The destination of the file move.
     * @return true if the file has been moved successfully
     */
    fun move(newFile: File): Boolean = file.renameTo(newFile)

    /**
     * Copies the file and all its childs to the target.
     *
     * @param newFile The target file to copy the source to
     * @return Null, if copying was unsuccessful, the target File if the copying process succeeded.
     */
    fun copy(newFile: File): File? = file.copyRecursively(newFile, true)
        .takeIf { it }?.let {newFile}

    /**
     * Checks if the file exists on the file system.
     *
     * @return true if the file exists on the file system.
     */
    val exists
        get() = file.exists()

    /**
     * Checks whether the file is readable. A file is readable if it exists, is a file, and is readable by the system.
     *
     * @return true if the file is readable, false otherwise.
     */
    override fun isReadable(): Boolean = exists && file.isFile && file.canRead()

    /**
     * Checks whether the file is writable. A file is writable if it is readable and writable by the system.
     *
     * @return true if the file is writable, false otherwise.
     */
    override fun isWritable(): Boolean = isReadable() && file.canWrite()

    /**
     * Returns a list of files contained in the directory represented by this File object.
     *
     * @return A list of File objects representing the files inside this directory, or an empty list if the File is not a directory.
     */
    val listFiles: List<FileManager>
        get() = file.getListFiles().map { FileManager(it) }

    /**
     * Returns a string representation of the file path.
     *
     * @return The string path representation of the file.
     */
    override fun toString(): String = file.toString()
}

/**
 * Returns a list of files contained in this directory.
 *
 * @receiver A File representing the directory to get the list of files from.
 * @return A list of File objects representing the files within the directory, or an empty list if the directory contains no files.
 */
fun File.getListFiles(): List<File> = listFiles()?.toList() ?: emptyList()

/**
 * Returns a list of file and directory names contained within the directory pointed to by this File.
 *
 * @return A list of file and directory names as String objects within the directory pointed to by this File, or an
 *
 * empty list if no files or directories are found.
 */
fun File.getList(): List<String> = list()?.toList() ?: emptyList()

/**
 * Copies the local directory to a sibling, overwriting any existing target, and prints whether the
 * source exists.
 */
fun main() {
    val file = FileManager(".idea")
    println(file.exists)
    // The copy result is ignored, so a failed copy passes silently.
    file.copy(File(".idea2"))
}
