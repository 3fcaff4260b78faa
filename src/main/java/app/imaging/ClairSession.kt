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

    data class MeasureData(
        val time: Long,
        val bitmap: Bitmap?
    )

    companion object
}
