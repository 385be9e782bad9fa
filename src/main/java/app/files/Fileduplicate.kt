/*
 * Loads the whole file into memory as one string.
 */
package app.files

import java.io.File

object Fileduplicate {
    /** The whole file read as UTF-8 text. */
    @JvmStatic
    fun StringFromFile(file: File): String = file.readText()
}
