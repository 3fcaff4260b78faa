/*
 * Routes completion callbacks from unrelated sources through one class: PiP source switching,
 * stock media download, bitmap task completion, Play Billing purchase query and acknowledgement,
 * stock search fetches and shape colour picks. Each method casts the three stored values thisArg,
 * arg1 and arg2 to the types it expects, so they must match the callback the instance is
 * registered for, or the cast throws ClassCastException. Only onFetch reads kind, to choose the
 * search view model and result type. After a successful acknowledgement, the purchase handler logs
 * payment events and starts purchase verification. For purchase-launched premium flows, it also
 * tallies premium feature usage across every scene of the current project.
 */
package app.callbacks

import app.zenrofen.FilteredSearchViewModel
import app.zenrofen.MediaSearchViewModel
import app.zenrofen.SearchListViewModel
import app.zenrofen.VideoSearchViewModel
import background.AiStyleChecker
import app.background.ClipMediaChecker
import app.background.SourceInfo
import app.billing.GoogleBillingWrapper
import app.billing.VerifyPurchaseLogger
import com.torletro.videoaddesigner.databinding.FragmentShapeColorToolSubFragmentBinding
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp
import app.analytics.events.AnalyticsEventBase
import app.analytics.events.SkuEvent
import app.log.LogHelper
import logevents.PremiumUsageLogger
import app.pip.SceneEditor

import android.content.SharedPreferences
import android.graphics.Bitmap

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.cheetah.movie.MovieClip2
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.shutterstock.fetcher.OnFetchListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.elmeto.fragment.ElmeToToolFragment
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.editing.project.SceneItem
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.toolfragment.textool.FontColorPickerListener
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment
import com.torletro.videoaddesigner.toolfragment.textool.ShapeColorController
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.ShapeColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionCallback
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap


import pixabay.FetchResponse
import pixabay.ItemInfo

import getty.FetchResult

