/*
 * Packs two unrelated jobs into one Runnable, selected by kind. Two secondary constructors store
 * their typed arguments in untyped Any? slots, and run() casts each slot back. Each slot must
 * therefore hold exactly what its constructor put there, or the cast throws.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.binding.ActionDialogBinding
import bratevex.ui.DispatchingClickListener
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.textool.TextToolRunnable
import sytevo.data.ResultItem
import app.launcher.ProjectSelectionFragment
import app.background.FileUtils
import java.io.File
import java.util.Locale

// kind 0 shows a two-button message dialog; kind 1 handles one file and then continues with the next index
class TaskRunnable private constructor(
        private val kind: Int,
        private val index: Int,
        private val activity: Any?,
        private val title: Any?,
        private val message: Any?,
        private val flags: Any?,
        private val label: Any?,
        private val dialog: Any?,
        private val callback: Any?
) : Runnable {

    /**
     * Message-dialog form: color goes into the index slot, and flags and label become the left and
     * right button texts.
     */
    constructor(
            activity: Activity,
            title: String?,
            message: String?,
            flags: String?,
            dialog: TextToolRunnable?,
            label: String?,
            color: Int,
            callback: Runnable?
    ) : this(0, color, activity, title, message, flags, label, dialog, callback)

    /**
     * File form: file, fragment, result, booleans and list go into the activity, title, message,
     * flags and label slots, which is how run() reads them back.
     */
    constructor(
            file: File?,
            fragment: ProjectSelectionFragment,
            result: ResultItem,
            index: Int,
            booleans: BooleanArray,
            list: ArrayList<*>,
            dialog: Dialog,
            callback: ActionDialogBinding
    ) : this(1, index, file, fragment, result, booleans, list, dialog, callback)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = this.activity as Activity
                // Nothing is shown when DialogManager.isActivityValid rejects the activity.
                if (DialogManager.isActivityValid(activity)) {
                    val activityWrapper = ContextThemeWrapper(activity, R.style.Theme_Empty_Base_Activity)
                    val view = LayoutInflater.from(activity).inflate(R.layout.message_dialog, null)
                    val titleView = view.findViewById<TextView>(R.id.titleArea)
                    if (titleView != null) {
                        // A null title hides the title view, but an empty string is still set as
                        // the text.
                        val title = this.title as String?
                        if (title != null) {
                            titleView.text = title
                        } else {
                            titleView.visibility = View.GONE
                        }
                    }
                    val messageView = view.findViewById<TextView>(R.id.messageMain)
                    if (messageView != null) {
                        // Unlike the title, both a null and an empty message hide the message
                        // view.
                        val message = this.message as String?
                        if (!TextUtils.isEmpty(message)) {
                            messageView.text = message
                        } else {
                            messageView.visibility = View.GONE
                        }
                    }
                    val buttonLayout = view.findViewById<View>(R.id.button_layout)
                    val leftButton = view.findViewById<TextView>(R.id.leftButton)
                    val rightButton = view.findViewById<TextView>(R.id.rightButton)
                    val dialog = Dialog(activityWrapper).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setContentView(view)
                        // Not cancelable, so neither the back key nor a touch outside the dialog
                        // closes it.
                        setCancelable(false)
                    }
                    if (leftButton != null) {
                        // A null or empty text keeps the button text from the layout.
                        val leftText = flags as String?
                        if (!TextUtils.isEmpty(leftText)) {
                            leftButton.text = leftText
                        }
                        leftButton.setOnClickListener(DispatchingClickListener(8, dialog, this.dialog as TextToolRunnable?))
                    }
                    if (rightButton != null) {
                        val rightText = label as String?
                        if (!TextUtils.isEmpty(rightText)) {
                            rightButton.text = rightText
                        }
                        // A color of 0 keeps the layout's text color; any other value, such as
                        // 0xFFFF0000 for opaque red, replaces it.
                        if (index != 0) {
                            rightButton.setTextColor(index)
                        }
                        rightButton.setOnClickListener(DialogDismissRunClickListener(dialog, callback as Runnable?, 0))
                    }
                    if (buttonLayout != null) {
                        // Posted rather than run now, so it runs after this method returns and the
                        // dialog has been shown.
                        buttonLayout.post(TextHalfWidthRunnable(buttonLayout, leftButton, rightButton, 0))
                    }
                    dialog.show()
                    // ColorDrawable(0) is fully transparent, so only the inflated layout draws.
                    // The window spans the screen width and wraps its content height.
                    dialog.window?.apply {
                        setBackgroundDrawable(ColorDrawable(0))
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        DialogManager.adjustWindow(this)
                    }
                }
            }
            else -> {
                val file = activity as File?
                val fragment = title as ProjectSelectionFragment
                // A null or missing file gets no upload, but the chain still moves on to the next
                // index below.
                if (file != null && file.exists()) {
                    // The extension is lower-cased, so "clip.MP4" counts as a video. Every other
                    // extension, including an empty one, is uploaded as an image.
                    val ext = FileUtils.getExtension(file).lowercase(Locale.ROOT)
                    val type = if (ext == "mp4") "creation_video" else "creation_image"
                    fragment.libraryViewModel.uploadFile(file, type, (message as ResultItem).type.name, null)
                }
                ProjectSelectionFragment.processNextItem(
                    flags as BooleanArray,
                    label as ArrayList<*>,
                    dialog as Dialog,
                    fragment,
                    callback as ActionDialogBinding,
                    index + 1
                )
            }
        }
    }
}
