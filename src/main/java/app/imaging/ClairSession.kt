package app.imaging

import android.graphics.Bitmap
import com.torletro.videoaddesigner.jniproxy.ClairObject

class ClairSession(
    private val mNativeLibraryDir: String = ""
) {

    /**
     * Nothing in this class creates or uses the object; it stays null.
     */
    var clairObject: ClairObject? = null

    /** The folder the native segmentation library loads from; ClairObject is created with it. */
    val nativeLibraryDir: String get() = mNativeLibraryDir

    data class MeasureData(
        val time: Long,
        val bitmap: Bitmap?
    )

    companion object
}