// Shared callback object; [kind] selects the behaviour of the methods that serve several cases.
class DispatchCallback(
    thisArg: Any?,
    kind: Int,
    arg1: Any?,
    arg2: Any?
) : ElmeToToolFragment.ElmeToToolFragmentListener,
    OnFetchListener<Any?>,
    AcknowledgePurchaseResponseListener,
    PurchasesResponseListener,
    FontColorAdapter.FontColorItemListener,
    ClipSelectionActivity.FavoriteDownloadCallback,
    OnCompleteListener<Any?> {
    /**
     * Selects the branch in onFetch; methods that serve one case
     * ignore it.
     */
    @JvmField
    val kind: Int
    /**
     * thisArg, arg1 and arg2 have no fixed type. Each callback reinterprets them. thisArg may be a
     * PeldeTixListenerImp, a File, a Bitmap, a product type string, a search view model, a
     * ShapeColorController or a GoogleBillingWrapper. arg1 and arg2 carry that callback's extra
     * inputs, such as a file, an item info, a callback function, a query string, a SKU or a
     * Purchase.
     */
    @JvmField
    val thisArg: Any?
    @JvmField
    val arg1: Any?
    @JvmField
    val arg2: Any?

    override fun switchPiP(pip: Boolean) {
        // When pip is true, the PiP source becomes the file in arg1 itself. When it is false, the
        // source becomes the same-named file in an "origin" subfolder beside it. arg2 is passed
        // through as an optional float array in both cases.
        if (pip) {
            (thisArg as PeldeTixListenerImp?)!!.replacePiPSource(
                (arg1 as File).path, java.lang.Boolean.TRUE, arg2 as FloatArray?
            )
        } else {
            // The original is rebuilt from the parent path, "origin" and the file name. For
            // example, /a/b/clip.mp4 maps to /a/b/origin/clip.mp4. This file is not checked for
            // existence here.
            val original =
                (arg1 as File).parent + File.separator + "origin" + File.separator + arg1.name
            (thisArg as PeldeTixListenerImp?)!!.replacePiPSource(
                original,
                java.lang.Boolean.FALSE,
                arg2 as FloatArray?
            )
        }
    }

    /**
     * Runs after a favourite download finishes. thisArg is the downloaded file, arg1 its ItemInfo
     * and arg2 the ClipSelectionCallback whose add handler receives the new source.
     */
    override fun onSuccess() {
        // If the downloaded file is absent, nothing is added and no callback fires.
        if ((thisArg as File).exists()) {
            val sourceInfo = SourceInfo()
            sourceInfo.path = thisArg.absolutePath
            // The item's duration is multiplied by 1000 before it is stored. For example, a
            // duration of 12 is passed as 12000.
            sourceInfo.setDurationSeconds((arg1 as ItemInfo).duration * 1000L)
            // A source counts as a photo exactly when the item is not a video.
            sourceInfo.isPhoto = !arg1.isVideo
            (arg2 as ClipSelectionCallback).callback.onClickAddButton(sourceInfo, null)
        }
    }

    /**
     * The task result is not inspected. Whether the task succeeded or failed, the bitmap in
     * thisArg is released and then the optional function in arg1 receives the string in arg2.
     */
    override fun onComplete(task: Task<Any?>) {
        val bitmap = thisArg as Bitmap?
        if (bitmap != null && !bitmap.isRecycled) {
            // The bitmap is recycled only when present and not already recycled, which avoids a
            // second recycle call.
            bitmap.recycle()
        }
        (arg1 as Function1<String?, Unit?>?)?.invoke(arg2 as String?)
    }

    /**
     * Handles a Play Billing purchase query. thisArg is the product type, arg1 the billing wrapper
     * and arg2 a callback that always receives the response code, even on failure.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        // Purchases are processed only when the response code is 0, the billing library's OK code.
        // Any other code skips straight to the callback.
        if (billingResult.responseCode == 0) {
            // "inapp" is the billing library's in-app product type. Any other value, including
            // null, is handled as a subscription.
            val isInApp = (thisArg as String?) == "inapp"
            val billing = arg1 as GoogleBillingWrapper
            if (isInApp) {
                // In-app purchases go through handlePurchases with false as the second argument.
                billing.handlePurchases(list, false)
            } else {
                // Non-in-app purchases are only acknowledged.
                billing.acknowledgePurchases(list)
            }
        }
        (arg2 as Function1<Any?, Unit?>?)!!.invoke(billingResult.responseCode)
    }

    /**
     * All four branches follow the same steps: append the results, record a page count, then
     * request further pages. They differ only in the view model class, which is chosen by kind,
     * and in the result type. A kind that does not match thisArg's actual type throws
     * ClassCastException.
     */
    override fun onFetch(res: Any?) {
        when (kind) {
            2 -> {
                // Kind 2 pairs a FetchResult with a MediaSearchViewModel.
                val photoFetchResult: FetchResult? = res as FetchResult?
                val photoModel: MediaSearchViewModel = thisArg as MediaSearchViewModel
                // A null result is ignored. Results that arrive after the model's executor has
                // shut down are also dropped, so a closed model is not updated.
                if (!photoModel.executor.isShutdown && photoFetchResult != null) {
                    // allowEmptyResult is set before appending, so an empty page is still
                    // accepted. arg1 is passed as the query string.
                    photoModel.allowEmptyResult = true
                    photoModel.appendResults(photoFetchResult, arg1 as String?, true)
                    // The page count is the total divided by 100, rounded up. For example, a total
                    // of 250 gives ceil(2.5) = 3, and a total of 0 gives 0.
                    val pageIndex: Int =
                        Math.ceil(photoFetchResult.totalCount() * 1.0f / 100.0).toInt()
                    photoModel.currentPage = pageIndex
                    LogHelper.debug(
                        "GettyImages photo count extend: ",
                        photoFetchResult.totalCount().toString()
                    )
                    // Pages are refreshed from page 2 up to the page count, capped at 6, with arg2
                    // passed through as a string. For example, a total of 1000 gives 10 pages,
                    // which is capped to a range of 2 to 6.
                    photoModel.refreshPageRange(
                        2,
                        Math.min(pageIndex, 6),
                        arg2 as String?
                    )
                }
            }
            // Kind 3 repeats the kind 2 steps with a VideoSearchViewModel and a FetchResult.
            3 -> {
                val fetchResult: FetchResult? = res as FetchResult?
                val videoModel: VideoSearchViewModel =
                    thisArg as VideoSearchViewModel
                if (!videoModel.executor.isShutdown && fetchResult != null) {
                    videoModel.allowEmptyResult = true
                    videoModel.appendResults(fetchResult, arg1 as String?, true)
                    val pageIndex: Int =
                        Math.ceil(fetchResult.totalCount() * 1.0f / 100.0).toInt()
                    videoModel.currentPage = pageIndex
                    LogHelper.debug(
                        "GettyImages video count extend:",
                        fetchResult.totalCount().toString()
                    )
                    videoModel.refreshPageRange(
                        2,
                        Math.min(pageIndex, 6),
                        arg2 as String?
                    )
                }
            }
            // Kind 4 uses a SearchListViewModel with a FetchResponse.
            4 -> {
                val searchResult: FetchResponse? =
                    res as FetchResponse?
                val model: SearchListViewModel =
                    thisArg as SearchListViewModel
                if (!model.executor.isShutdown && searchResult != null) {
                    model.allowEmptyResult = true
                    model.appendResults(searchResult, arg1 as String?, true)
                    val pageIndex: Int =
                        Math.ceil(searchResult.totalCount() * 1.0f / 100.0).toInt()
                    model.currentPage = pageIndex
                    LogHelper.debug(
                        "GettyImages photo count extend: ",
                        searchResult.totalCount().toString()
                    )
                    model.refreshPageRange(
                        2,
                        Math.min(pageIndex, 6),
                        arg2 as String?
                    )
                }
            }
            else -> {
                // Any kind other than 2, 3 or 4 is handled with a FilteredSearchViewModel and a
                // FetchResponse.
                val searchResult: FetchResponse? =
                    res as FetchResponse?
                val model: FilteredSearchViewModel =
                    thisArg as FilteredSearchViewModel
                if (!model.executor.isShutdown && searchResult != null) {
                    model.allowEmptyResult = true
                    model.appendResults(searchResult, arg1 as String?, true)
                    val pageIndex: Int =
                        Math.ceil(searchResult.totalCount() * 1.0f / 100.0).toInt()
                    model.currentPage = pageIndex
                    LogHelper.debug(
                        "GettyImages video count extend:",
                        searchResult.totalCount().toString()
                    )
                    model.refreshPageRange(
                        2,
                        Math.min(pageIndex, 6),
                        arg2 as String?
                    )
                }
            }
        }
    }

    /**
     * Handles a pick in the colour list of the shape colour tool. thisArg is the
     * ShapeColorController, while arg1 and arg2 are passed to the picker listener.
     */
    override fun onFontColorSelected(textStyleItem2: TextStyleItem2, position: Int) {
        val controller = thisArg as ShapeColorController
        val binding: FragmentShapeColorToolSubFragmentBinding = controller.binding
        // The list always scrolls to the picked position, even when no unit is selected.
        binding.colorToolContainer.fontColorRecyclerView.smoothScrollToPosition(position)
        val selectedUnit: MovieEffectClip? = controller.selectedUnit
        // Without a selected unit, nothing more happens.
        if (selectedUnit != null) {
            val timelineClip: MovieClip2? = selectedUnit.timelineClip
            // The selected unit's clip must be a MotionGraphicsClip, or this cast throws.
            val clip = timelineClip as MotionGraphicsClip
            val color = textStyleItem2.color
            val shapeBinding: FragmentShapeColorToolSubFragmentBinding = controller.binding
            val adapter: RecyclerView.Adapter<*> = shapeBinding.shapeColorRecyclerView.adapter!!
            // The target shape is the position currently selected in the shape colour adapter.
            val shapeIndex = (adapter as ShapeColorAdapter).selectedPosition
            // Items with this specific icon resource id open the custom colour picker instead of
            // applying the item's colour. For those items, color is read but not used.
            if (textStyleItem2.iconResId == 2131167122) {
                val initialColor: Int
                // The picker starts from the shape's custom colour if one is set, and otherwise
                // from its default colour at the same index.
                if (clip.hasCustomShapeColor(shapeIndex)) {
                    initialColor = clip.customShapeColors()[shapeIndex]
                } else {
                    initialColor = clip.defaultShapeColors()[shapeIndex]
                }
                val fragment = CustomizeColorPickerFragment()
                // The listener gets the controller, clip, shape index and starting colour, plus
                // the text editor view model from arg1 and the font colour adapter from arg2.
                fragment.colorListener = FontColorPickerListener(
                    controller, clip, shapeIndex, initialColor,
                    arg1 as TextEditorBaseViewModel, arg2 as FontColorAdapter
                )
                fragment.setInitialColor(initialColor)
                fragment.show(
                    controller.requireActivity().supportFragmentManager,
                    CustomizeColorPickerFragment::class.java.simpleName
                )
                // The controller is marked as showing a picker once the dialog has been shown.
                controller.setPickerShowing(true)
            } else {
                // For ordinary items, the colour is applied to the clip first, and then the
                // optional tool listener is told about the change.
                controller.applyShapeColor(clip, shapeIndex, color)
                val toolListener: MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener? =
                    controller.toolListener
                toolListener?.onShapeColorChanged(clip, shapeIndex, color)
            }
        }
    }

    /**
     * Handles a purchase acknowledgement. thisArg is the billing wrapper, arg1 the SKU and arg2
     * the Purchase. A nonzero response code makes the whole method a no-op.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Starts at 1 and is set to 0 only when the first clip of the first audio track is not a
        // restricted music file.
        var metaMusicCount = 1
        if (billingResult.responseCode == 0) {
            val billing = thisArg as GoogleBillingWrapper
            val reason = billing.purchaseReason
            // elapsedDays stays -1 when no usable first launch date is stored, because parsing
            // then throws and is caught below.
            var elapsedDays = -1
            try {
                val preferences: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                val firstLaunchTime = preferences.getString("first_launch_time", "")
                // The stored date is read as day/month/year at the start of that day, so the day
                // count is taken from midnight.
                val date: Date? = SimpleDateFormat("dd/MM/yyyy").parse(firstLaunchTime)
                val launchSeconds = if (date != null) date.time / 1000L else 0L
                // Whole days since first launch. For example, a gap of 10 days and 5 hours is
                // 882000 seconds, which divided by 86400 gives 10. The lower bound keeps the value
                // at -1 or more.
                elapsedDays = Math.max(
                    ((Calendar.getInstance().timeInMillis / 1000L - launchSeconds) / 86400L).toInt(),
                    -1
                )
            } catch (e: Exception) {
                // A parse or preference failure is only printed. Logging still goes ahead with -1
                // days.
                e.printStackTrace()
            }
            val params = HashMap<LogKey, String?>()
            params[LogKey.Reason] = reason
            params[LogKey.ElapseDay] = Integer.toString(elapsedDays)
            val paymentEvent = AppLogEvent.IapPaymentSuccess
            // The payment success event carries the purchase reason and the elapsed days as
            // strings.
            LogAgentUtils.logEvent(paymentEvent, params)
            val sku = arg1 as String
            val skuEvent: AnalyticsEventBase = SkuEvent("in_app_purchase", sku)
            // The SKU event is sent only when it has a sender.
            if (skuEvent.sender != null) {
                skuEvent.send()
            }
            val creditManager = CreditManager.getInstance()
            val verifyType = CreditManager.CreditAction.VerifySub
            val verifyCallback = VerifyPurchaseLogger()
            // Verification starts for every successful acknowledgement. Its outcome goes to the
            // logger callback and is not awaited here.
            creditManager.verifyPurchase(verifyType, arg2 as Purchase, verifyCallback)
            // Usage tallying runs only when the app was launched for a purchase and the reason is
            // one of the two premium-used keys.
            if (ShareableManager.launchSource == "purchase") {
                var usedKey = LogKey.ProducePremiumUsedTemplate
                if (billing.purchaseReason == usedKey.key
                    || billing.purchaseReason == LogKey.TagPremiumUsed.key
                ) {
                    val templateId = ShareableManager.templateId
                    val categorySet = ShareableManager.categorySet
                    if (templateId != null && categorySet != null) {
                        val templateParams = HashMap<LogKey, String?>()
                        templateParams[LogKey.TemplateId] = templateId
                        // The categories are joined with commas. For example, a set holding a and
                        // b is logged as "a,b".
                        templateParams[LogKey.CategorySet] = categorySet.joinToString(",")
                        LogAgentUtils.logEvent(paymentEvent, templateParams)
                    }
                    // When the reason is ProducePremiumUsedTemplate, the key passed to the usage
                    // logger becomes TagPremiumUsed. When the reason is TagPremiumUsed, the key
                    // stays ProducePremiumUsedTemplate.
                    if (billing.purchaseReason == usedKey.key) {
                        usedKey = LogKey.TagPremiumUsed
                    }
                    val playerManager = ScenePlayer.getInstance()
                    // The editor wraps the current player project. Every counting pass below reads
                    // scene count, scene items and extra info through it.
                    val editor = SceneEditor(playerManager.projectItem, null)
                    val projectItem: ProjectItem? = editor.projectItem
                    val usage = HashMap<String, Int>()
                    // The "template" entry is added only for premium projects. Otherwise it is
                    // absent rather than 0.
                    if (ScenePlayer.getInstance().projectItem.isPremium()) {
                        usage["template"] = 1
                    }

                    val animatedSceneCount = editor.sceneCount
                    var animatedStickers = 0
                    // Each counting pass rebuilds every scene with buildSceneItem and walks each
                    // sub-item index.
                    for (sceneIndex in 0 until animatedSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    // Animated stickers are units that pass isPiPMirrored and have
                                    // extra info marked as a premium sticker. They are counted
                                    // when the clip's animationPlayType is nonzero.
                                    if (ClipTypeChecker.isPiPMirrored(unit.timelineClip)) {
                                        val info: ExtraProjectInfo.ClipExtraInfo? =
                                            editor.getClipExtraInfo(unit, sceneIndex)
                                        if (info != null) {
                                            val timelineClip: MovieClip2? = unit.timelineClip
                                            val clip = timelineClip as TimelinePiPClip
                                            if (info.isPremiumSticker() && clip.animationPlayType != 0) {
                                                animatedStickers++
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    usage["animated sticker"] = animatedStickers

                    // This pass repeats the sticker walk over freshly rebuilt scenes, counting the
                    // complementary case.
                    val staticSceneCount = editor.sceneCount
                    var staticStickers = 0
                    for (sceneIndex in 0 until staticSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    if (ClipTypeChecker.isPiPMirrored(unit.timelineClip)) {
                                        val info: ExtraProjectInfo.ClipExtraInfo? =
                                            editor.getClipExtraInfo(unit, sceneIndex)
                                        if (info != null) {
                                            val timelineClip: MovieClip2? = unit.timelineClip
                                            val clip = timelineClip as TimelinePiPClip
                                            // Static stickers are premium stickers whose
                                            // animationPlayType is exactly 0. Together the two
                                            // counts cover every qualifying sticker once.
                                            if (info.isPremiumSticker() && clip.animationPlayType == 0) {
                                                staticStickers++
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    usage["static sticker"] = staticStickers

                    val fontSceneCount = editor.sceneCount
                    var premiumFonts = 0
                    for (sceneIndex in 0 until fontSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    // Fonts are counted only on text and motion graphics clips
                                    // whose extra info is marked as a premium font.
                                    if (unit.timelineClip !is TextClip && unit.timelineClip !is MotionGraphicsClip) {
                                        continue
                                    }
                                    val info: ExtraProjectInfo.ClipExtraInfo? =
                                        editor.getClipExtraInfo(unit, sceneIndex)
                                    if (info != null && info.isPremiumFont()) {
                                        premiumFonts++
                                    }
                                }
                            }
                        }
                    }
                    usage["font"] = premiumFonts

                    val mgtSceneCount = editor.sceneCount
                    var premiumMgts = 0
                    for (sceneIndex in 0 until mgtSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    // Only motion graphics clips with premium MGT extra info are
                                    // counted.
                                    if (unit.timelineClip is MotionGraphicsClip) {
                                        val info: ExtraProjectInfo.ClipExtraInfo? =
                                            editor.getClipExtraInfo(unit, sceneIndex)
                                        if (info != null && info.isPremiumMGT()) {
                                            premiumMgts++
                                        }
                                    }
                                }
                            }
                        }
                    }
                    usage["mgt"] = premiumMgts

                    val portraitSceneCount = editor.sceneCount
                    var portraitStyles = 0
                    for (sceneIndex in 0 until portraitSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        val mainItem: MovieEffectClip? = scene.getMainItem()
                        // A scene's main item contributes when it is a masked clip and the project
                        // is available. Its extra info is looked up by scene index with both other
                        // indices set to 0.
                        if (mainItem != null && ClipTypeChecker.isMaskedClip(mainItem.timelineClip) && projectItem != null) {
                            val clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? =
                                projectItem.getClipExtraInfo(sceneIndex, 0, 0)
                            if (clipExtraInfo != null) {
                                val styleGuid = clipExtraInfo.getStyleGuid()
                                if (AiStyleChecker.isPortraitStyle(styleGuid)) {
                                    portraitStyles++
                                }
                            }
                        }
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    // Sub-items that pass isPiPFlipped are checked for a portrait
                                    // style too, so one scene can add several counts.
                                    if (ClipTypeChecker.isPiPFlipped(unit.timelineClip)) {
                                        val info: ExtraProjectInfo.ClipExtraInfo? =
                                            editor.getClipExtraInfo(unit, sceneIndex)
                                        if (info != null) {
                                            val styleGuid = info.getStyleGuid()
                                            if (AiStyleChecker.isPortraitStyle(styleGuid)) {
                                                portraitStyles++
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The style cache flag is cleared after the portrait pass and again after the
                    // scenery pass.
                    AiStyleChecker.styleCacheValid = false
                    usage["ai_style_portrait"] = portraitStyles

                    // The scenery pass repeats the portrait walk over main items and flipped
                    // sub-items, but checks for scenery styles.
                    val scenerySceneCount = editor.sceneCount
                    var sceneryStyles = 0
                    for (sceneIndex in 0 until scenerySceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        val mainItem: MovieEffectClip? = scene.getMainItem()
                        if (mainItem != null && ClipTypeChecker.isMaskedClip(mainItem.timelineClip) && projectItem != null) {
                            val clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? =
                                projectItem.getClipExtraInfo(sceneIndex, 0, 0)
                            if (clipExtraInfo != null) {
                                val styleGuid = clipExtraInfo.getStyleGuid()
                                if (AiStyleChecker.isSceneryStyle(styleGuid)) {
                                    sceneryStyles++
                                }
                            }
                        }
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                for (unit in subItems) {
                                    if (ClipTypeChecker.isPiPFlipped(unit.timelineClip)) {
                                        val info: ExtraProjectInfo.ClipExtraInfo? =
                                            editor.getClipExtraInfo(unit, sceneIndex)
                                        if (info != null) {
                                            val styleGuid = info.getStyleGuid()
                                            if (AiStyleChecker.isSceneryStyle(styleGuid)) {
                                                sceneryStyles++
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    AiStyleChecker.styleCacheValid = false
                    usage["ai_style_scenery"] = sceneryStyles

                    val removalSceneCount = editor.sceneCount
                    var premiumRemovals = 0
                    for (sceneIndex in 0 until removalSceneCount) {
                        val scene: SceneItem = editor.buildSceneItem(sceneIndex, false, false)
                        val mainItem: MovieEffectClip? = scene.getMainItem()
                        // A premium removal counts on a masked main item, looked up as in the
                        // style passes.
                        if (mainItem != null && ClipTypeChecker.isMaskedClip(mainItem.timelineClip) && projectItem != null) {
                            val clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? =
                                projectItem.getClipExtraInfo(sceneIndex, 0, 0)
                            if (clipExtraInfo != null && clipExtraInfo.isPremiumRemoval()) {
                                premiumRemovals++
                            }
                        }
                        for (subIndex in scene.getSubItemIndexSet()) {
                            val subItems = scene.getSubItems(subIndex) as Iterable<MovieEffectClip>?
                            if (subItems != null) {
                                // Unlike the other passes, removals are counted on every sub-item
                                // regardless of clip type.
                                for (unit in subItems) {
                                    val info: ExtraProjectInfo.ClipExtraInfo? =
                                        editor.getClipExtraInfo(unit, sceneIndex)
                                    if (info != null && info.isPremiumRemoval()) {
                                        premiumRemovals++
                                    }
                                }
                            }
                        }
                    }
                    usage["object_removal"] = premiumRemovals

                    // Counts restricted-path video clips on track 0 of the current edit. With no
                    // current edit the count is 0.
                    val videoEdit: MovieEdit? = ClipMediaChecker.getCurrentEdit()
                    var stockVideos: Int
                    if (videoEdit == null) {
                        stockVideos = 0
                    } else {
                        stockVideos = 0
                        // Null entries and clips that are not video clips are skipped.
                        for (unit in videoEdit.getClips(0) as ArrayList<MovieEffectClip?>) {
                            if (unit != null && unit.timelineClip is VideoClip
                                && ClipMediaChecker.isRestrictedPath((unit.timelineClip as VideoClip).getFilePath())
                            ) {
                                stockVideos++
                            }
                        }
                    }
                    usage["getty_video"] = stockVideos

                    val checker = ClipMediaChecker.ClipMediaCheckerHolder.instance
                    val pipEdit: MovieEdit? = ClipMediaChecker.getCurrentEdit()
                    var stockPhotos: Int
                    if (pipEdit == null) {
                        stockPhotos = 0
                    } else {
                        // Every PiP track is visited, and getPipIndex maps each track number to
                        // its track index in the edit.
                        val trackCount = MovieEdit.pipCount
                        stockPhotos = 0
                        var trackIndex = 0
                        while (trackIndex < trackCount) {
                            for (unit in pipEdit.getClips(MovieEdit.getPipIndex(trackIndex)) as ArrayList<MovieEffectClip?>) {
                                if (unit != null && unit.timelineClip is TimelinePiPClip) {
                                    // hasPiPClip is shared state on the checker singleton. It is
                                    // overwritten for each PiP clip, so after the loop it holds
                                    // the last clip's result.
                                    checker.hasPiPClip =
                                        ClipMediaChecker.isRestrictedPath((unit.timelineClip as TimelinePiPClip).getFilePath())
                                    if (!checker.hasPiPClip) {
                                        // Fall back to the source file recorded in the first scene that knows this clip.
                                        var sceneIndex = 0
                                        // Scenes without extra info for this clip are skipped. The
                                        // loop ends at the first scene that has it, or after the
                                        // last scene.
                                        while (true) {
                                            val sourceFilePath: String?
                                            if (sceneIndex < editor.sceneCount) {
                                                val info: ExtraProjectInfo.ClipExtraInfo? =
                                                    editor.getClipExtraInfo(unit, sceneIndex)
                                                if (info == null) {
                                                    sceneIndex++
                                                    continue
                                                }
                                                sourceFilePath = info.getSourceFilePath()
                                            } else {
                                                // When no scene knows the clip, a null path is
                                                // checked.
                                                sourceFilePath = null
                                            }
                                            checker.hasPiPClip = ClipMediaChecker.isRestrictedPath(sourceFilePath)
                                            break
                                        }
                                    }
                                    // hasPiPClip holds the outcome of the path check or of the
                                    // fallback.
                                    if (checker.hasPiPClip) {
                                        // A PiP clip counts once, whether its own path or its
                                        // recorded source matched.
                                        stockPhotos++
                                    }
                                }
                            }
                            trackIndex++
                        }
                    }
                    usage["getty_photo"] = stockPhotos

                    val audioEdit: MovieEdit? = ClipMediaChecker.getCurrentEdit()
                    // Only the first clip on the first audio track is examined. A missing edit
                    // makes audioUnit null.
                    val audioUnit: MovieEffectClip? = audioEdit?.getClip(MovieEdit.getAudioIndex(0), 0)
                    if (audioUnit == null || audioUnit.timelineClip !is MusicClip
                        || !ClipMediaChecker.isRestrictedPath((audioUnit.timelineClip as MusicClip).getFilePath())
                    ) {
                        // A missing clip, a clip that is not music or a path that is not
                        // restricted all report 0.
                        metaMusicCount = 0
                    }
                    usage["meta_music"] = metaMusicCount
                    // Every usage entry is passed to the logger with the chosen key and 0.
                    // HashMap.forEach visits the entries in no fixed order.
                    usage.forEach(PremiumUsageLogger(usedKey, 0))
                }
                // This runs for every successful acknowledgement, whether or not the premium tally
                // ran. It logs the chosen template id under the IapPaymentSuccess key.
                val chosenTemplateId = ShareableManager.templateId
                if (chosenTemplateId != null) {
                    val designParams = HashMap<LogKey, String?>()
                    designParams[LogKey.IapPaymentSuccess] = chosenTemplateId
                    LogAgentUtils.logEvent(AppLogEvent.ChooseDesign, designParams)
                }
            }
        }
    }

    /**
     * The constructor stores its arguments unchanged. Nothing is validated until a callback casts
     * them.
     */
    init {
        this.kind = kind
        this.thisArg = thisArg
        this.arg1 = arg1
        this.arg2 = arg2
    }
}
