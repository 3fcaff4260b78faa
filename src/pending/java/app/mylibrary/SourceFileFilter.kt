package app.mylibrary

import q7.j_2
import java.io.File
import java.io.FileFilter

class SourceFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Accepts only files for which j_2.i returns exactly "source".
        return j_2.i(file) == "source"
    }
}
