/*
 * Acts as a single callback object for many unrelated interfaces: window insets, activity results,
 * preference text binding, text inclusion, task failures, purchases, dialog buttons and zip
 * progress. The integer type chosen at construction switches behaviour inside each callback, and
 * each callback has its own default for type values it does not list. The same instance can
 * therefore be registered with several APIs, but only some type values change what a given
 * callback does.
 */
package app.dialogs

import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.preference.EditTextPreference
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.torletro.cheetah.interfaces.LayerCreatorListener
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.util.ZipUtils
import com.google.android.gms.tasks.OnFailureListener
import app.background.CrashReporter
import androidx.compose.ui.geometry.Rect
import app.log.LogArchive
import app.log.LogHelper

/**
 * One implementation of many single-method callback interfaces; [type] selects
 * the behaviour of each callback.
 */
class MultiCallbackListener(private val type: Int) :
    ZipUtils.ZipProgressListener,
    OnApplyWindowInsetsListener,
    ActivityResultCallback<ActivityResult>,
    EditTextPreference.OnBindEditTextListener,
    LayerCreatorListener,
    TextInclusionStrategy,
    OnFailureListener,
    PurchasesUpdatedListener,
    DialogManager.OnDialogListener {

    // The sRGB transfer functions of types 6 and 7 (compose's internal DoubleFunction, which the
    // app cannot implement).
    fun invoke(value: Double): Double {
        // Both branches keep the curve odd-symmetric: they work on the absolute value and copySign
        // restores the sign, so -x maps to the negated result for x. Any type other than 6 or 7
        // returns the input unchanged.
        when (type) {
            6 -> {
                // sRGB transfer function (linear to encoded)
                val abs = if (value < 0.0) -value else value
                return Math.copySign(
                    if (abs >= 0.0031308049535603718)
                        (Math.pow(abs, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else abs / 0.07739938080495357,
                    value
                )
            }
            7 -> {
                // sRGB inverse transfer function (encoded to linear)
                val abs = if (value < 0.0) -value else value
                return Math.copySign(
                    if (abs >= 0.04045) Math.pow(0.9478672985781991 * abs + 0.05213270142180095, 2.4)
                    else 0.07739938080495357 * abs,
                    value
                )
            }
        }
        return value
    }

    /**
     * Type 10 wraps the throwable's text in a new Exception, so the recorded stack trace is that
     * of this call, not of the original error.
     */
    override fun onError(throwable: Throwable) {
        when (type) {
            9 -> CrashReporter.recordException(throwable)
            10 -> CrashReporter.recordException(Exception("Unexpected mime type: $throwable"))
            else -> CrashReporter.recordException(throwable)
        }
    }

    /**
     * Selecting all text when the preference dialog binds means the first keystroke replaces the
     * current value.
     */
    override fun onBindEditText(editText: EditText) {
        editText.selectAll()
    }

    override fun onProgress(progress: Int) {
    }

    /**
     * Type 11 includes text whose bounds merely overlap rect; every other type needs the text's
     * center inside rect. Example: bounds (0,0)-(10,10) have center (5,5), which rect
     * (4,4)-(20,20) contains, so the result is true.
     */
    override fun isIncluded(textBounds: Rect, rect: Rect): Boolean {
        when (type) {
            11 -> return textBounds.overlaps(rect)
        }
        return rect.contains(textBounds.center)
    }

    /**
     * Failures are only logged as a warning; nothing is retried or reported to the crash reporter.
     */
    override fun onFailure(exception: Exception) {
        LogHelper.warnWithThrowable("TAG", "getDynamicLink:onFailure", exception)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (type) {
            16 -> return
        }

    }

    override fun onClickPositiveButton(checked: Boolean) {
    }

    /**
     * Type 1 drops all padding; other types pad the view by the inset sides. Example: top 24 and
     * bottom 48 give padding (0, 24, 0, 48). Both paths return CONSUMED, so child views receive no
     * further insets.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (type) {
            1 -> {
                v.setPadding(0, 0, 0, 0)
                return WindowInsetsCompat.CONSUMED
            }
        }
        // system bars and display cutout
        val bars = insets.getInsets(135)
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            2 -> {}
            // Type 3 deletes the zipped logs whatever the result code is.
            3 -> LogArchive.deleteZippedLogs()
            13 -> {}
            else -> {}
        }
    }

}
