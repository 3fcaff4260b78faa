/*
 * Runs one invitation generation on the fragment as a single suspending sequence, with the submit
 * button marked busy throughout. It first waits for InvitationGenerator to finish on an IO
 * coroutine. Outside preview mode it then lowers the stored quota, records today's use time and
 * fills the template slots with the background image. In preview mode it may instead submit AI
 * image tasks and wait for their observers. Each suspendCoroutine holds the caller until its
 * continuation is resumed, so logging and thumbnail loading start only after those steps.
 */
package renrozo

import androidx.preference.PreferenceManager
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import app.dorvarix.AIImageResultViewModel
import app.dorvarix.FunctionObserver
import app.billing.GoogleBillingWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.HashMap
import java.util.HashSet
import java.util.Collections
import androidx.lifecycle.lifecycleScope

suspend fun AiZenvinoFragment.generateInvitations(imagePathList: List<String>, isRegeneration: Boolean) {
    AiZenvinoFragment.setSubmitButtonBusy(this@generateInvitations, true)

    // The Boolean is discarded. The caller continues only once the continuation is resumed, and
    // both generate and the exception handler are handed that same continuation.
    suspendCoroutine<Boolean> { continuation ->
        val exceptionHandler = ResumeOnErrorHandler(CoroutineExceptionHandler.Key, continuation)
        lifecycleScope.launch(exceptionHandler + Dispatchers.IO) {
            InvitationGenerator(this@generateInvitations).generate(this, continuation)
        }
    }
    if (styleTool.isAdded()) {
        styleTool.dismissAllowingStateLoss()
    }

    val isPreviewMode = this.isPreviewMode()
    if (!isPreviewMode) { // update local quota and used times
        val credit = creditViewModel.loadQuota()
        val context = App.getInstance().applicationContext
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to the loaded credit when nothing is stored, subtracts one and floors the
        // result at zero. For example, a stored 3 becomes 2, and a missing key with credit 0 gives
        // -1, which is then coerced to 0.
        val quotaUsedTimes = (prefs.getLong("RenroZoDesigner_quota", credit) - 1).coerceAtLeast(0)
        prefs.edit().putLong("RenroZoDesigner_quota", quotaUsedTimes).apply()

        // update per day free/used EI generated count
        // count number of EI per day
        val curMillis = System.currentTimeMillis()
        val premiumKey = "preference_key_event_invitation_premium_used_times"
        val freeKey = "preference_key_event_invitation_free_used_times"
        val app = App.getInstance()
        // Subscribers and free users keep separate per-day histories.
        val key = if (GoogleBillingWrapper.getInstance(app).isSubscribing2()) premiumKey else freeKey
        val times = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext).getStringSet(key, HashSet())?.map {
            java.lang.Long.parseLong(it)
        }
        val newList = times?.filter {
            // Keeps only timestamps from the current UTC day by integer-dividing by 86,400,000 ms.
            // For example, 90,000,000 and 100,000,000 both fall on day 1, while 80,000,000 falls
            // on day 0 and is dropped.
            System.currentTimeMillis() / (24 * 60 * 60 * 1000L) == it / (24 * 60 * 60 * 1000L)
        }?.toMutableList() ?: mutableListOf()
        newList.add(curMillis)
        val pref = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext).edit()
        // Stored as a string set, so two identical millisecond values would collapse into one
        // entry.
        pref.putStringSet(key, newList.map { it.toString() }.toSet()).apply()
    }

    if (!isPreviewMode) { // generate invitations
        val background = descriptionInfo.imageFile
        if (background != null) {
            // Every requested slot gets the same background path; an empty imagePathList gives an
            // empty list.
            val targetList = Collections.nCopies(imagePathList.size, background.absolutePath)
            templateViewModel.setImages(targetList)
        }
    } else {
        pendingItems = imagePathList
        suspendCoroutine<Boolean> { continuation ->
            val background = descriptionInfo.imageFile
            if (background != null) {
                // The preview path sizes the list by maxAttempts rather than by imagePathList, and
                // it resumes at once.
                val targetList = Collections.nCopies(maxAttempts, background.absolutePath)
                templateViewModel.setImages(targetList)
                continuation.resume(true)
            } else {
                // With no background image, up to two AI image tasks are submitted, and the
                // observers below are what resume the continuation.
                val invitationCount = 2
                val titleList = ArrayList<String>()
                val resultList = ArrayList<String>()

                val viewModel = AIImageResultViewModel()
                viewModel.results.observe(viewLifecycleOwner, FunctionObserver(ImageResultsCallback(this@generateInvitations, resultList, continuation)))
                viewModel.errors.observe(viewLifecycleOwner, FunctionObserver(ImageErrorCallback(continuation)))

                val title = descriptionInfo.imageDescribe
                val tempTitles: List<String> = templateTitles.map{ texts -> texts.bodyText }
                for (tt in tempTitles) {
                    titleList.addAll(listOf(tt))
                }
                // A non-empty image description takes priority and is submitted twice, with ids
                // "0_<description>" and "1_<description>". Otherwise the first two template body
                // texts are used.
                if (title.isNotEmpty()) {
                    for (i in 0 until invitationCount) {
                        val id = "${i}_$title"
                        // Records the slot index under each task id.
                        templateCache[id] = i
                        viewModel.submitTask(id, title)
                    }
                } else if (titleList.take(invitationCount).isNotEmpty()) {
                    var i = 0
                    for (tt in titleList.take(invitationCount)) {
                        // An empty title stops submission; failure is reported only when no task
                        // was submitted, otherwise the tasks already submitted for earlier titles
                        // call back on the continuation.
                        if (tt.isEmpty()) {
                            if (i == 0) continuation.resume(false)
                            break
                        }
                        val id = "${i}_$tt"
                        templateCache[id] = i
                        viewModel.submitTask(id, tt)
                        i++
                    }
                } else {
                    // With no description and no template titles, no task is submitted and the
                    // wait ends at once with false.
                    continuation.resume(false)
                }
            }
        }
        // Credit is refreshed only on the preview path.
        GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)
    }

    val logMap = HashMap<LogAgentUtils.Parameter, String>()
    logMap[LogKey.eventTitle] = descriptionInfo.title
    logMap[LogKey.eventDescription] = descriptionInfo.description
    logMap[LogKey.preferredLanguage] = descriptionInfo.language.code
    if (!descriptionInfo.imageDescribe.isEmpty()) {
        logMap[LogKey.eventImage] = descriptionInfo.imageDescribe
    }

    // A regeneration logs its own event, while a first generation also logs a feature-apply event
    // tagged home_event_invitation.
    if (isRegeneration) {
        LogAgentUtils.logEvent(AppLogEvent.RenroZoRegenerate, logMap)
    } else {
        LogAgentUtils.logEvent(AppLogEvent.RenroZoGenerate, logMap)
        val map = HashMap<LogAgentUtils.Parameter, String>()
        map.put(LogKey.feature, "home_event_invitation")
        LogAgentUtils.logEvent(AppLogEvent.PhotoEditFeatureApply, map)
    }

    isRegenerating = false
    val player = ScenePlayer.getInstance()
    // The thumbnail job is stored on the view model and then joined, so the busy state and credit
    // button update only after thumbnails finish.
    templateViewModel.templates = lifecycleScope.launch {
        loadTemplateThumbnails(imagePathList, this@generateInvitations, isRegeneration, player)
    }
    templateViewModel.templates?.join()
    AiZenvinoFragment.setSubmitButtonBusy(this@generateInvitations, false)
    updateCreditButton(false)
}
