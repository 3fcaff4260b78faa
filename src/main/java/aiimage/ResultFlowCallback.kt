/*
 * Routes the outcome of an image generation run back into the fragment. As the result callback it
 * appends each result to the adapter. As the error callback it turns the throwable into a dialog
 * title and body. The which value chosen at construction decides which cast is made, so the
 * argument must be a Result or a Throwable to match.
 */
package aiimage

import aiprompt.AiImageResultDataSource
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.ui.widget.DialogManager
import coroutines.InAnimationCommand
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

// which == 0 receives a generated result, any other value receives the generation error
class ResultFlowCallback(private val fragment: AIImageFragment, private val which: Int) : (Any) -> Unit {
    override operator fun invoke(p1: Any) {
        when (which) {
            0 -> {
                val result = p1 as AiImageResultDataSource.Result
                fragment.resultAdapter!!.addItem(result)
                // The button becomes enabled as soon as the adapter reports any item.
                fragment.binding.creditButton.isEnabled = fragment.resultAdapter!!.hasItems()
            }

            else -> {
                val throwable = p1 as Throwable

                if (!fragment.isAdded) {
                    return  // the fragment is no longer attached, so no dialog can be shown
                }

                var errorBody = ""
                var errorTitle = R.string.ai_image_processing_error
                // Connection-level failures (TLS, DNS lookup, refused connection) are reported as
                // network errors that ask for internet access.
                if (throwable is SSLException || throwable is UnknownHostException || throwable is ConnectException) {
                    errorBody = fragment.getString(R.string.video_need_internet)
                    errorTitle = R.string.ai_image_network_error
                } else if (throwable is InAnimationCommand) {
                    errorBody = fragment.getString(R.string.ai_image_no_image_description)
                    errorTitle = R.string.ai_image_no_image
                } else {
                    // Any other failure shows its own message under the generic processing-error
                    // title; a null message becomes the text "null".
                    errorBody = throwable.message.toString()
                }

                if (fragment.context != null) {
                    // The dismiss action refreshes the credit button, which the generate click had
                    // disabled.
                    DialogManager.showMessageDialog(
                        fragment.requireActivity(), { fragment.updateCreditButton() }, errorBody,
                        fragment.getString(errorTitle)
                    , false, false)
                }
            }
        }
    }
}
