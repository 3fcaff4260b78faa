/*
 * Edits one string: it loads the starting text from the "text" argument, opens the soft keyboard,
 * sends every edit to the listener and hands the final text to onTextApply from the apply button
 * or a back press. While the fragment is resumed, keyboard height reports move a guideline so the
 * layout sits above the keyboard. Once the keyboard has been seen open, a drop to zero height
 * causes one activity back press. The confirmed flag links the button path and the back path.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.util.keyboardheight.KeyboardHeightObserver
import app.binding.GuidelineBinding
import app.ui.keyboard.KeyboardHeightPopup
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.background.CrashReporter

class EditTextFragment : Fragment(), ToolSubFragment, KeyboardHeightObserver {
    lateinit var binding: GuidelineBinding
    var keyboardPopup: KeyboardHeightPopup? = null
    private var hasPendingFocus: Boolean = false
    /**
     * Set by the first report with a positive height and never cleared here, so any later zero
     * height counts as the keyboard closing.
     */
    private var isKeyboardOpen: Boolean = false
    /**
     * Ensures that a run of zero-height reports causes only one back press.
     */
    private var dismissRequested: Boolean = false

    interface EditTextFragmentListener {
        fun onTextChanged(text: String)
        fun onTextApply(text: String)
        fun onCancel()
    }

    var listener: EditTextFragmentListener? = null

    /** Set once the apply button has handed the text over, so back does not apply it again. */
    var confirmed = false
    private var currentText = ""

    companion object

    /**
     * Returns early until the binding is inflated. Dropping focus and then requesting it again
     * makes select-all-on-focus select the new text, so typing replaces it.
     */
    fun setText(text: String) {
        if (!::binding.isInitialized) return

        currentText = text
        binding.included.searchInput.apply {
            setText(text)
            clearFocus()
            requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GuidelineBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            currentText = it.getString("text", "")
            binding.included.searchInput.setText(currentText)
        }

        binding.included.apply {
            searchInput.setSelectAllOnFocus(true)
            searchInput.addTextChangedListener(textWatcher)
            searchInput.requestFocus()
            // Posted so the keyboard request runs once the view is attached and has taken focus.
            searchInput.post {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
            clearButton.setOnClickListener {
                confirmed = true
                applyText()
            }
        }

        activity?.let {
            keyboardPopup = KeyboardHeightPopup(it)
            binding.root.post {
                view.requestFocus()
            }
        }
    }

    /**
     * The popup's listener is set only between onResume and onPause, so height reports reach this
     * fragment only while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        keyboardPopup?.keyboardListener = this@EditTextFragment
    }

    override fun onPause() {
        super.onPause()
        keyboardPopup?.keyboardListener = null
    }

    /**
     * Always consumes the back press. The apply runs in a lifecycle coroutine with ecs, so an
     * exception from the listener goes to CrashReporter. Nothing is applied if the apply button
     * has already set confirmed.
     */
    override fun onBackPressed(): Boolean {
        lifecycleScope.launch(ecs) {
            if (!confirmed) applyText()
        }
        return true
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // On API 35 and up the bottom navigation bar inset is subtracted, and nothing is
        // subtracted below that. Example: height 900 with a 100 inset gives 800, and negative
        // results clamp to 0.
        val insetsHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.getRootWindowInsets(binding.root)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        } else {
            0
        }
        val adjustedHeight = (height - insetsHeight).coerceAtLeast(0)

        // After the keyboard has been open, a zero height dismisses the editor through the
        // activity's back handling. The guideline stays where it was.
        if (isKeyboardOpen && adjustedHeight <= 0) {
            if (!dismissRequested) {
                dismissRequested = true
                (activity as? ComponentActivity)?.onBackPressed()
            }
            return
        }

        if (!isKeyboardOpen && adjustedHeight > 0) {
            isKeyboardOpen = true
        }
        // On API 35 and up the guideline sits at the share of the root height above the keyboard:
        // root 2000 and keyboard 800 give 0.6, and a root with height 0 gives 1. Below API 35 the
        // frame top is also subtracted: frame 2000, top 60 and keyboard 800 give 0.57.
        val screenpercent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val totalHeight = binding.root.height
            if (totalHeight > 0) {
                ((totalHeight - adjustedHeight).toFloat() / totalHeight).coerceAtMost(1f)
            } else {
                1f
            }
        } else {
            val r = Rect()
            binding.root.getWindowVisibleDisplayFrame(r)
            val screenHeight = r.height()
            ((screenHeight - adjustedHeight) - r.top).toFloat() / screenHeight
        }
        binding.guideline.setGuidelinePercent(screenpercent)
    }

    private val ecs = EditTextCoroutineErrorHandler(CoroutineExceptionHandler)
    fun applyText() {
        if (!::binding.isInitialized) return

        listener?.onTextApply(binding.included.searchInput.text.toString())
    }

    /**
     * Logs the message with an "EditTextFragment: " prefix and records the throwable.
     */
    class EditTextCoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logMessage("EditTextFragment: " + exception.localizedMessage)
            CrashReporter.recordException(exception)
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener?.onTextChanged(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {
            // 判斷text是否有字串
            val text = s.toString().replace(" ", "")
            // Spaces and CRLF, CR and LF are removed, so " \n " disables the button, while a tab
            // leaves it enabled.
            val textNotNull = Regex("\r\n|\r|\n").replace(text, "")

            binding.included.clearButton.isEnabled = textNotNull.isNotEmpty()
        }
    }
}
