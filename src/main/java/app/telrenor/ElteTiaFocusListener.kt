/*
 * Clears a text row's hint while it has focus and restores the hint's string resource when focus
 * leaves, with one listener instance per row chosen by the field number.
 */
package app.telrenor

import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/**
 * Field values 0 to 3 map to rows one, two, five and four; any other value targets row three.
 */
class ElteTiaFocusListener(
    private val fragment: ElteTiaDescribeFragment,
    private val field: Int
) : View.OnFocusChangeListener {
    /**
     * The view argument is ignored, so the listener must be attached to the row its field number
     * names.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (field) {
            0 -> {
                fragment.binding.rowOne.inputEditText.hint = if (hasFocus) {
                    ""
                } else {
                    fragment.getString(R.string.custom_colorstyle_dialog_3_product_name_hint)
                }
            }

            1 -> {
                fragment.binding.rowTwo.inputEditText.hint = if (hasFocus) {
                    ""
                } else {
                    fragment.getString(R.string.custom_colorstyle_dialog_5_product_feature_hint)
                }
            }

            2 -> {
                fragment.binding.rowFive.inputEditText.hint = if (hasFocus) {
                    ""
                } else {
                    fragment.getString(R.string.aiDesigner_5_keywords_hint)
                }
            }

            3 -> {
                fragment.binding.rowFour.inputEditText.hint = if (hasFocus) {
                    ""
                } else {
                    fragment.getString(R.string.aiDesigner_4_information_hint)
                }
            }

            else -> {
                fragment.binding.rowThree.inputEditText.hint = if (hasFocus) {
                    ""
                } else {
                    fragment.getString(R.string.custom_colorstyle_dialog_7_promotional_hint)
                }
            }
        }
    }
}
