/*
 * Runs one deferred step on behalf of a screen, view model or manager, chosen by an integer kind,
 * with a target and a payload whose types depend on that kind. The steps are: scrolling lists,
 * showing network errors, pushing lists into LiveData, saving a rotated copy of an image,
 * returning a picked music file, filling template search results, driving the shareable preview
 * page, and handling member credit data. run() casts target and payload without checks, so a task
 * built with a wrong type for its kind fails with ClassCastException. Kind 26 builds a kind 27
 * task and posts it to the main thread. Any kind with no branch of its own falls into the final
 * daily-bonus branch.
 */
package app.telrenor

import aimodel.ObjectRemovalFragment
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.zenrofen.AiImageViewModel
import app.zenrofen.PhotoViewModel
import app.analytics2.AnalyticsTracker
import app.background.BitmapUtils2
import app.background.ActivityWindowHelper as MessageHelper
import app.background.SourceInfo
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp
import app.fetch2.LocalMusicViewModel
import app.background.FileUtils
import app.shareable.ShareableCreateTemplateResponse
import app.shareable.ShareableTemplateInfo
import app.shareable.ShareableTemplateResponse
import storage.ThreadUtils
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.ClipFileCopyCallback
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.MusicSelectionActivity
import com.torletro.videoaddesigner.activity.OrderChangeCommand
import com.torletro.videoaddesigner.activity.ProjectSelectionRunnable
import com.torletro.videoaddesigner.activity.ScenePreviewHolder
import com.torletro.videoaddesigner.activity.ShareableSearchFragment
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.activity.WebShareablePreviewActivity
import com.torletro.videoaddesigner.credit.CreditExpireDetailCallback
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyCallback
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.DailyBonusCallback
import com.torletro.videoaddesigner.credit.DateFormatUtil
import com.torletro.videoaddesigner.credit.UserInfoFetchCallback
import com.torletro.videoaddesigner.credit.data.DailyBonusInfo
import com.torletro.videoaddesigner.credit.data.MemberCreditDetail
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.util.ProjectManager
import content.ContentData
import editpanels.FragmentHelper
import itemlist.LoadCallback
import outline.StringOutlines
import result.LoadResult
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import javax.net.ssl.SSLException
import app.ui.scroll.SmoothScroller as ItemSmoothScroller
import util.SharedHelpers

