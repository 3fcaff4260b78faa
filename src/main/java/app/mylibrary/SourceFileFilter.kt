package app.mylibrary

import java.io.File
import java.io.FileFilter

class SourceFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Accepts only files whose name without extension is exactly "source".
        return file.nameWithoutExtension == "source"
    }
}
