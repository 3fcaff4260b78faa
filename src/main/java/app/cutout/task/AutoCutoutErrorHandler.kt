package app.cutout.task

import app.log.LogHelper
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The error handler of the automatic cutout dialog's segmentation (ManualAutoAnimationListener):
 * a failure is logged and the dialog closes, as no result will come to end its scan sweep.
 */
class AutoCutoutErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: CutoutManualAutoFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogHelper.error("CutoutManualAutoFragment", "handling error: ${exception.message}")
        fragment.view?.post { fragment.dismissAllowingStateLoss() }
    }
}
