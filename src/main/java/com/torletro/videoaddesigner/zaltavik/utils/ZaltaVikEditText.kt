package com.torletro.videoaddesigner.zaltavik.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text field of the AI sticker screens (the sticker prompt and the credit form's prompt,
 * negative prompt and size inputs); the screens read and set its text through the EditText API.
 */
class ZaltaVikEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
