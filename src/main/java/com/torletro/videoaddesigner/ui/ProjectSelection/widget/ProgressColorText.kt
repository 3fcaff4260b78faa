package com.torletro.videoaddesigner.ui.ProjectSelection.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The progress label of the project card and the share progress card ("42%"); the layouts
 * project_item and card_action inflate it by name, and its callers only set its text.
 */
class ProgressColorText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
