@file:JvmName("FileManagerKt")

package at.soltelin.animated_holo._lib.base.file

import java.io.File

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
