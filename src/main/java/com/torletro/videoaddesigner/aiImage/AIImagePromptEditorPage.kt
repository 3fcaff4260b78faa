/*
 * Backs an AI-image prompt editor with a positive and a negative prompt field, a tabbed pager of
 * suggestion items, and a keyboard observer that sizes the pager to the room left above the
 * keyboard. Text changes reach textWatcher, which prunes selected suggestions through
 * filterSuggestions, refreshes the length title in updateCharCount and reports errors to listener.
 * The page-change callback keeps the tab strip on the pager's page and also prunes suggestions;
 * finalize detaches these hooks and dismisses the popup. Companion helpers copy bundled assets
 * into base storage, unzipping zip assets and any zips lying directly inside them.
 */
package com.torletro.videoaddesigner.aiImage

import aiimage.DescriptionEditListener
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import app.background.FileUtils
import app.files.StreamUtils
import app.launcher.UiActionRunnable
import app.log.LogHelper
import app.ui.keyboard.KeyboardHeightPopup
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.promptEditor.PromptSuggestionItemAdapter
import com.torletro.videoaddesigner.promptEditor.PromptSuggestionViewPagerAdapter
import com.torletro.videoaddesigner.util.ZipUtils
import com.torletro.videoaddesigner.util.keyboardheight.KeyboardHeightObserver
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.common.io.Files
import common.PromptBase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * rootView supplies the height the pager may fill, promptEditText is the text suggestions are
 * inserted into and checked against, and context reaches the input method service; all three are
 * nullable and are read mostly through safe calls.
 */
