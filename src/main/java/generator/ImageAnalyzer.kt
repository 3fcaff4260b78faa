package generator

import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Reads the size of the processed source image: emits (width, height), or null when the file
 * can't be decoded.
 */
object ImageAnalyzer {

    fun analyze(file: File): Flow<Pair<Int, Int>?> = flow {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, options)
        emit(if (options.outWidth > 0 && options.outHeight > 0) Pair(options.outWidth, options.outHeight) else null)
    }
}
