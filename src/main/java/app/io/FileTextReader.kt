package app.io

import java.io.File

/** Whole-file text reads and writes (UTF-8). */
object FileTextReader {
    fun writeText(file: File, text: String) {
        file.writeText(text)
    }
}
