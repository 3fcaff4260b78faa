/*
 * Handles clicks on the event-description form through one listener class whose integer mode picks
 * the action: collapsing panels, stepping the calendar month, opening clip selection, clearing the
 * image or submitting. Each instance is bound to one EventDescriptionFragment and reads and writes
 * its binding, dateInfo, info and creditPending, so those fields are state shared by all modes.
 * Submission validates fields in a fixed order, then checks connectivity and then credit or quota.
 * It copies the form into a DescriptionInfo with defaults and formatted date parts, stores that in
 * PageState and only then adds AiZenvinoFragment over the hidden form.
 */
package renrozo

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.commit
import app.background.ClickThrottle
import app.billing.GoogleBillingWrapper
import app.invitation.model.DescriptionInfo
import app.log.LogHelper
import ai.effect.PageState
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The mode given at construction is fixed for the instance, so each view that needs a different
 * action gets its own listener; modes 0 to 13 have branches and any other value falls to the last
 * one.
 */
class RenroZoClickListener(
    val fragment: EventDescriptionFragment,
    val mode: Int
) : View.OnClickListener{
    /**
     * Dispatches on mode only; the clicked view v is used solely by the submit branch, which
     * disables it, and the safe call there tolerates a null v.
     */
    override fun onClick(v: View?){
        when (mode) {
            0 -> {
                fragment.hideKeyboard()
                // Posts ViewRunnable with code 6 to the main looper 50 ms later, so it runs after
                // hideKeyboard has returned rather than inside this click callback.
                Handler(Looper.getMainLooper()).postDelayed(ViewRunnable(fragment, 6), 50)
            }

            1 -> {
                fragment.binding.bottomConstraint.visibility = View.GONE
            }

            2 -> {
                fragment.hideKeyboard()
                // Same delayed pattern as mode 0, but with runnable code 1.
                Handler(Looper.getMainLooper()).postDelayed(ViewRunnable(fragment, 1),   50)
            }

            3 -> {
                fragment.binding.footerLayout.visibility = View.GONE
            }

            4 -> {
                fragment.binding.sectionA.warningText.visibility = View.GONE
            }

            5 -> {
                val sectionA = fragment.binding.sectionA
                // The calendar's visibility is the toggle state: visible means this click
                // collapses it, so no separate flag is kept.
                if (sectionA.calendar.visibility == View.VISIBLE) {
                    // ofFloat with a single value animates from the image's current rotation to
                    // 180 as an absolute target, so repeated clicks do not keep adding turns.
                    val rotationAnim = ObjectAnimator.ofFloat(sectionA.image, "rotation", 180f)
                    rotationAnim.duration = 300
                    rotationAnim.start()
                    sectionA.calendar.visibility = View.GONE
                    sectionA.collapsedSummary.visibility = View.VISIBLE
                    sectionA.collapsedHint.visibility = View.VISIBLE
                } else {
                    // Expanding targets 270 degrees, so the icon alternates between 180 and 270;
                    // the summary and hint are shown only while the calendar is hidden.
                    val rotationAnim =
                        ObjectAnimator.ofFloat(sectionA.image, "rotation", 270f)
                    rotationAnim.duration = 300
                    rotationAnim.start()
                    sectionA.calendar.visibility = View.VISIBLE
                    sectionA.collapsedSummary.visibility = View.GONE
                    sectionA.collapsedHint.visibility = View.GONE
                }
            }

            6-> {
                // Steps back one month unless already at year 2000, month 0, the lower bound.
                // Months are zero-based here, as the month + 1 formatting at submit shows.
                if(fragment.dateInfo.year != 2000 || fragment.dateInfo.month != 0){
                    // Example: year 2024, month 0 becomes year 2023, month 11; year 2024, month 5
                    // becomes month 4.
                    if (fragment.dateInfo.month == 0) {
                        fragment.dateInfo.year = fragment.dateInfo.year - 1
                        fragment.dateInfo.month = 11
                    }else{
                        fragment.dateInfo.month = fragment.dateInfo.month - 1
                    }
                    // The day is reset to 1 so a day such as 31 cannot carry into a shorter month;
                    // refresh then redraws from dateInfo.
                    fragment.dateInfo.day = 1
                    fragment.refresh()
                }
            }
            7-> {
                // The picker is launched only when ClickThrottle's gate does not report the click
                // as debounced.
                if (!ClickThrottle.Gate.isDebounced()) {
                    fragment.hideKeyboard()
                    val intent = Intent(fragment.activity, ClipSelectionActivity::class.java).apply {
                        putExtra(
                            "com.torletro.vad.CLIP_TYPE",
                            ClipSelectionActivity.ClipSelectionMode.ElteTia
                        )
                    }
                    // The picked result comes back through the fragment's activityResultLauncher,
                    // not through this listener.
                    fragment.activityResultLauncher.launch(intent)
                }
            }

            8 -> {
                // Mirror of mode 6 with year 2500, month 11 as the upper bound; example: year
                // 2024, month 11 becomes year 2025, month 0.
                if(fragment.dateInfo.year != 2500 || fragment.dateInfo.month != 11){
                    if (fragment.dateInfo.month == 11) {
                        fragment.dateInfo.year = fragment.dateInfo.year + 1
                        fragment.dateInfo.month = 0
                    }else{
                        fragment.dateInfo.month = fragment.dateInfo.month + 1
                    }
                    fragment.dateInfo.day = 1
                    fragment.refresh()
                }
            }
            9 -> {
                fragment.hideKeyboard()
                Handler(Looper.getMainLooper()).postDelayed(ViewRunnable(fragment, 7), 50)
            }
            // Same launch as mode 7, without hiding the keyboard first.
            10 -> {
                if (!ClickThrottle.Gate.isDebounced()) {
                    val intent = Intent(fragment.activity, ClipSelectionActivity::class.java).apply {
                        putExtra(
                            "com.torletro.vad.CLIP_TYPE",
                            ClipSelectionActivity.ClipSelectionMode.ElteTia
                        )
                    }
                    fragment.activityResultLauncher.launch(intent)
                }
            }
            11 -> {
                // Clearing imageFile changes which rules apply at submit: the 150-character limit
                // on the sectionC field is enforced again, and the credit check replaces the quota
                // check.
                fragment.info.imageFile = null
                fragment.refreshImage()
                fragment.refreshCreditButtonDisplay(false)
            }
            12 -> {
                // creditPending is read before it is toggled at the end of this branch, so true
                // here means the panel collapses and the icon turns to 0 degrees.
                val targetRotation = if (fragment.creditPending) 0f else 180f
                val rotationAnim = ObjectAnimator.ofFloat(fragment.binding.iconImage, "rotation",  targetRotation).apply {
                    duration = 300
                }
                rotationAnim.start()
                if (fragment.creditPending) {
                    // Animates the container from its current measured height down to 0, with
                    // HideOnAnimationEnd attached as the end listener.
                    ValueAnimator.ofInt(fragment.binding.otherEventInformationContainer.measuredHeight, 0).apply {
                        addUpdateListener(HeightAnimatorListener(fragment.binding.otherEventInformationContainer, 1))
                        addListener(HideOnAnimationEnd(fragment.binding.otherEventInformationContainer))
                        duration = 300
                        start()
                    }
                } else {
                    // Measuring at exactly the parent's width with unspecified height yields the
                    // full height the content needs, which becomes the animation's target.
                    fragment.binding.otherEventInformationContainer.let { view ->
                        view.measure(
                            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.UNSPECIFIED
                        )

                        ValueAnimator.ofInt(1, view.measuredHeight).apply {
                            // Height is forced to 1 and the view made visible before start, so the
                            // first frame matches the animator's starting value instead of showing
                            // the full height.
                            view.layoutParams.height = 1
                            view.visibility = View.VISIBLE
                            addUpdateListener(HeightAnimatorListener(view, 0))
                            duration = 300
                            start()
                        }
                    }
                }
                // Toggled after both paths, so the next click takes the opposite one.
                fragment.creditPending = !fragment.creditPending
            }

            13 -> {
                // Submission runs only when the throttle gate lets the click through; the keyboard
                // and language panel are hidden before any check.
                if (!ClickThrottle.Gate.isDebounced()) {
                    fragment.hideKeyboard()
                    fragment.setLanguagePanelVisible(false)
                    val eventTitle = fragment.binding.startDialogTitle.inputEditText.text.toString()
                    val eventInformation = fragment.binding.endDialogTitle.inputEditText.text.toString()
                    // Checks run in order and the first failure wins, posting ViewRunnable with
                    // codes 2 to 5 to the scroll view; example: a 60-character title fails here
                    // with code 2 even if the description is also empty.
                    if (eventTitle.isEmpty() || eventTitle.length > 50) {
                        fragment.binding.scrollView.post(ViewRunnable(fragment, 2))
                    } else if (eventInformation.isEmpty() || eventInformation.length > 200) {
                        fragment.binding.scrollView.post(ViewRunnable(fragment, 3))
                    } else if (fragment.binding.sectionC.itemRow.inputEditText.text.toString().length > 150 && fragment.info.imageFile == null) {
                        fragment.binding.scrollView.post(ViewRunnable(fragment, 4))
                    } else if (fragment.binding.rowD.inputEditText.text.toString().length > 200) {
                        fragment.binding.scrollView.post(ViewRunnable(fragment, 5))
                    } else if (fragment.binding.rowF.inputEditText.text.toString().length > 50 ||
                        fragment.binding.rowG.inputEditText.text.toString().length > 50 ||
                        fragment.binding.rowE.inputEditText.text.toString().length > 50 ||
                        fragment.binding.rowH.inputEditText.text.toString().length > 100
                    ) {
                        // a field is over its length limit: nothing is submitted
                    } else if (!App.hasInternetConnection()) {
                        // Connectivity is checked only after every length check passes; offline,
                        // App.setViewText gets the no-internet string and the root view, and
                        // nothing else happens.
                        App.setViewText(
                            R.string.no_internet_connection_text,
                            fragment.binding.root
                        )
                    } else {
                        if (fragment.info.imageFile == null && CreditManager.getInstance().isUnlimited) {
                            App.setViewText(
                                R.string.no_internet_connection_text,
                                fragment.binding.root
                            )
                        }else{
                            // Without an image the credit balance is checked; with one, the
                            // subscription or quota is checked instead.
                            if(fragment.info.imageFile == null) {
                                // The required cost comes from the feature's credit info for the
                                // "_invitation" action, defaulting to 2 when none is found.
                                // Example: 1 credit remaining against a null entry compares 1 < 2
                                // and shows the dialog.
                                if ((CreditManager.getInstance().remainCredit.get()) < (CreditManager.getInstance()
                                        .getFeatureCreditInfo(
                                            CreditFeature.ElteTia.featureId,
                                            CreditFeature.ElteTia.actionId("_invitation")
                                        )?.credit
                                        ?: 2)
                                ) {
                                    NotEnoughCreditDialog.show(fragment.parentFragmentManager)
                                    // return leaves onClick entirely, so v stays enabled and no
                                    // navigation happens.
                                    return
                                }
                            }else{
                                val isSubscribing = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
                                // A subscription skips the quota test; otherwise quota.value is
                                // used, with loadQuota as the fallback when it is null. Example:
                                // not subscribing with quota 0 gives false and shows the limit
                                // dialog.
                                val isEnoughQuota = isSubscribing || (fragment.viewModel.quota.value ?: fragment.viewModel.loadQuota()) > 0
                                val quotaCount = fragment.viewModel.quota.value ?: fragment.viewModel.loadQuota()
                                LogHelper.error("RenroZoDescriptionFragment", "isSubscribing: $isSubscribing, isEnoughQuota: $isEnoughQuota, quotaCount: $quotaCount")
                                if (!isEnoughQuota) {
                                    val dialog = GeneralConfirmDialogFragment(
                                        R.string.creative_generate_image_title,
                                        "from_event_invitation",
                                        "event_invitation_reach_limit",
                                        null
                                    )
                                    // ConfirmDialogListener is given the fragment, so the dialog's
                                    // response is handled there rather than here.
                                    dialog.listener = ConfirmDialogListener(fragment)
                                    dialog.show(fragment.parentFragmentManager, GeneralConfirmDialogFragment::class.java.simpleName)
                                    return
                                }
                            }
                            // The clicked view is disabled once every check has passed and before
                            // the snapshot and transaction; nothing in this listener enables it
                            // again.
                            v?.isEnabled = false

                            // The snapshot is a new DescriptionInfo, so the defaults filled in
                            // below do not change fragment.info.
                            val descriptionInfo = DescriptionInfo(
                                title = fragment.info.title,
                                description = fragment.info.description,
                                imageDescribe = fragment.info.imageDescribe,
                                venue = fragment.info.venue,
                                hostName = fragment.info.hostName,
                                hostPhone = fragment.info.hostPhone,
                                hostEmail = fragment.info.hostEmail,
                                otherInformation = fragment.info.otherInformation,
                                timeYear = fragment.info.timeYear,
                                timeMonth = fragment.info.timeMonth,
                                timeDay = fragment.info.timeDay,
                                timeWeekday = fragment.info.timeWeekday,
                                timeHour = fragment.info.timeHour,
                                language = fragment.info.language,
                                imageFile = fragment.info.imageFile
                            )

                            // Each optional field left empty gets a localized default in the
                            // snapshot; title, description and image description get no default.
                            if (descriptionInfo.venue.isEmpty()) {
                                descriptionInfo.venue = fragment.getString(R.string.invitation_event_venue_default)
                            }
                            if (descriptionInfo.hostName.isEmpty()) {
                                descriptionInfo.hostName = fragment.getString(R.string.invitation_host_name_default)
                            }
                            if (descriptionInfo.hostPhone.isEmpty()) {
                                descriptionInfo.hostPhone = fragment.getString(R.string.invitation_host_phone_default)
                            }
                            if (descriptionInfo.hostEmail.isEmpty()) {
                                descriptionInfo.hostEmail = fragment.getString(R.string.invitation_host_email_default)
                            }
                            if (descriptionInfo.otherInformation.isEmpty()) {
                                descriptionInfo.otherInformation = fragment.getString(R.string.invitation_other_info_default)
                            }

                            // Calendar.getInstance starts from the current time; set changes only
                            // year, month and day, which is all the weekday lookup needs.
                            val calendar = Calendar.getInstance()
                            val selectedDate = fragment.dateInfo
                            calendar.set(
                                selectedDate.year,
                                selectedDate.month,
                                selectedDate.day
                            )
                            // "EEE" gives the short weekday name in the default locale, and it
                            // replaces whatever timeWeekday was copied from the form.
                            val sdf = SimpleDateFormat("EEE", Locale.getDefault())
                            val weekdayFull = sdf.format(calendar.time)
                            descriptionInfo.timeWeekday = weekdayFull
                            // %02d pads to at least two digits, so year 2024 stays "2024",
                            // zero-based month 2 becomes "03" and day 5 becomes "05".
                            descriptionInfo.timeYear = String.format(Locale.getDefault(), "%02d", selectedDate.year)
                            descriptionInfo.timeMonth = String.format(Locale.getDefault(), "%02d", selectedDate.month + 1)
                            descriptionInfo.timeDay = String.format(Locale.getDefault(), "%02d", selectedDate.day )

                            // Compares the displayed start and end texts with their default
                            // strings to tell whether a time was chosen; the two results pick the
                            // timeHour format below.
                            val isActionTextDefault = fragment.binding.actionText.text == fragment.getString(R.string.invitation_start_time_default)
                            val isValueTextDefault = fragment.binding.valueText.text == fragment.getString(R.string.invitation_end_time_default)

                            when {
                                // Both chosen gives a range such as "7 PM - 10 PM"; only one
                                // chosen gives that time alone; neither gives the fixed "9 AM - 5
                                // PM".
                                !isActionTextDefault && !isValueTextDefault -> {
                                    descriptionInfo.timeHour = "${fragment.binding.actionText.text} - ${fragment.binding.valueText.text}"
                                } 

                                !isActionTextDefault -> {
                                    descriptionInfo.timeHour = fragment.binding.actionText.text.toString()
                                }
                                !isValueTextDefault -> {
                                    descriptionInfo.timeHour = fragment.binding.valueText.text.toString()
                                }
                                else -> {
                                    descriptionInfo.timeHour = "9 AM - 5 PM"
                                }
                            }
                            // The zenvino fragment reads the snapshot from PageState, so it is
                            // set before the transaction.
                            PageState.descriptionInfo = descriptionInfo
                            val zenvinoFragment = AiZenvinoFragment()
                            // The zenvino fragment is added over this one, which is hidden rather
                            // than removed, so going back restores the filled-in form.
                            fragment.parentFragmentManager.commit {
                                // The same enter and exit animations serve both the push and the
                                // pop.
                                setCustomAnimations(
                                    R.anim.stacked_enter,  // enter
                                    R.anim.stacked_exit,  // exit
                                    R.anim.stacked_enter,  // popEnter
                                    R.anim.stacked_exit   // popExit
                                )
                                // addToBackStack with a null name records this add and the hide as
                                // one entry, so a single pop reverses both.
                                add(2131231658, zenvinoFragment)
                                hide(fragment)
                                addToBackStack(null)
                            }
                        }
                    }
                }
            }
            else -> {
                // Every other mode value shows the language panel, the opposite of what the submit
                // branch does before validating.
                fragment.setLanguagePanelVisible(true)
            }
        }
    }
}
