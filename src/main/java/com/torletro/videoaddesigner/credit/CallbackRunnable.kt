/*
 * Dispatches deferred work by an integer kind, casting the untyped target and payload to whatever
 * that kind expects, so a mismatched pair fails with a ClassCastException at run time. Kind 0 runs
 * on a background executor: it groups a member's usage records by month, then posts kind 1 to the
 * main thread, which hands the groups to the UsageCallback. Kinds 2 to 14 forward a finished
 * credit or purchase task result to that task's callback. In kind 7 the task is in payload and the
 * result in target, the reverse of its neighbours. The remaining kinds update fragments, show
 * dialogs, launch login or start download progress tracking.
 */
package com.torletro.videoaddesigner.credit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginActivity
import com.torletro.videoaddesigner.activity.LoginCheckCallback
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.videoaddesigner.credit.data.DailyBonusInfo
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo
import com.torletro.videoaddesigner.credit.data.MemberUsageDetail
import com.torletro.videoaddesigner.credit.data.MemberUsageInfo
import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo
import com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextAnimationToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.FontPanelFragment
import com.torletro.videoaddesigner.toolfragment.textool.AlphaAnimationRunnable
import com.torletro.videoaddesigner.toolfragment.textool.SnackbarShownCallback
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ZenvinoResultItem
import com.torletro.videoaddesigner.ui.ClipSelection.ClipFileHandler
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import com.torletro.videoaddesigner.ui.ClipSelection.DriveDownloadCallback
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomeAIEditAdapter
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import app.binding.TitleBinding3
import app.background.BlurBitmap
import app.billing.GoogleBillingWrapper
import app.launcher.DefaultFragment
import app.launcher.LauncherHomeAIEditFragment
import app.template.DownloadTask
import app.template.DownloadTaskListener
import app.ui.scroll.SmoothScroller
import app.zenvino.api.AIZenvinoResult
import app.zenvino.api.AIZenvinoResponse
import bratevex.ui.DispatchingClickListener
import usage.UsageDetailGroup
import android.view.ContextThemeWrapper
import app.log.LogHelper
import storage.ThreadUtils
import download.ProgressTracker

