package app.garnobex

import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Sets the fragment's error if the tag is still the current one.
 */
class FragmentErrorSetter(
    private val tag: String,
    private val fragment: StyleToolSubFragment,
    private val error: java.lang.Exception
) {
    fun run() {
        // A result for an outdated tag is dropped so it cannot overwrite newer state.
        if (tag == fragment.currentFilePath) {
            fragment.loadException = error
        }
    }
}
