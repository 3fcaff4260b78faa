/*
 * When the zoom-back animation completes, launches ManualCutoutResultCoroutine in the fragment's
 * lifecycle scope, with AutoCutoutErrorHandler catching failures. It then posts
 * DelayedShowRunnable types 1 and 2 to the root view, where they run in that order, so the
 * guidelines are fitted before the sweep reads them. Interrupted animations do nothing, so these
 * steps start only on completion.
 */
package app.cutout.task

import util.LibraryFunctions
import coroutines.CoroutineLauncher
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import com.torletro.videoaddesigner.toolfragment.cutouttool.ManualCutoutResultCoroutine
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import kotlinx.coroutines.CoroutineExceptionHandler

class ManualAutoAnimationListener(val
fragment: CutoutManualAutoFragment
) : SubsamplingScaleImageView.OnAnimationEventListener {
    override fun onComplete() {
        val handler = AutoCutoutErrorHandler(CoroutineExceptionHandler, fragment)
        CoroutineLauncher.launch(
            LibraryFunctions.lifecycleScope(fragment), handler, null,
            { ManualCutoutResultCoroutine(this, fragment).run() }, 2
        )
        fragment.binding.root.post(DelayedShowRunnable(fragment, 1))
        fragment.binding.root.post(DelayedShowRunnable(fragment, 2))
    }

    override fun onInterruptedByNewAnim() {}
    override fun onInterruptedByUser() {}
}