// Runs one of several small deferred tasks, selected by kind.
class CallbackRunnable : Runnable {
    /**
     * Selects the branch in run; any value without its own branch, such as 23 to 25, falls through
     * to the LauncherHomeAIEditFragment update at the end.
     */
    val kind: Int
    /**
     * The meaning of payload and target depends on kind: usually target is the receiver and
     * payload the value handed to it, but kinds 0, 1 and 7 use them differently.
     */
    val payload: Any?
    val target: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        // Argument order here is kind, target, payload; the overload below takes payload first, so
        // each call site must match the overload it uses.
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    // The flag only tells this overload apart from the one above.
    constructor(payload: Any?, kind: Int, target: Any?, flag: Boolean) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    /**
     * Needed for the unchecked generic casts in kinds 1, 22, 28 and the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Group the usage details by month, then deliver them on the main thread
                var usageList: ArrayList<UsageDetailGroup> = ArrayList<UsageDetailGroup>()
                // Target must be the MemberUsageInfo delivered by UsageTaskCallback.complete, and
                // payload its UsageCallback.
                val usageMemberInfo = target as MemberUsageInfo
                val usageDetailList: Iterable<MemberUsageDetail> = usageMemberInfo.usageDetailList
                // LinkedHashMap keeps months in the order they are first met in usageDetailList,
                // so groups follow the server's ordering; an empty detail list gives the callback
                // an empty ArrayList.
                val map: MutableMap<String, ArrayList<MemberUsageDetail>> =
                    LinkedHashMap<String, ArrayList<MemberUsageDetail>>()
                for (detail in usageDetailList) {
                    val create_time = detail.create_time
                    // Records whose create_time formats to the same yyyy-MM string share a bucket;
                    // for example, three records in one month and one in the next give two groups
                    // of sizes three and one.
                    val yyyy_MM = DateFormatUtil.formatDateTime(create_time, "yyyy-MM")
                    var detailList = map.get(yyyy_MM)
                    if (detailList == null) {
                        detailList = ArrayList<MemberUsageDetail>()
                        map.put(yyyy_MM, detailList)
                    }
                    detailList.add(detail)
                }

                for (date in map.entries) {
                    usageList.add(
                        UsageDetailGroup(
                            date.key,
                            ArrayList<MemberUsageDetail>(date.value)
                        )
                    )
                }

                val usageCallback = payload as UsageCallback
                // Uses the payload-first constructor with kind 1, so the UsageCallback receives
                // the groups on the main thread while the grouping itself ran off it.
                ThreadUtils.postToMainThread(
                    CallbackRunnable(
                        usageCallback,
                        1,
                        usageList,
                        false
                    )
                )
            }

            1 -> (payload as UsageCallback).onComplete(target as ArrayList<UsageDetailGroup>)
            // The credit task callbacks are nullable, so a task without a callback drops its
            // result here; the VerifyPurchase kinds below call theirs without a null check.
            2 -> (target as CreditSystemTaskWorker.CreditSystemTask_BindMember).callback
                ?.complete(payload as Boolean)

            3 -> (target as CreditSystemTaskWorker.CreditSystemTask_DailyBonusCheck).callback
                ?.complete(payload as String)

            4 -> (target as CreditSystemTaskWorker.CreditSystemTask_GetDailyBonus).callback
                ?.complete(payload as DailyBonusInfo)

            5 -> (target as CreditSystemTaskWorker.CreditSystemTask_GetFeatureList).callback
                ?.complete(payload as String)

            6 -> (target as CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain).callback
                ?.complete(payload as MemberCreditInfo)

            // Roles are swapped compared with kinds 2 to 10: payload is the task and target is the
            // MemberUsageInfo.
            7 -> (payload as CreditSystemTaskWorker.CreditSystemTask_GetMemberUsage).callback
                ?.complete(target as MemberUsageInfo)

            8 -> {
                val getUniqueIdByPurchase: CreditSystemTaskWorker.CreditSystemTask_GetUniqueIdByPurchase =
                    target as CreditSystemTaskWorker.CreditSystemTask_GetUniqueIdByPurchase
                val uniqueId = payload as String
                // An empty id and the literal text "null" are both reported as an empty string, so
                // callers only need to test for empty.
                if (uniqueId.isEmpty() || uniqueId == "null") getUniqueIdByPurchase.callback?.complete("")
                else getUniqueIdByPurchase.callback?.complete(uniqueId)
            }

            9 -> (target as CreditSystemTaskWorker.CreditSystemTask_GetUuid).callback
                ?.complete(payload as String)

            10 -> (target as CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey).callback
                ?.complete(payload as CreditSystemKeyInfo)

            11 -> {
                // Payload is the session and target the callback; the three flags are read at this
                // moment and not re-read later.
                val session = payload as CreditSessionManager
                // The flag read from expired is passed as the first, isAuthorized argument of
                // onShowIfNeed.
                val isAuthorized = session.expired.get()
                val isRefreshExpired = session.refreshExpired.get()
                val isChecking = session.checking.get()
                (target as LoginCheckCallback).onShowIfNeed(
                    isAuthorized,
                    isRefreshExpired,
                    isChecking
                )
                // Logged only after the callback has returned.
                LogHelper.error("LoginStateChecker", "[Force Login check] initial Complete.")
            }

            12 -> (target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_GetServerKey).callback
                .complete(payload as VerifyPurchaseKeyInfo)

            13 -> (target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifyOneTimePurchase).callback
                .complete(payload as String)

            14 -> (target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifySubscription).callback
                .complete(payload as String)

            // Clears the analysing flag before notifying the listener; when the listener is null
            // only the flag changes.
            15 -> {
                (target as AIZenvinoFragment).isAnalysingData = false
                val abandonListener = payload as AIZenvinoFragment.AIZenvinoConfirmAbandonListener?
                abandonListener?.onConfirmed()
            }

            // Runs with a zenvino response: hides the search bar and overlay first so they are
            // gone on success and on error alike.
            16 -> {
                val mFragment = target as AIZenvinoFragment
                mFragment.binding.searchBar.visibility = View.GONE
                mFragment.binding.overlayView.visibility = View.GONE
                val result = payload as AIZenvinoResponse
                // Success needs at least one choice whose first text is non-empty. A first choice
                // with empty text does nothing beyond hiding the views above. No choices at all
                // shows an error dialog chosen by status.
                if (result.choices.isNotEmpty()) {
                    if (result.choices[0].text.isNotEmpty()) {
                        val prompt = mFragment.prompt
                        val data = result.choices[0].text
                        val style = mFragment.styleOption.value
                        val tone = mFragment.toneOption.value
                        val length = mFragment.lengthOption.value
                        // The prompt and the style, tone and length options are read when the
                        // response is handled.
                        val newResult =
                            ZenvinoResultItem(prompt, data, style, tone, length)
                        LogHelper.debug("AIZenvinoFragment", "addResult: ${newResult.text} / ${newResult.style} / ${newResult.prompt}")

                        mFragment.resultAdapter?.let {
                            // Trim old records
                            if (it.items.size >= it.maxCount) {
                                // Keeps the newest maxCount - 1 items and prepends the new one;
                                // with maxCount 10 and 10 items, the list stays at 10 and the
                                // oldest is dropped. A new ArrayList replaces the old items.
                                val newList = it.items.take(it.maxCount - 1).toMutableList()
                                newList.add(0, newResult)
                                it.items = ArrayList(newList)
                                it.notifyDataSetChanged()
                            } else {
                                // Below the cap, the new result is inserted at the front, position
                                // 0.
                                it.items.add(0, newResult)
                                it.notifyDataSetChanged()
                            }
                        }
                        // Moves the pager to index 0, where the new result was just inserted.
                        mFragment.binding.photoPager.setCurrentItem(0, true)
                        mFragment.binding.titleText.text =
                            mFragment.resources.getString(R.string.ai_copywriter_generate_title)
                        AIZenvinoFragment.setButtonEnabled(mFragment.binding.replaceButton, true)
                        mFragment.binding.textEdit.root.visibility = View.GONE

                        // Passes the current adapter size, or 0 when there is no adapter.
                        mFragment.updateResultCount(mFragment.resultAdapter?.items?.size ?: 0, 0)

                        // Show guide
                        if (!PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
                                .getBoolean(mFragment.guideShownKey, false)
                        ) {
                            // The guide snackbar appears only while guideShownKey is false. That
                            // key is set to true at the end of every successful result, so the
                            // guide shows on the first success and not again while the preference
                            // stays true.
                            val guideLayoutBinding = TitleBinding3.inflate(mFragment.layoutInflater)
                            val layout = guideLayoutBinding.rootView
                            val snackbar = Snackbar.make(
                                ContextThemeWrapper(
                                    App.getInstance().applicationContext,
                                    R.style.CustomSnackbarStyle
                                ), mFragment.binding.rootLayout, "", Snackbar.LENGTH_LONG
                            )
                            // Clearing the background and padding and inserting the guide layout
                            // at index 0 lets the custom layout stand in for the snackbar's
                            // default look.
                            snackbar.view.background = null
                            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
                            snackbarLayout.setPadding(0, 0, 0, 0)
                            snackbarLayout.addView(layout, 0)

                            val snackbarParam =
                                snackbar.view.layoutParams as FrameLayout.LayoutParams
                            // The bottom margin equals the price layout's current height, so the
                            // guide sits above it; an unmeasured layout has height 0.
                            snackbarParam.bottomMargin = mFragment.binding.priceLayout.height
                            snackbar.view.layoutParams = snackbarParam
                            // The layout starts invisible; AlphaAnimationRunnable runs on it 100
                            // ms later, and SnackbarShownCallback receives the same layout.
                            layout.alpha = 0f

                            layout.postDelayed(AlphaAnimationRunnable(layout, 0), 100L)
                            snackbar.addCallback(
                                SnackbarShownCallback(
                                    layout
                                )
                            )
                            snackbar.show()
                        }
                        // Set to true here; kind 15 sets it back to false.
                        mFragment.isAnalysingData = true

                        // Record today's generation times
                        GoogleBillingWrapper.getInstance(App.getInstance()).updateSubscriptionState()
                        // Subscription state is refreshed first so that isSubscribing2 decides
                        // between the subscriber and free usage keys.
                        var subscribing = false
                        if (GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
                            subscribing = true
                        }
                        val currentTime = System.currentTimeMillis()
                        val pref = if (subscribing) {
                            mFragment.subscriberUsageKey
                        } else {
                            mFragment.freeUsageKey
                        }
                        val appPref = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
                        val prefSet = appPref.getStringSet(pref, HashSet<String>())
                        var timeList: MutableList<Long> = if (prefSet != null) {
                            val longList = prefSet.map { it.toLong() }
                            // Keeps only timestamps from the current day, compared as whole days
                            // since the epoch, that is milliseconds divided by 86,400,000 (UTC
                            // days). For example, 86,400,000 and 172,799,999 both give day 1 and
                            // match, while 172,800,000 gives day 2. Older entries are dropped when
                            // the set is rewritten.
                            longList.filter { System.currentTimeMillis() / (24 * 60 * 60 * 1000) == it / (24 * 60 * 60 * 1000) }.toMutableList()
                        } else {
                            mutableListOf()
                        }
                        // The set is rebuilt from today's entries plus now and written back; two
                        // identical millisecond values would merge into a single string entry.
                        timeList.add(currentTime)
                        appPref.edit().putStringSet(
                            pref,
                            timeList.map { it.toString() }.toSet()
                        ).apply()
                        // Called after apply(), which updates the in-memory preferences
                        // immediately even though the disk write is asynchronous.
                        mFragment.updateUsageState()
                        PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
                            .edit().putBoolean(mFragment.guideShownKey, true).apply()
                    }
                } else {
                    // Status is compared with the enum constant's string form; BAD_WORD gets its
                    // own message, and every other status gets the general network error.
                    if (result.status == AIZenvinoResult.BAD_WORD.toString()) {
                        // BAD WORD
                        val messageDialog = ClipMessageDialog.newInstance(
                            R.string.ai_copywriter_bad_word_title,
                            R.string.ai_copywriter_bad_word_message
                        )
                        messageDialog.dimBias = 0.8f
                        messageDialog.show(
                            mFragment.requireActivity().supportFragmentManager,
                            ClipMessageDialog::class.java.simpleName
                        )
                    } else {
                        val messageDialog = ClipMessageDialog.newInstance(
                            R.string.clipselection_message_general_error_title,
                            R.string.clipselection_error_network_message
                        )
                        messageDialog.dimBias = 0.8f
                        // Only the network error dialog gets an action listener, built with kind 3
                        // from both the dialog and the fragment.
                        messageDialog.setActionListener(
                            DispatchingClickListener(3, messageDialog, mFragment)
                        )
                        messageDialog.show(
                            mFragment.requireActivity().supportFragmentManager,
                            ClipMessageDialog::class.java.simpleName
                        )
                    }
                }
            }

            17 -> {
                val mFragment = target as FontPanelFragment
                // Does nothing when the fragment is not added or the view is not in a window;
                // otherwise the bitmap from BlurBitmap.getCroppedScreenshot of that view becomes
                // its background.
                if (mFragment.isAdded && (payload as View).isAttachedToWindow) {
                    val screenshot = BlurBitmap.getCroppedScreenshot(payload as View)
                    (payload as View).background = BitmapDrawable(mFragment.resources, screenshot)
                }
            }

            18 -> {
                val mFragment: TextAnimationToolSubFragment =
                    target as TextAnimationToolSubFragment
                // binding!! throws if the fragment's binding is null; a missing layout manager
                // skips the scroll.
                mFragment.binding!!.secondList.layoutManager?.startSmoothScroll(payload as SmoothScroller?)
            }

            19 -> {
                val toScroll = target as Ref.IntRef
                // Scrolls only when the index held in the IntRef lies within the adapter's items;
                // with 5 items, 0 to 4 scroll, while -1 or 5 do nothing.
                if (toScroll.element >= 0 && toScroll.element < (payload as TextAnimationToolSubFragment).adapter.items.size) {
                    (payload as TextAnimationToolSubFragment).layoutManager
                        .scrollToPosition(toScroll.element)
                }
            }

            // Converts the file to a file-scheme Uri before handing it to the handler's callback.
            20 -> (target as ClipFileHandler).callback
                .onUriReady((payload as File).toUri())

            21 -> {
                // The dialog is shown through the callback fragment's parent fragment manager and
                // tagged with the callback's class name.
                val parentFragmentManager = (target as DriveDownloadCallback).fragment.parentFragmentManager
                (payload as DownloadProgressDialogFragment)
                    .show(parentFragmentManager, target.javaClass.simpleName)
            }

            22 -> {
                val loginIntent = Intent()
                loginIntent.setClass(target as Activity, LoginActivity::class.java)
                // With no launcher, the login screen is started directly, and no result comes back
                // through a launcher.
                val launcher = payload as ActivityResultLauncher<Intent>?
                launcher?.launch(loginIntent) ?: (target as Activity).startActivity(loginIntent)
            }

            26 -> (target as DecodeTaskRunnable).listener?.onError(payload as Exception)
            27 -> {
                val task = target as DownloadTask
                // The tracker is stored on the task before start, so the task keeps a reference to
                // the running tracker.
                ProgressTracker(
                    task.url,
                    task.tempFile,
                    task.size,
                    task.requestId,
                    payload as DownloadTaskListener
                ).also { task.progressTracker = it }.start()
            }

            28 -> {
                val fragment = target as DefaultFragment
                // Hides the progress indicator before replacing the project list.
                fragment.hideProgress()
                fragment.projectAdapter.setProjects(payload as List<Nothing>)
            }

            else -> {
                // Any kind not matched above lands here; nothing happens if the adapter value is
                // null.
                val mFragment = target as LauncherHomeAIEditFragment
                (mFragment.aiEditAdapter.value as LauncherHomeAIEditAdapter?)?.let {
                    val pair = payload as Pair<*, *>
                    // Only the pair's second element is used, as the template list.
                    it.templateList = pair.second as List<Nothing>
                    // Refreshes the row at featureItems.size, the position right after the feature
                    // items.
                    it.notifyItemChanged(it.featureItems.size)
                }
            }
        }
    }
}