class AIImagePromptEditorPage(
    val rootView: View?,
    @JvmField val promptEditText: EditText?,
    val context: Context?
) {
    companion object {
        const val TAG = "AIImagePromptEditorPage"
        const val DEFAULT_VALUE = 0

        /**
         * Deletes only the first occurrence, matched case-sensitively, and reports whether it
         * found one; a null field or no match changes nothing and returns false. Example: prompt
         * "cat, dog" with text ", dog" finds index 3, deletes 3..8 and leaves "cat".
         */
        fun removePromptText(page: AIImagePromptEditorPage, text: String): Boolean {
            var res = false
            val index = page.promptEditText?.text?.indexOf(text)
            if (index != null && index >= 0) {
                page.promptEditText?.text?.delete(index, index + text.length)
                res = true
            }
            return res
        }

        // Drops the selected tab's suggestions that the prompt text no longer contains.
        // Only every second call does the filtering.
        fun filterSuggestions(page: AIImagePromptEditorPage, promptText: String) {
            var isChanged = false

            // tabSelectionState starts at -1 and every call adds one, with a reset to -1 after
            // filtering, so successive calls read -1, 0, 1, 0, 1 and the first filtering runs on
            // the third call.
            if (page.tabSelectionState == 1) {
                val selectedTabIndex = page.tabLayout?.selectedTabPosition

                // selectedTabPosition indexes adapters directly, so adapters must be in tab order;
                // an empty list skips filtering but the state is still reset below.
                if (selectedTabIndex != null && page.adapters.size > 0) {
                    val selectedAdapter = page.adapters[selectedTabIndex]

                    // backup to avoid concurrent modification exception
                    val items = mutableListOf<PromptSuggestionItem>().apply {
                        this.addAll(selectedAdapter.selectedItems)
                    }

                    for (item in items) {
                        // The match is case-sensitive: item "Cat" with prompt "cat, dog" gets
                        // deselected.
                        if (!promptText.contains(item.text, false)) {
                            selectedAdapter.selectedItems.remove(item)
                            isChanged = true
                        }
                    }
                    if (isChanged) {
                        selectedAdapter.notifyDataSetChanged()
                    }
                }
                page.tabSelectionState = -1
            }
            page.tabSelectionState++
        }

        /**
         * Copies one bundled asset to the same relative path under base storage, whose parent
         * folder must already exist, as copyAssetDirectory ensures. A zip is written, unpacked,
         * then deleted; anything else is copied byte for byte. Copy errors are logged and end the
         * call before any unzip.
         */
        fun extractAsset(assetPath: String) {
            if ("zip".equals(FileUtils.getExtension(File(assetPath)), ignoreCase = true)) {
                val zipPath = File(App.getBaseStorageDir() + File.separator + assetPath)
                val assetManager: AssetManager = App.instance.applicationContext.assets
                var inStream: InputStream? = null
                var outStream: FileOutputStream? = null
                try {
                    inStream = assetManager.open(assetPath)
                    outStream = FileOutputStream(zipPath)
                    val buffer = ByteArray(1024)
                    var byteCount: Int
                    while (inStream.read(buffer).also { byteCount = it } != -1) {
                        outStream.write(buffer, 0, byteCount)
                    }
                } catch (e: Exception) {
                    LogHelper.error(TAG, "doInBackground " + e.localizedMessage)
                    return
                } finally {
                    inStream?.let { StreamUtils.closeQuietly(it) }
                    outStream?.let { StreamUtils.closeQuietly(it) }
                }

                // ok, unzip it
                val output = File(zipPath.parent + File.separator + Files.getNameWithoutExtension(assetPath))
                try {
                    ZipUtils.unzip(zipPath, output)
                    if (zipPath.exists()) FileUtils.delete(zipPath)
                    // check if we have nested zip files

                    // loop over all files and check for nested zip files
                    val subFiles = output.listFiles()

                    // Only the top level of the unpacked folder is scanned, so a zip inside a
                    // nested zip stays packed.
                    if (subFiles != null && subFiles.isNotEmpty()) {
                        for (curFile in output.listFiles()) {
                            val extension = FileUtils.getExtension(curFile)
                            if ("zip".equals(extension, ignoreCase = true)) {

                                // A nested zip, unzip that as well
                                val newOutput = File(output.absolutePath, Files.getNameWithoutExtension(curFile.name))
                                if (!newOutput.exists()) {
                                    LogHelper.info(TAG, "${newOutput.mkdirs()}; mkdirs: $newOutput")
                                }
                                ZipUtils.unzip(curFile, newOutput)
                                if (curFile.exists()) {
                                    FileUtils.delete(curFile)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure in the outer or any nested unzip deletes the whole output folder,
                    // including files already unpacked; the zip itself was deleted only if the
                    // outer unzip had succeeded.
                    if (output.exists()) FileUtils.delete(output)
                }
            } else {
                val assetManager = App.instance.applicationContext.assets
                try {
                    val inputStream: InputStream = assetManager.open(assetPath)
                    // use closes both streams whether or not the copy completes, and the exception
                    // reaches the catch after they are closed.
                    inputStream.use {
                        val outFile = App.getBaseStorageDir() + File.separator + assetPath
                        val out: OutputStream = FileOutputStream(outFile)
                        out.use {
                            val buffer = ByteArray(1024)
                            var read: Int
                            while (inputStream.read(buffer).also { read = it } != -1) {
                                out.write(buffer, 0, read)
                            }
                            out.flush()
                        }
                    }
                } catch (e: Exception) {
                    // When the exception has no message, its own text is logged instead.
                    LogHelper.error(TAG, e.message ?: e.toString())
                }
            }
        }

        /**
         * Walks the asset tree recursively: a path whose listing is empty is treated as a file and
         * passed to extractAsset, anything else as a folder that is created before its children
         * are visited. An IOException is caught at the level where it occurs, so a failing entry
         * leaves its siblings to be copied.
         */
        fun copyAssetDirectory(path: String) {
            val assetManager = App.instance.applicationContext.assets
            try {
                val files: Array<String>? = assetManager.list(path)
                if (files != null && files.isEmpty()) {
                    extractAsset(path)
                } else {
                    // make a folder
                    val folder = App.getBaseStorageDir() + File.separator + path
                    val newFolder = File(folder)
                    if (!newFolder.exists()) {
                        // mkdir creates one level only, which suffices because each parent is made
                        // before its children; the base storage folder itself has to exist.
                        newFolder.mkdir()
                    }
                    if (files != null) {
                        for (file in files) {
                            copyAssetDirectory(path + File.separator + file)
                        }
                    }
                }
            } catch (e: IOException) {
                LogHelper.errorWithThrowable(TAG, "I/O Exception", e)
            }
        }

        /** Makes the app-data sub folder the prompt files are read from, if it is missing. */
        fun ensureFolder(name: String) {
            val folder = File(App.getAppDataPath() + File.separator + name)
            if (!folder.exists()) folder.mkdirs()
        }
    }

    class PromptSuggestionItem : PromptBase() {
        var text: String = ""
        var translation: String = ""
    }
    class PromptSuggestionGroup : PromptBase() {
        var items: ArrayList<PromptTabData> = ArrayList()
    }

    var wrapperView: View? = null
    var negativePromptEditText: EditText? = null
    var suggestionPager: ViewPager2? = null
    var suggestionPagerAdapter: PromptSuggestionViewPagerAdapter? = null
    var suggestionContainer: View? = null
    var tabLayout: TabLayout? = null
    var tabLayoutMediator: TabLayoutMediator? = null
    var listener: DescriptionEditListener? = null
    var dialog: KeyboardHeightPopup? = null
    var positivePrompt: String? = ""
    var negativePrompt: String? = ""
    /**
     * One item adapter per tab, read by position in filterSuggestions.
     */
    val adapters = ArrayList<PromptSuggestionItemAdapter>()
    var tabSelectionState = DEFAULT_VALUE - 1
    /** The bundled suggestion files: zh_TW reads the Chinese one, every other locale the English one. */
    var chineseJsonPath: String = ""
    var englishJsonPath: String = ""
    var negativePromptLayout: View? = null

    /**
     * Sizes the pager to the space between the tabs' bottom and the keyboard, less extraSpace.
     * Example: rootView height 2000, tabs ending at 600, keyboard 800 and extraSpace 40 give a
     * pager height of 2000 - 600 - 40 - 800 = 560.
     */
    val keyboardHeightObserver = object : KeyboardHeightObserver {
        private val tabAboveSpace = App.appResources().getDimension(R.dimen.localPromptOverlay_overlay_divider_width)
        private val extraSpace = App.appResources().getDimension(R.dimen.localPromptOverlay_suggest_space_above)
        override fun onKeyboardHeightChanged(updatedHeight: Int, orientation: Int) {
            val rootViewH = rootView?.height ?: 0
            val tabLayoutB = tabLayout?.bottom ?: 0

            val placeholderHeight = (rootViewH - tabLayoutB).toFloat()

            val maxHeight: Int = (placeholderHeight - extraSpace - updatedHeight).toInt()

            val pagerPlaceholderTopToKeyboardHeight: Float =
                updatedHeight - suggestionPager?.top!! - tabAboveSpace + extraSpace

            // The input method state only picks which debug line is logged; the sizing below does
            // not depend on it.
            val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isAcceptingText) {
                LogHelper.debug(TAG, "[TTI][$TAG] onKeyboardHeightChanged / Software Keyboard was shown")
            } else {
                LogHelper.debug(TAG, "[TTI][$TAG] onKeyboardHeightChanged / Software Keyboard was not shown")
            }

            if (pagerPlaceholderTopToKeyboardHeight < 200) {
                val tabHeight = tabLayout?.height!!
                val editTextHeight = promptEditText?.height!!
                val negativeEditTextHeight = negativePromptEditText?.height!!
            }
            suggestionPager?.layoutParams?.height = maxHeight
            suggestionPager?.requestLayout()

            // The posted request runs on a later turn of the UI message queue, laying the pager
            // out again after the current pass.
            promptEditText?.post { suggestionPager?.requestLayout() }
        }
    }

    /**
     * The tab is selected before filtering, so filterSuggestions reads the new
     * selectedTabPosition; positions beyond the last tab are ignored.
     */
    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val tabCount = tabLayout?.tabCount!!
            if (position < tabCount) {
                tabLayout?.selectTab(tabLayout?.getTabAt(position))
                filterSuggestions(this@AIImagePromptEditorPage, promptEditText?.text.toString())
            }
        }
    }

    /**
     * The positive field is checked first; null, when neither field has focus, makes
     * updateCharCount return at once.
     */
    fun getFocusedEditText(): EditText? {
        return if (promptEditText?.isFocused == true) promptEditText
        else if (negativePromptEditText?.isFocused == true) negativePromptEditText
        else null
    }

    /**
     * Filtering runs on every change with the changed text, even when no field is focused;
     * counting and error clearing need a focused field.
     */
    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            filterSuggestions(this@AIImagePromptEditorPage, s.toString())
            val focusedEditText = getFocusedEditText()
            if (focusedEditText != null) {
                updateCharCount()
                if (focusedEditText == promptEditText) {
                    // An emptied positive prompt keeps any error title; once it holds text the
                    // error is cleared with an empty string.
                    if (promptEditText?.text?.isEmpty() == true) return
                    listener?.updateTitleErrorText("")
                }
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }

    interface EditDownListener {
        fun onEditDown(positivePrompt: String, negativePrompt: String)
        fun onGetFreeAreaHeight(): Int?
        fun onGetTopBarHeight(): Int?
        fun onGetLocalPromptSuggestions(): List<PromptSuggestionGroup>
        fun updateTitleErrorText(errorMessage: String)
        fun showClearBtn()
        fun hideClearBtn()
        fun updateTitleTextColor(colorId: Int)
        fun updateTitleText(title: SpannableString)
    }

    /**
     * sequence starts at -1 and is exposed as a plain Java field.
     */
    class PromptTabData : PromptBase() {
        var title: String = ""
        var label: String = ""
        var items: ArrayList<PromptSuggestionItem> = ArrayList<PromptSuggestionItem>()
        @JvmField
        var sequence: Long = -1
    }

    /** Fills the suggestion tabs and pages from one suggestion group. */
    fun initPromptSuggestionComponent(suggestions: PromptSuggestionGroup) {
        // Hands the group to UiActionRunnable with action code 9 and runs it at once on the
        // calling thread.
        UiActionRunnable(9, this, suggestions).run()
    }

    /** The keyboard's done action ends the edit with both prompts. */
    fun onEditorAction(actionId: Int): Boolean {
        // Other actions return false so the caller may handle them; null fields reach the listener
        // as empty strings.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        positivePrompt = promptEditText?.text?.toString()
        negativePrompt = negativePromptEditText?.text?.toString()
        listener?.onEditDown(positivePrompt.orEmpty(), negativePrompt.orEmpty())
        return true
    }

    fun onPromptFocusChanged(hasFocus: Boolean) {
        if (hasFocus) updateCharCount() else showEmptyPromptError()
    }

    fun showEmptyPromptError() {
        // The error needs an empty positive prompt and a negative field that is not known to be
        // empty, so a negative field with text or a null one both qualify.
        if (promptEditText?.text?.isEmpty() == true && negativePromptEditText?.text?.isEmpty() != true) {
            listener?.updateTitleErrorText(App.getResString(R.string.aiArt_prompt_enter_prompt_dialog_title))
        }
    }

    /**
     * Every step is null-safe, so this can run on a page whose views were never set.
     */
    fun finalize() {
        tabLayoutMediator?.detach()
        suggestionPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        dialog?.keyboardListener = null
        dialog?.keyboardListener = null
        dialog?.dismiss()
    }

    /**
     * Measures the focused field against a fixed limit of 400. Over it, the title up to its first
     * '/' turns red, the positive field always gets the error background even when the negative
     * one is measured, and the clear button shows; within it the button shows only when the field
     * has text. Example: a title with '/' at index 3 is colored over its first three characters.
     */
    fun updateCharCount() {
        val focusedEditTextView = getFocusedEditText()
        if (focusedEditTextView == null) {
            return
        }

        val text = focusedEditTextView.text.toString()
        val currentLength = text.length
        val maxLength = 400
        val title = String.format(App.getResString(R.string.aiArt_prompt_length_error_dialog_text, currentLength, maxLength))
        val lengthError = currentLength > maxLength

        val ss = SpannableString(title)
        if (lengthError) {
            val currentLengthEndIndex = title.indexOf("/")
            if (currentLengthEndIndex > 0) {
                val foregroundColorSpan = ForegroundColorSpan(Color.RED)
                ss.setSpan(foregroundColorSpan, 0, currentLengthEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        listener?.updateTitleText(ss)
        promptEditText?.setBackgroundResource(
            if (lengthError) R.drawable.modal_dialog_edtext_error_style
            else R.drawable.modal_dialog_edtext_style
        )
        if (lengthError) {
            listener?.showClearBtn()
        } else {
            if (currentLength <= 0) {
                listener?.hideClearBtn()
            } else {
                listener?.showClearBtn()
            }
        }

        // A focused field exists here, so this fires only when the negative field has focus while
        // the positive prompt is empty.
        if (promptEditText?.text?.isEmpty() == true && promptEditText?.isFocused == false) {
            listener?.updateTitleErrorText(App.getResString(R.string.aiArt_prompt_enter_prompt_dialog_title))
        }
    }
}