/**
 * The creator must pair kind with target and payload types that match that branch's casts. Null is
 * accepted only where the cast is nullable, such as the Exception in kinds 1 and 4 or the Runnable
 * in kind 25.
 */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val dlg = target as ElteTiaTemplateFragment
                val ctx = dlg.context
                val scroller: RecyclerView.SmoothScroller = ItemSmoothScroller(ctx)
                // The target position is the adapter's item count minus the payload list's size.
                // With 30 items, of which the payload's 10 are the last ones, the scroll goes to
                // position 20, the first of those 10.
                scroller.targetPosition = dlg.itemCount - (payload as List<*>).size
                // If the list has no layout manager, the safe call skips the scroll.
                dlg.binding.recyclerTertiary.layoutManager?.startSmoothScroll(scroller)
            }
            1 -> {
                val hasNetwork = App.hasInternetConnection()
                val magic = payload as ObjectRemovalFragment
                val ex = target as Exception?
                if (hasNetwork && ex !is SSLException) {
                    // Both checks ignore case. A match swaps the raw exception text for a string
                    // resource.
                    val timedOut = ex?.message?.contains("timeout", ignoreCase = true) == true ||
                            ex?.message?.contains("Socket is closed", ignoreCase = true) == true
                    val message = if (timedOut) App.getResString(R.string.content_has_been_saved) else ex?.message
                    magic.progressDialog.showError(message)
                } else {
                    MessageHelper.showMessageRes(magic.activity, R.string.cannot_connect_to_server)
                    magic.progressDialog.dismissAllowingStateLoss()
                }
                (magic.activity as? ComponentActivity)?.onBackPressed()
            }
            2 -> {
                val bitmapPool = target as LoadCallback
                // The ContentData is wrapped once and used both as the cached value and as the
                // change payload.
                val patchValue = LoadResult(payload as ContentData)
                val patch = bitmapPool.request
                // The result is cached under the request's key before notifying, so a rebind of
                // that position can find it.
                patch.adapter.cache.put(patch.key, patchValue)
                // Passing the value as the change payload lets the adapter do a partial rebind of
                // just that row.
                patch.adapter.notifyItemChanged(patch.position, patchValue)
            }
            3 -> {
                val binding = target as StyleProgressDialog.ViewHolder
                binding.messageText.text = payload as String?
            }
            4 -> {
                val hasNetwork = App.hasInternetConnection()
                val style = payload as StyleToolSubFragment
                // Same test as kind 1, but without the back press. The early return means the
                // dismiss below runs only with no network or on an SSL error.
                if (hasNetwork) {
                    val ex = target as Exception?
                    if (ex !is SSLException) {
                        val timedOut = ex?.message?.contains("timeout", ignoreCase = true) == true ||
                                ex?.message?.contains("Socket is closed", ignoreCase = true) == true
                        val message = if (timedOut) App.getResString(R.string.content_has_been_saved) else ex?.message
                        style.styleDialog.showError(message)
                        return
                    }
                }
                MessageHelper.showMessageRes(style.activity, R.string.cannot_connect_to_server)
                style.styleDialog.dismissAllowingStateLoss()
            }
            // LiveData.setValue must run on the main thread, which is why these three kinds go
            // through a Runnable.
            7 -> (target as AiImageViewModel).aiImageData.setValue(payload as ArrayList<SourceInfo>)
            8 -> (target as PhotoViewModel).allPhotosLive.setValue(payload as ArrayList<SourceInfo>)
            12 -> (target as LocalMusicViewModel).selectedAlbum.setValue(payload as ArrayList<LocalMusicViewModel.AudioTrack2>)
            13 -> {
                val clipSelectionActivity = target as ClipSelectionActivity
                val sourceInfo = payload as SourceInfo
                clipSelectionActivity.onClickAddButton(sourceInfo, null)
            }
            14 -> {
                // Stores a copy of the picked image, rotated by its orientation, in the project's pip folder
                val callback = payload as ClipFileCopyCallback
                val holder = target as ClipSelectionActivity.OrientationFixTask
                var source = holder.clip
                val rotation = source.orientation
                val sourcePath = source.path
                // With no project open, the copy goes under the fallback directory held by the
                // task.
                val baseDir = if (ScenePlayer.getInstance().projectItem == null)
                    holder.fallbackDir
                else
                    ProjectManager.instance.getProjectPath(ScenePlayer.getInstance().projectItem)
                val targetDir = StringOutlines.appendAndToString(
                    SharedHelpers.newBuilder(baseDir),
                    File.separator,
                    "orientation_pip"
                )
                FileUtils.ensureDirectory(File(targetDir))
                // The copy keeps the source file name, so FileOutputStream overwrites an earlier
                // copy of a same-named image.
                val targetPath = targetDir + File.separator + File(sourcePath).name
                // A fresh SourceInfo is built for the copy, and the clip held by the task is left
                // unchanged.
                source = SourceInfo()
                var bitmap: Bitmap? = null
                var rotated: Bitmap? = null
                try {
                    val decoded = BitmapFactory.decodeFile(sourcePath)
                    bitmap = decoded
                    // A null rotation result throws here and is reported through the Exception
                    // branch below.
                    val rotatedBitmap = BitmapUtils2.rotate(rotation, decoded)!!
                    rotated = rotatedBitmap
                    decoded.recycle()
                    // Lowercasing means ".PNG" also selects PNG. Every other extension is written
                    // as JPEG at quality 100.
                    val format = if (sourcePath.lowercase().endsWith(".png")) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }
                    val stream = FileOutputStream(targetPath)
                    rotatedBitmap.compress(format, 100, stream)
                    stream.close()
                    rotatedBitmap.recycle()
                    source.path = targetPath
                    source.isPhoto = true
                    source.loadMetadata()
                } catch (e: Exception) {
                    bitmap?.let { if (!it.isRecycled) it.recycle() }
                    rotated?.let { if (!it.isRecycled) it.recycle() }
                    callback.onFailed(e)
                    return
                } catch (e: Throwable) {
                    bitmap?.let { if (!it.isRecycled) it.recycle() }
                    rotated?.let { if (!it.isRecycled) it.recycle() }
                    callback.onFailed(Exception(e))
                    throw e
                }
                // On success, both bitmaps were already recycled inside the try, so these checks
                // do nothing.
                if (!bitmap!!.isRecycled) bitmap.recycle()
                if (!rotated!!.isRecycled) rotated.recycle()
                callback.onSuccess(source)
            }
            15 -> {
                val musicActivity = target as MusicSelectionActivity
                // Progress is set to 100 even when the file turns out to be missing. In that case
                // the activity stays open with no result.
                musicActivity.setDownloadProgress(100)
                val file = payload as File
                if (file.exists()) {
                    val intent = musicActivity.getIntent()
                    intent.setData(Uri.fromFile(file))
                    // The file's Uri is returned as the intent data.
                    musicActivity.setResult(Activity.RESULT_OK, intent)
                    // This finishes only an activity that is not already finishing or destroyed.
                    // The result set above stays in place either way.
                    if (!musicActivity.isFinishing && !musicActivity.isDestroyed) {
                        musicActivity.finishWithResult()
                    }
                }
            }
            16 -> {
                val viewHolder = target as ScenePreviewHolder
                // The player's movie view is moved into the card view of the holder's owner.
                val rotationHost: CardView = viewHolder.owner.binding.movieCardView
                (payload as ScenePlayer).attachMovieView(rotationHost)
            }
            17 -> {
                val response = target as ShareableTemplateResponse
                // A null or empty template list leaves the adapter as it is.
                val templates = response.templateList ?: return
                if (templates.isEmpty()) {
                    return
                }
                (payload as ShareableSearchFragment).templateAdapter.appendTemplates(response.templateList)
            }
            18 -> {
                val fragment = target as ShareableSearchFragment
                // Progress and results are hidden first, whatever the outcome.
                fragment.setProgressVisible(false)
                fragment.setResultsVisible(false)
                val items = payload as List<ShareableTemplateInfo>
                if (items.isEmpty()) {
                    fragment.setSuggestionsVisible(false)
                    // An empty query selects the no-keywords string. Both strings are formatted
                    // with the query.
                    val message = if (fragment.query.length == 0) {
                        App.getResString(R.string.explore_shareable_template_no_keywords_results, fragment.query)
                    } else {
                        App.getResString(R.string.explore_shareable_template_no_results, fragment.query)
                    }
                    fragment.binding.countText.text = message
                    fragment.setFilterBarVisible(true)
                } else {
                    fragment.setFilterBarVisible(false)
                    fragment.setSuggestionsVisible(true)
                    // The adapter is cleared before appending, so a new search replaces the old
                    // results.
                    fragment.templateAdapter.clearTemplates()
                    fragment.templateAdapter.appendTemplates(items)
                    // After 200 ms, a kind 7 ProjectSelectionRunnable is posted on the history
                    // list.
                    fragment.binding.historyList.postDelayed(ProjectSelectionRunnable(fragment, 7), 200L)
                }
                // The sort bar shows only when reel ads are enabled, in both branches.
                fragment.binding.sortLayout.visibility = if (!fragment.isReelAdEnabled) View.GONE else View.VISIBLE
            }
            19 -> {
                val activity = target as OrderChangeCommand
                val permissions = payload as ArrayList<String>
                // The list becomes an array, and 1000 is the request code the activity's
                // permission result will carry.
                activity.requestPermissions(permissions.toArray(arrayOf<String>()), 1000)
            }
            // The payload is handed to the click listener as the clicked view, and may be null.
            20 -> (target as TemplatePreviewActivity).templateClickListener.onClick(payload as RelativeLayout?)
            21 -> {
                val editActivity = target as VADEditActivity
                val clipFragment = editActivity.sceneState.editor
                // Nothing happens unless an editor exists and its timeline clip is a PiP clip.
                if (clipFragment != null && clipFragment.timelineClip is TimelinePiPClip) {
                    val listener = FragmentHelper.getPeldeTixFragment()
                    val toolListener = PeldeTixListenerImp(editActivity, editActivity)
                    // The tool listener is attached to the fragment before the demo name is set
                    // and the removal runs.
                    listener.toolListener = toolListener
                    toolListener.demoFunctionName = payload as String?
                    toolListener.onRemovalClicked(clipFragment)
                }
            }
            22 -> {
                val previewActivity = target as WebShareablePreviewActivity
                // A stopped activity gets no dialog, and its loading dialog is left as it is.
                if (!previewActivity.isStopped) {
                    if (previewActivity.loadingDialog.isAdded()) {
                        previewActivity.loadingDialog.dismissAllowingStateLoss()
                    }
                    // A null payload falls back to a string resource for the message.
                    val message = if (payload == null) {
                        App.getResString(R.string.quick_shortcut_project)
                    } else {
                        payload as String?
                    }
                    DialogManager.showMessageDialog(previewActivity, previewActivity.getString(R.string.landing_error_page_alert_title), message)
                }
            }
            23 -> {
                val previewActivity = target as WebShareablePreviewActivity
                previewActivity.dismissProgress()
                // The activity finishes after starting the payload intent, so the preview leaves
                // the back stack.
                previewActivity.startActivity(payload as Intent?)
                previewActivity.finish()
            }
            24 -> {
                val previewActivity = target as WebShareablePreviewActivity
                previewActivity.templateCreated = true
                val result = payload as ShareableCreateTemplateResponse
                // For a created template with id 42, this gives the shareable base URL followed by
                // "/embedded/template/42/shared?ap=ADD". The web view then loads that URL.
                previewActivity.shareUrl = ShareableManager.baseUrl + "/embedded/template/" + result.id + "/shared?ap=ADD"
                previewActivity.binding.webView.loadUrl(previewActivity.shareUrl)
                val tracker = previewActivity.shareEvent
                // The "finished" event is logged only when a share event was recorded.
                if (tracker != null) {
                    AnalyticsTracker.logEvent("finished", tracker)
                }
            }
            25 -> {
                val creditManager = target as CreditManager
                // Sign-in is read from the singleton, but the callback is given the target
                // manager.
                val credits = CreditManager.getInstance().isMemberSignedIn()
                val action = payload as Runnable?
                if (credits) {
                    val infoFetchCallback = UserInfoFetchCallback(creditManager, action)
                    App.instance.cseMobile.fetchUserInfo(infoFetchCallback)
                } else action?.run()
            }
            26 -> {
                // Collects the credits that expire within seven days of the info's timestamp
                val remainCreditList = ArrayList<MemberCreditDetail>()
                val creditInfo = target as MemberCreditInfo
                val details = creditInfo.remainCreditDetailList
                // Unparsable timestamps make LocalDateTime.parse throw out of run().
                val ts = LocalDateTime.parse(creditInfo.timestamp, DateFormatUtil.isoOffsetFormatter)
                for (detail in details) {
                    val expireDate = LocalDateTime.parse(detail.expire_date, DateFormatUtil.isoOffsetFormatter)
                    // Already expired credits are also kept. Because isAfter is strict, an expiry
                    // exactly seven days after the timestamp is left out, while one six days after
                    // is kept.
                    if (ts.plusDays(7L).isAfter(expireDate))
                        remainCreditList.add(detail)
                }
                // The filtered list reaches the callback on the main thread through a kind 27
                // task, with the callback as its target.
                ThreadUtils.postToMainThread(
                    DispatchTask(27, payload as CreditExpireDetailCallback?, remainCreditList)
                )
            }
            27 -> {
                val callback = target as CreditExpireDetailCallback
                callback.onComplete(payload as ArrayList<MemberCreditDetail>)
            }
            28 -> {
                // The payload is a Kotlin IntRef, and only its current value is passed on.
                val sum = (payload as kotlin.jvm.internal.Ref.IntRef).element
                val callback = target as CreditExpireRecentlyCallback
                callback.onComplete(sum)
            }
            else -> {
                // This branch is reached by any kind without a case above, such as 5, 9 or 29.
                val bonusInfo = target as DailyBonusInfo
                val claimed = bonusInfo.isReceived
                val callback = payload as DailyBonusCallback?
                if (claimed) callback?.onComplete("1_" + bonusInfo.dailyBonusCount)
                else callback?.onComplete("0_" + bonusInfo.dailyBonusCount)
            }
        }
    }
}
