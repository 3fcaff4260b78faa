/*
 * Runs many unrelated deferred UI, media, billing and file jobs behind one Runnable: the
 * constructor stores two untyped objects plus an integer kind, and run() switches on kind and
 * casts first, second and third to the types that branch expects. No branch checks types before
 * casting, so a caller must pair each kind with arguments of exactly those types or run() throws
 * ClassCastException. Several branches build results on the calling thread and then hand them to
 * the main thread through App.runOnMainThread or ThreadUtils.postToMainThread; others change views
 * directly, which Android allows only on the main thread. The secondary constructor is a typed
 * shortcut for the style-category scroll job.
 */
package app.pip.trim

import app.telrenor.SingleTargetCallbackDispatcher
import app.telrenor.DispatchTask
import app.addscene.AddSceneFragment
import app.addscene.FrameFetcher
import app.zenrofen.AiImageViewModel
import app.zenrofen.ListUpdateTask
import app.zenrofen.MediaSourceViewModel
import app.zenrofen.PhotoViewModel
import app.zenrofen.VideoViewModel
import app.analytics.events.AnalyticsEvent
import app.background.ActivityWindowHelper
import app.background.FaceDetectionHelper
import app.background.SourceInfo
import app.background.VideoTemplate
import app.fetch2.LocalMusicViewModel
import app.background.FileUtils
import app.log.LogHelper
import app.pip.SceneEditor
import app.settings.DeleteCategoryClickListener
import app.settings.DeleteDataFragment
import catalog.PremiumCatalog
import app.ui.scroll.SmoothScroller
import aiimage.AIImageDetailResultFragment
import credit.listeners.PriceQueryCallback
import storage.ThreadUtils
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.ClipFileCopyCallback
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.FavoriteDownloadTask
import com.torletro.videoaddesigner.activity.MusicSelectionActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyCallback
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.DateFormatUtil
import com.torletro.videoaddesigner.credit.PurchaseHistoryBillingCallback
import com.torletro.videoaddesigner.credit.PurchaseHistoryHandler
import com.torletro.videoaddesigner.credit.UniqueIdHistoryCallback
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.network.DownloadedFileIndex
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerDownloadCallback
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerDownloadListener
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter
import com.torletro.videoaddesigner.ui.widget.HintBubbleViewV2
import com.torletro.videoaddesigner.ui.widget.validator.FileMediaItemValidator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.Preference
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaPlayer
import android.view.View
import java.io.File
import java.time.LocalDateTime
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.math.max

