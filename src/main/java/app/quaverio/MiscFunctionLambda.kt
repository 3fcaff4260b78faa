/*
 * Bundles unrelated one-argument callbacks behind one Function1, chosen once by caseId and applied
 * to whatever untyped argument the caller passes. Each case casts p to the type it expects, so an
 * argument of the wrong kind throws a ClassCastException. Cases that only cause side effects fall
 * through to the shared Unit return. The others return a Boolean, a String, a Set or an ImageSlot
 * built by copy. Unmatched ids act as a null test on the argument.
 */
package app.quaverio

import app.billing.GoogleBillingWrapper
import app.log.LogHelper
import app.sync.PromptItem
import app.sytevo.SyteVoPoller
import sytevo.data.ResultItem as SyteVoItem
import ai.effect.ResultDetailItem
import app.share.ShareAdapter
import talvonix.ImageSlot
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikSampleFragment
import app.quaverio.remote.QuaveRioCmsRepository

/**
 * Several small Function1 lambda bodies in one class, selected by a constructor ID.
 */
internal class MiscFunctionLambda(
    private val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        when (caseId) {
            0 -> {
                // A null argument means no error, so nothing is logged; any exception is only
                // logged as a warning.
                val loadError = p as Exception?

                if (loadError != null) {
                    LogHelper.warn("QuaveRioActivity", "I2V CMS load error: $loadError")
                }
            }

            1 -> {
                val slots = p as List<ImageSlot>

                // True as soon as one slot is still loading; an empty list gives false.
                return slots.any { it.status == ImageSlot.ResultStatus.LOADING }
            }

            2 -> {
                val slot = p as ImageSlot

                // Marks the slot as failed and keeps every other property, so isProcessing stays
                // as it was, unlike case 3.
                return slot.copy(
                    status = ImageSlot.ResultStatus.ERROR,
                    isFailed = true,
                )
            }

            3 -> {
                val slot = p as ImageSlot

                // Same outcome as case 2, but it also clears isProcessing.
                return slot.copy(
                    status = ImageSlot.ResultStatus.ERROR,
                    isProcessing = false,
                    isFailed = true,
                )
            }

            4 -> {
                val p = p as List<PromptItem>

                // Replaces the shared adapter's list with a mutable copy and redraws every row,
                // because notifyDataSetChanged carries no detail about what changed.
                ZaltaVikSampleFragment.sampleAdapter.items = p.toMutableList()
                ZaltaVikSampleFragment.sampleAdapter.notifyDataSetChanged()
            }

            5 -> {
                val shareToData = p as ShareAdapter.ShareToData

                // True only for the three listed share targets; any other target gives false.
                return shareToData.shareTo == ProducingActivity.ShareTarget.YOUTUBE
                        || shareToData.shareTo == ProducingActivity.ShareTarget.DIRECTORZONE
                        || shareToData.shareTo == ProducingActivity.ShareTarget.PROMEO_CLOUD
            }

            6 -> {
                val detail = p as ResultDetailItem

                // For example, errorCode 5, desc "x" and status "y" give code=5 desc='x'
                // status='y'.
                return "code=${detail.errorCode} desc='${detail.desc}' status='${detail.status}'"
            }

            7 -> {
                // A null value gives an empty set, and "a" gives a one-element set.
                val value = p as String?

                return if (value == null) emptySet<String>() else setOf(value)
            }

            8 -> {
                val p = p as Boolean

                // postValue can be called from any thread, and observers get the value later on
                // the main thread.
                GoogleBillingWrapper.Companion.getInstance(App.getInstance()).pendingState.postValue(p)
            }

            9 -> {
                val p = p as Boolean

                GoogleBillingWrapper.Companion.getInstance(App.getInstance()).pendingState.postValue(p)
            }

            10 -> {
                val entry = p as Map.Entry<*, *>

                // The entry's value must be a list, otherwise the cast throws; the result is true
                // only when that list has no elements.
                return (entry.value as List<*>).isEmpty()
            }

            11 -> {
                val promptItem = p as PromptItem

                // A prompt counts only if both its id and its text are non-empty.
                return promptItem.id.isNotEmpty() && promptItem.prompt.isNotEmpty()
            }

            12 -> {
                // Only the type is checked, and the case yields Unit.
                p as String
            }

            13 -> {
                val atmosphereFrameItem = p as SyteVoItem

                // The deleted state is looked up in SyteVoPoller by the item's itemId.
                return SyteVoPoller.isDeletedItem(atmosphereFrameItem.itemId)
            }

            14 -> {
                p as Int
            }

            15 -> {
                val pair = p as Pair<*, *>

                // For example, Pair("a.png", 120) gives {"filename":"a.png","filesize":120}.
                return "{\"filename\":\"${pair.first}\",\"filesize\":${pair.second}}"
            }

            16 -> {
                val p = p as String

                // Wraps the string in double quotes, so abc becomes "abc".
                return """"$p""""
            }

            else -> {
                // Any other caseId returns true only for a null argument.
                return p == null
            }
        }

        // Cases that only cause side effects end here and return Unit.
        return Unit
    }
}