/** Runs one of several deferred tasks, selected by [kind], on the objects it was given. */
class MultiTaskRunnable(
    private val first: Any?,
    private val kind: Int,
    private val third: Any?,
    private val second: Any?
) : Runnable {
    /**
     * Each branch reads its own fixed mapping of first, second and third. Any kind without a
     * branch of its own, for example 10, 12 to 14 or 21 to 26, falls through to the else branch.
     */
    override fun run() {
        when (kind) {
            // Kind 0: first is the animation tool fragment, third the category adapter, second the
            // layout manager of the category list; nothing happens unless the selected timeline
            // clip is a PiP clip.
            0 -> {
                val owner = first as PiPAnimationToolSubFragment
                val selectedClip = owner.timelineUnit
                if (selectedClip != null && selectedClip.timelineClip is TimelinePiPClip) {
                    // The in-animation may be absent, so animationCode can be null and then
                    // selects the fallback category.
                    val animEffect = selectedClip.timelineClip.let { (it as TimelinePiPClip).inAnimation }
                    val animationCode: String? = animEffect?.name
                    val viewModelRef = owner.viewModel
                    val itemResult = if (animationCode != null) {
                        // The match is case-sensitive (ignoreCase false); if no animation's
                        // transitionName equals the code, or its category is missing, the fixed
                        // fallback value is used instead.
                        val matched = viewModelRef.animations.find { it.transitionName.equals(animationCode, false) }
                        matched?.let { candidate ->
                            candidate.categoryData.categoryRes
                        } ?: 2131756977
                    } else {
                        2131756977
                    }
                    val adapter = third as PiPAnimationCategoryAdapter
                    // positionOf may return a negative index when the category is not in the
                    // adapter; max clamps it to 0 so the scroll and the selection both land on the
                    // first row instead of failing.
                    val adapterIndex = max(0, adapter.positionOf(itemResult))
                    val smoothScroller = SmoothScroller(owner.context).apply { targetPosition = adapterIndex }
                    val llm = second as LinearLayoutManager
                    // The smooth scroll and the selection update use the same clamped index, which
                    // keeps the highlighted category and the visible row in step.
                    llm.startSmoothScroll(smoothScroller)
                    adapter.updateSelection(adapterIndex)
                }
            }
            // Kind 1: first is the ProjectItem, third the activity whose preview is positioned,
            // second the base directory that holds the cutout masks.
            1 -> {
                val projectItem = first as ProjectItem
                val editor = SceneEditor(projectItem, null)
                // The scene under the player's current index is rebuilt through a fresh
                // SceneEditor, so this branch reads the project as it is when run() executes.
                val sceneIndex = ScenePlayer.getInstance().currentSceneIndex
                val sceneItem = editor.buildSceneItem(sceneIndex, false, false)
                var targetClip: TimelinePiPClip? = null
                val activity = third as DorvaRixActivity
                if (sceneItem != null) {
                    // Scans the scene's sub-items in set order and stops at the first one whose
                    // extra info is marked salient; sub-items or infos that are null are skipped.
                    for (key in sceneItem.subItemIndexSet) {
                        val subItem = sceneItem.getSubItem(key, 0) ?: continue
                        val info = editor.getClipExtraInfo(subItem, sceneIndex) ?: continue
                        if (info.isSalient) {
                            targetClip = subItem.timelineClip as TimelinePiPClip?
                            if (targetClip != null) {
                                val basePath = second as String
                                // The mask file keeps the clip's file name but lives under
                                // <basePath>/cutout/mask, e.g. clip /x/a.png with base /p gives
                                // /p/cutout/mask/a.png.
                                val maskDir = File(File(basePath, "cutout"), "mask")
                                val fileName = File(targetClip.filePath).name
                                activity.cutoutFile = File(maskDir, fileName)
                            }
                        }
                        // Breaks as soon as a salient clip is found, so at most one clip sets
                        // cutoutFile and drives the preview below.
                        if (targetClip != null) break
                    }
                }
                if (targetClip != null) {
                    // The preview decodes the clip's own file, not the mask file stored on the
                    // activity.
                    val previewBitmap = BitmapFactory.decodeFile(targetClip.filePath)
                    val bindingRef = activity.binding
                    bindingRef.previewImage.setImageBitmap(previewBitmap)
                    bindingRef.highlightView.visibility = View.VISIBLE
                    val cardWidth = bindingRef.infoCard.width
                    val cardHeight = bindingRef.infoCard.height
                    val kenburns = targetClip.firstTransform
                    // The first transform's width, height and position are fractions of the info
                    // card. Example: card 1000×500, width 0.4, height 0.5 gives a preview of
                    // 400×250.
                    val previewWidth = (cardWidth.toFloat() * kenburns.width).toInt()
                    val previewHeight = (cardHeight.toFloat() * kenburns.height).toInt()
                    val posX = cardWidth.toFloat() * kenburns.positionX
                    val posY = cardHeight.toFloat() * kenburns.positionY
                    // positionX/Y are the preview's centre, so half the size is subtracted to get
                    // the top-left corner. Continuing the example with position 0.5, 0.5: centre
                    // (500, 250) gives top-left (300, 125).
                    val topLeftX = (posX - previewWidth / 2).toInt()
                    val topLeftY = (posY - previewHeight / 2).toInt()
                    val layoutParams = bindingRef.previewImage.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = previewWidth
                    layoutParams.height = previewHeight
                    // The corner becomes the start and top margins of the preview inside its
                    // ConstraintLayout; the margins are only correct if the preview is constrained
                    // to the card's start and top.
                    layoutParams.setMarginStart(topLeftX)
                    layoutParams.topMargin = topLeftY
                    bindingRef.previewImage.layoutParams = layoutParams
                    bindingRef.previewImage.rotation = kenburns.rotation
                    // The activity keeps the centre fractions, which are the point the rotation is
                    // around.
                    activity.pivotX = kenburns.positionX
                    activity.pivotY = kenburns.positionY
                    // The preview's top-left and bottom-right corners are converted from card
                    // coordinates to highlight-view coordinates; in the example these are (300,
                    // 125) and (700, 375) before conversion.
                    val startPoint = DorvaRixActivity.Companion.convertToHighlightPoint(
                        Point(topLeftX, topLeftY),
                        bindingRef.infoCard,
                        bindingRef.highlightView
                    )
                    val endPoint = DorvaRixActivity.Companion.convertToHighlightPoint(
                        Point(topLeftX + previewWidth, topLeftY + previewHeight),
                        bindingRef.infoCard,
                        bindingRef.highlightView
                    )
                    bindingRef.highlightView.initRect = (
                        Rect(
                            startPoint.x,
                            startPoint.y,
                            endPoint.x,
                            endPoint.y
                        )
                    )
                    // Setting initRect and initRotation together gives the highlight view the same
                    // box and angle as the preview image.
                    bindingRef.highlightView.initRotation = kenburns.rotation
                }
            }
            // Kind 2: first is the sticker download listener, second the downloaded folder, third
            // the template. The folder path is stored on the template before it is handed to
            // onAddSticker.
            2 -> {
                val owner = first as StickerDownloadListener
                val path = (second as File).absolutePath
                val template = third as VideoTemplate
                template.folder = path
                val stickerFragment = owner.fragment
                // The dialog is dismissed with state loss allowed, so this still works after the
                // fragment's state has been saved.
                stickerFragment.downloadDialog.finishProgress()
                stickerFragment.downloadDialog.dismissAllowingStateLoss()
                // Only the true flag passed to onAddSticker tells this branch apart from kind 3;
                // toolListener may be null, and then no sticker is added.
                stickerFragment.toolListener?.onAddSticker(template, true)
            }
            // Kind 3: does the same steps as kind 2, reaching the fragment through the callback's
            // itemCallback, and passes false to onAddSticker.
            3 -> {
                val owner = first as StickerDownloadCallback
                val path = (second as File).absolutePath
                val template = third as VideoTemplate
                template.folder = path
                val itemCallback = owner.itemCallback
                itemCallback.fragment.downloadDialog.finishProgress()
                val stickerFragment = itemCallback.fragment
                stickerFragment.downloadDialog.dismissAllowingStateLoss()
                stickerFragment.toolListener?.onAddSticker(template, false)
            }
            // Kind 4: first is the settings fragment, third maps each folder to its size, second
            // is the shared AtomicLong holding the total size still on disk.
            4 -> {
                val owner = first as DeleteDataFragment
                @Suppress("UNCHECKED_CAST")
                val files = third as Map<File?, Long?>
                for ((key, value) in files.iterator()) {
                    val folder = key as File
                    val folderSize = value as Long
                    // Only a folder that was actually deleted is subtracted from the total and
                    // removed from the download index; a failed delete keeps both, so the summary
                    // still counts it.
                    if (FileUtils.delete(folder)) {
                        val countVal = second as AtomicLong
                        countVal.addAndGet(-folderSize)
                        DownloadedFileIndex.removeRecord(folderSize, folder.absolutePath)
                    }
                }
                val updateVideoDir = owner.findPreference<Preference>("key_unused_templates")
                if (updateVideoDir != null) {
                    val countValLocal = second as AtomicLong
                    // Bytes are shown in units of 1,048,576 (1024 × 1024) with one decimal, e.g.
                    // 5,767,168 bytes gives "5.5 MB"; a zero or negative total shows "0 MB".
                    // String.format uses the default locale, so the decimal separator can differ.
                    val formattedSize = if (countValLocal.get() > 0L) String.format("%.1f MB", countValLocal.get() / 1.048576E06f) else "0 MB"
                    updateVideoDir.setSummary(formattedSize)
                    val countValSecond = second
                    // Once the total reaches zero or below, the preference gets a new click
                    // listener built with the value 3; while space remains, the current listener
                    // stays.
                    if (countValSecond.get() <= 0L) {
                        updateVideoDir.setOnPreferenceClickListener(DeleteCategoryClickListener(owner, 3))
                    }
                }
            }
            // Kind 5: first is the style tool fragment, third the category adapter, second the
            // category list's layout manager; the secondary constructor builds this kind.
            5 -> {
                val owner = first as StyleToolSubFragment
                val styleGuid = owner.clipExtraInfo?.styleGuid
                val category = PremiumCatalog.findCategory(styleGuid)
                val adapter = third as StyleCategoryAdapter
                // With no category for the clip's style, or an index below zero, the list scrolls
                // to and selects row 0.
                val safeIndex = if (category != null) max(0, adapter.indexOfCategory(category.categoryId)) else 0
                val smoothScroller = SmoothScroller(owner.context).apply { targetPosition = safeIndex }
                val llm = second as LinearLayoutManager
                llm.startSmoothScroll(smoothScroller)
                adapter.setSelectedCategory(safeIndex)
            }
            // Kind 6: first is the style fragment, second the chosen catalog item, third the style
            // adapter.
            6 -> {
                val owner = first as StyleToolSubFragment
                // The style dialog is dismissed only while it is still added, so running this
                // after the dialog is gone skips the dismiss.
                if (owner.styleDialog.isAdded) {
                    owner.styleDialog.dismissAllowingStateLoss()
                }
                val item = second as PremiumCatalog.CatalogItem
                val styleGuid = item.guid
                val adapter = third as StyleAdapter
                adapter.selectStyle(styleGuid)
                // The adapter is told about the selection before scrolling, so the row that
                // scrollToStyle finds is already marked.
                owner.scrollToStyle(adapter, item.guid)
            }
            // Kinds 7, 8 and 9 share one pattern: third holds Google Drive files, second is an
            // accumulator list that outlives this call. Drive files are turned into items starting
            // from the view model's current count, appended to the accumulator, and a copy is sent
            // to the main thread.
            7 -> {
                val viewModel = first as AiImageViewModel
                @Suppress("UNCHECKED_CAST")
                val collected = MediaSourceViewModel.driveFilesToItems(
                    viewModel.aiImageCount,
                    third as MutableList<com.google.api.services.drive.model.File>,
                    true
                )
                @Suppress("UNCHECKED_CAST")
                val pending = second as ArrayList<Any?>
                pending.addAll(collected)
                // The copy means the list delivered on the main thread no longer changes when a
                // later batch is appended to the same accumulator.
                val listCopy = ArrayList(pending)
                App.runOnMainThread(DispatchTask(7, viewModel, listCopy))
            }
            // Kind 8: the photo version of kind 7, counting from cachedCount and dispatched with
            // the value 8.
            8 -> {
                val viewModel = first as PhotoViewModel
                @Suppress("UNCHECKED_CAST")
                val collectedFiles = MediaSourceViewModel.driveFilesToItems(
                    viewModel.cachedCount,
                    third as MutableList<com.google.api.services.drive.model.File>,
                    true
                )
                @Suppress("UNCHECKED_CAST")
                val pending = second as ArrayList<Any?>
                pending.addAll(collectedFiles)
                val targetList = ArrayList(pending)
                App.runOnMainThread(DispatchTask(8, viewModel, targetList))
            }
            // Kind 9: the video version; it passes false to driveFilesToItems where kinds 7 and 8
            // pass true, and it delivers the copy through ListUpdateTask instead of DispatchTask.
            9 -> {
                val viewModel = first as VideoViewModel
                @Suppress("UNCHECKED_CAST")
                val collectedFiles = MediaSourceViewModel.driveFilesToItems(
                    viewModel.itemCount,
                    third as MutableList<com.google.api.services.drive.model.File>,
                    false
                )
                @Suppress("UNCHECKED_CAST")
                val pending = second as ArrayList<Any?>
                pending.addAll(collectedFiles)
                val listToDispatch = ArrayList(pending)
                val dispatchNewList = ListUpdateTask(viewModel, listToDispatch, 2)
                App.runOnMainThread(dispatchNewList)
            }
            // Kind 11: third holds Drive files, second the track list to fill; one AudioTrack2 is
            // added per entry, so the list keeps the same order and count as the files.
            11 -> {
                val viewModel = first as LocalMusicViewModel
                @Suppress("UNCHECKED_CAST")
                val rawFiles = third as List<com.google.api.services.drive.model.File?>
                @Suppress("UNCHECKED_CAST")
                val result = second as ArrayList<LocalMusicViewModel.AudioTrack2>
                for (googleFile in rawFiles) {
                    val track = LocalMusicViewModel.AudioTrack2()
                    // A null entry still adds a track, just with none of its fields filled.
                    googleFile?.let {
                        track.sourceName = it.id
                        track.fileName = it.name
                        // The mimeType field receives the Drive directory joined with the file
                        // name, not a MIME type.
                        track.mimeType = App.getGoogleDriveDir(2) + it.name
                    }
                    result.add(track)
                }
                // Unlike kinds 7 to 9, the result list itself is dispatched, not a copy.
                App.runOnMainThread(DispatchTask(12, viewModel, result))
            }
            // Kind 15: first is the copy callback, third the result intent, second the selected
            // clip's source info; both extras are written before the activity is finished.
            15 -> {
                val requestContext = first as ClipFileCopyCallback
                val activity = requestContext.activity
                val fromReplace = activity.fromReplace
                val intent = third as Intent
                intent.putExtra("com.torletro.vad.FROM_REPLACE", fromReplace)
                intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", second as SourceInfo)
                activity.finish()
            }
            // Kind 16: first is the download task, second the downloaded file, third whether it is
            // an image.
            16 -> {
                val handler = first as FavoriteDownloadTask
                val activity = handler.activity
                // The usage event is sent only when the stock fragment is the one showing; the two
                // branches differ only in the last label, ImageStock or VideoStock.
                if (activity.currentFragment == activity.stockFragment) {
                    val isImage = third as Boolean
                    val file = second as File
                    if (isImage) {
                        val params = ClipSelectionActivity.getStockItemId(activity, file.absolutePath)
                        AnalyticsEvent("Stock_Usage", "GettyImagesFree", params, "ImageStock")
                            .send()
                    } else {
                        val params = ClipSelectionActivity.getStockItemId(activity, file.absolutePath)
                        AnalyticsEvent("Stock_Usage", "GettyImagesFree", params, "VideoStock")
                            .send()
                    }
                }
                val downloadDialog = activity.downloadProgressDialog
                // The progress dialog is dismissed whenever it is visible, whether or not an event
                // was sent.
                if (downloadDialog.isVisible) {
                    downloadDialog.dismissAllowingStateLoss()
                }
            }
            // Kind 17: first is the activity that owns the players, second the same type acting as
            // completion, prepared and error listener, third the stream URL.
            17 -> {
                val url = third as String
                val completionListener = second as MusicSelectionActivity
                val activity = first as MusicSelectionActivity
                val players = activity.previewPlayers
                try {
                    val newPlayer = MediaPlayer()
                    // The new player becomes the current player and joins previewPlayers before
                    // any setup call, so the catch block can find it and remove it from the list.
                    activity.previewPlayer = newPlayer
                    players.add(newPlayer)
                    activity.previewPlayer.setAudioStreamType(3)
                    activity.previewPlayer.setDataSource(url)
                    activity.previewPlayer.setOnCompletionListener(completionListener)
                    activity.previewPlayer.setOnPreparedListener(completionListener)
                    activity.previewPlayer.setOnErrorListener(completionListener)
                    // prepareAsync returns at once, and playback is left to the prepared listener;
                    // errors after this point reach the error listener, not the catch block.
                    activity.previewPlayer.prepareAsync()
                } catch (e: Exception) {
                    LogHelper.errorWithThrowable("MusicSelection", "Cannot preview Streaming music", e)
                    ActivityWindowHelper.showMessageRes(activity, 2131756969)
                    players.remove(activity.previewPlayer)
                    activity.onStopMusic()
                }
            }
            // Kind 18: first is the credit manager, third the product id, second the history
            // callback. The handler and the query are built here, and the query runs only once
            // connectAndRun calls back.
            18 -> {
                val manager = first as CreditManager
                val productId = third as String
                val historyCallback = second as UniqueIdHistoryCallback
                val handler = PurchaseHistoryHandler(manager, productId, historyCallback)
                val builder = QueryPurchaseHistoryParams.newBuilder()
                builder.setProductType(productId)
                val query = builder.build()
                manager.connectAndRun(PurchaseHistoryBillingCallback(query, handler, productId))
            }
            // Kind 19: first is the member's credit info, third the credit manager, second the
            // listener told about changes.
            19 -> {
                val creditInfo = first as MemberCreditInfo
                val remainCreditDetailList = creditInfo.remainCreditDetailList
                val timestamp = LocalDateTime.parse(creditInfo.timestamp, DateFormatUtil.isoOffsetFormatter)
                // Credits that expire within seven days of the info's timestamp
                val total = Ref.IntRef()
                // A credit counts when its expiry is strictly before timestamp + 7 days, which
                // also includes credits that have already expired. Example: timestamp day 1,
                // credits of 5 expiring day 3 and 4 expiring day 9 give 5.
                for (detail in remainCreditDetailList) {
                    val expireDate = LocalDateTime.parse(detail.expire_date, DateFormatUtil.isoOffsetFormatter)
                    if (timestamp.plusDays(7L).isAfter(expireDate)) {
                        total.element = detail.remain_credit + total.element
                    }
                }
                val managerRef = third as CreditManager
                val cache = managerRef.expiringCreditCount
                // The cached count and the listener change only when the new total differs, so
                // repeated runs with the same data post nothing.
                if (cache.get() != total.element) {
                    managerRef.expiringCreditCount.set(total.element)
                    val listener = second as CreditExpireRecentlyCallback
                    // The IntRef itself is passed on; it is not changed after this point, so the
                    // listener reads the final total.
                    val dispatchExpire = DispatchTask(28, listener, total)
                    ThreadUtils.postToMainThread(dispatchExpire)
                    LogHelper.debug("CreditManager", "cacheCreditExpireInSevenDays update : ${total.element}.")
                }
            }
            // Kind 20: first is the bubble, third the view it points at, second its content view;
            // all positioning is done by positionBubble.
            20 -> {
                val bubbleView = first as HintBubbleViewV2
                val anchor = third as View
                val content = second as View
                HintBubbleViewV2.positionBubble(bubbleView, anchor, content)
            }
            // Kind 27: first is the frame fetcher, third the clip whose look is copied, second a
            // callback run at the end.
            27 -> {
                val fetcher = first as FrameFetcher
                val fragment = fetcher.owner
                val mainImagePath = AddSceneFragment.getMainImagePath(fragment)
                // For 90 or 270 degrees the stored width and height are swapped; for 0 or 180 they
                // stay as they are. All later scenes read the swapped values.
                if (fetcher.rotation % 180 != 0) {
                    // Rotated by 90 or 270 degrees: swap the frame dimensions
                    val originalWidth = fetcher.width
                    fetcher.width = fetcher.height
                    fetcher.height = originalWidth
                }
                val projectItem = fragment.editActivity.getSceneEditor().projectItem
                val fromBlankProject = projectItem != null && projectItem.isFromCreateBlank
                val sceneCount = fragment.mainTimeline.sceneCount
                for (sceneIndex in 0 until sceneCount) {
                    val mainItem = fragment.mainTimeline.buildSceneItem(sceneIndex, false, true).mainItem
                    // Non-user clips are always replaced. User clips are replaced from scene 1 on
                    // in a normal project, and only from scene 3 on in one created blank. Example:
                    // blank project, scene 2 with a user clip is kept.
                    if (!ClipTypeChecker.isUserClip(mainItem.timelineClip) || (fromBlankProject || sceneIndex != 0) && (!fromBlankProject || sceneIndex >= 3)) {
                        val duration = mainItem.durationUs
                        val randomClip = mainItem.timelineClip as VideoClip
                        // The scene's clip becomes a still image that lasts the scene's old
                        // duration: trim 0 to duration, source duration equal to duration.
                        randomClip.setFilePath(mainImagePath)
                        val beginUs = 0L
                        randomClip.setTrimBeginUs(beginUs)
                        val videoDuration = duration - beginUs
                        randomClip.setTrimEndUs(videoDuration)
                        randomClip.setSourceDurationUs(duration)
                        randomClip.setRotation(fetcher.rotation)
                        randomClip.setMimeType("image/jpeg")
                        randomClip.setWidth(fetcher.width)
                        randomClip.setHeight(fetcher.height)
                        val movieClip = third as MovieEffectClip
                        // ROI, color preset and color degree come from the clip passed as third,
                        // so every replaced scene shares its look.
                        val originalClip = movieClip.timelineClip as VideoClip
                        val roi = originalClip.roi
                        randomClip.setRoi(roi)
                        val colorPreset = originalClip.colorPreset
                        randomClip.setColorPreset(colorPreset)
                        val colorDegree = originalClip.colorDegree
                        randomClip.setColorDegree(colorDegree)
                        // The item spans 0 to the trimmed length before it goes back into the
                        // timeline at the same scene index.
                        mainItem.beginUs = 0L
                        mainItem.endUs = 0L + videoDuration
                        fragment.mainTimeline.replaceSubItem(mainItem, sceneIndex, false)
                    }
                }
                // The player reload and the callback are skipped when the fragment has been
                // destroyed, but the timeline edits above still happen.
                if (!fragment.destroyed) {
                    fragment.editActivity.getScenePlayer().reload()
                    val callback = second as Runnable
                    callback.run()
                }
            }
            // Kind 28: first is the image path, third the listener for the result, second the
            // validator. Face detection gets one dispatcher and one query callback, both built on
            // the same listener.
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val taskListener = third as (Any?) -> Unit
                val dispatchListener = SingleTargetCallbackDispatcher(taskListener, 26)
                val validator = second as FileMediaItemValidator
                val query = PriceQueryCallback(2, taskListener, validator)
                val imagePath = first as String
                FaceDetectionHelper.detectFaces(imagePath, dispatchListener, query)
            }
            else -> {
                // Else branch: first is the AI image fragment, second the detail fragment to show,
                // third an open transaction.
                val fragment = first as AIImageFragment
                val adapter = fragment.resultAdapter
                // The result selection is cleared and the activity state is set to false before
                // the detail fragment is added.
                adapter!!.clearSelection()
                fragment.setActivityState(false)
                val transaction = third as androidx.fragment.app.FragmentTransaction
                transaction.add(2131231658, second as AIImageDetailResultFragment, "AIImageDetailResultFragment")
                // Putting the transaction on the back stack lets Back remove the detail fragment
                // again; commit schedules it rather than applying it at once.
                transaction.addToBackStack(null as String?)
                transaction.commit()
            }
        }
    }

    /**
     * Builds a kind 5 job: the fragment goes to first, the adapter to third and the layout manager
     * to second, matching the casts in that branch.
     */
    internal constructor(
        viewModel: PremiumCatalog,
        fragment: StyleToolSubFragment,
        layoutManager: LinearLayoutManager,
        adapter: StyleCategoryAdapter
    ) : this(fragment, 5, adapter, layoutManager)
}
