/*
 * Reacts to observed updates for the project selection screen through one Observer class whose
 * integer type picks the branch: a category list, a category load failure, a category's template
 * list, a billing refresh, a premium unlock, discount pricing, or anything else, which just hides
 * the loading view. Branch 3 builds the category tables, stores them on the activity and on
 * ShareableManager, then registers two more instances of this class (types 5 and 6) on the
 * template view model, so template results can only arrive after categories have loaded. The value
 * t is cast without checks, so each instance must observe a source of the matching type.
 */
package com.torletro.videoaddesigner.activity

import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableViewModel
import com.torletro.videoaddesigner.ui.widget.IntroDialogFragment
import java.util.ArrayList
import java.util.HashMap
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.torletro.videoaddesigner.billing.accounthold.AccountHoldUtil
import app.billing.GoogleBillingWrapper
import app.feature.RemoteConfigHolder
import debug.DebugConfig
import app.log.LogHelper
import app.shareable.ShareableCategoryMetaData
import model.TemplateItem
import pages.HomeFragment
import pages.TemplateFragment
import purchase.OfferType
import purchase.SubscriptionPromotion

/**
 * The type is fixed per instance and selects the branch in onChanged; a value with no branch of
 * its own, such as 6 used for errorEvent, falls through to the final else.
 */
class ProjectSelectionObserver2(val activity: ProjectSelectionActivity, val type: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type){
            3 -> {
                val categories = t as List<ShareableCategoryMetaData>

                println("[Launcher][Network][ProjectSelectionActivity] initCategoryViewModel / categories.size = " + categories.size)

                activity.categoryLoadFailed = false
                activity.showCategoryLoading(false)

                val vip = HashMap<String, Long>()
                // Seeded with -1 before the loop so the key always exists; a category whose guid
                // is special_All and is listed in CREATING_CATEGORY_KEYS would overwrite it.
                activity.creatingCategoryIds["special_All"] = -1L

                for (category in categories) {
                    val categoryId = category.id
                    // Categories without metadata are left out of the id tables here, while the
                    // name loop below falls back to the category name for them.
                    val categoryKey = category.metadata?.guid ?: continue
                    if ("special_set_general" == categoryKey){
                        // If several categories carry this guid, the last one in list order wins.
                        activity.generalCategoryId = categoryId
                    }
                    if (ProjectSelectionActivity.CREATING_CATEGORY_KEYS.contains(categoryKey)){
                        activity.creatingCategoryIds[categoryKey] = categoryId
                    }
                    if (ProjectSelectionActivity.VIP_CATEGORY_KEYS.contains(categoryKey)){
                        vip.put(categoryKey, categoryId)
                    }
                }
                // The VIP map is replaced as a whole on every update, unlike categoryNames below,
                // which is only added to and overwritten per id.
                ShareableManager.vipCategoryIds = vip
                for (category in categories) {
                    val categoryId = category.id
                    val categoryKey = category.metadata?.guid ?: category.name
                    ShareableManager.categoryNames.put(categoryId, categoryKey)
                }
                // Categories shown as pages: only top-level or general-set ones, without the special keys.
                val templateCategories = ArrayList<ShareableCategoryMetaData>()
                for (category in categories) {
                    val metadata = category.metadata ?: continue
                    val key = metadata.guid
                    val id = metadata.parentId
                    // The parent check uses the generalCategoryId found in the loop above. For
                    // example, parentId -1 with key special_Favorite is skipped, key special_X not
                    // in CREATING_CATEGORY_KEYS is skipped, and key travel whose parentId equals
                    // generalCategoryId is kept.
                    when {
                        key == "special_Favorite" -> Unit
                        (id == -1L) || (id == activity.generalCategoryId) -> {
                            if (key == "theme_cyberlinkofficial" || key == "shareable_youtube_thumbnail" || key == "special_set_yt_thumbnail") {
                                Unit
                            }
                            else if (!ProjectSelectionActivity.CREATING_CATEGORY_KEYS.contains(key) && key.contains("special_")) {
                                Unit
                            }
                            else {
                                templateCategories.add(category)
                            }
                        }
                        else -> Unit
                    }

                }
                // A copy is stored, so the local list is not shared with the activity.
                activity.categoryList = ArrayList(templateCategories)

                activity.templateViewModel = ViewModelProvider(activity).get(ShareableViewModel::class.java)

                // Tabs and the initial category are set only when at least one page category
                // survived the filter.
                if (activity.categoryList.isNotEmpty()){
                    activity.setupCategoryTabs()
                    activity.templateViewModel.initialCategory = activity.initialCategory
                }
                activity.templateViewModel.categoryIdMap = activity.creatingCategoryIds
                // Both observers are added on each type-3 update, after categoryIdMap has been set
                // on the view model.
                activity.templateViewModel.templatesEvent.observe(activity, ProjectSelectionObserver2(activity, 5))
                activity.templateViewModel.errorEvent.observe(activity, ProjectSelectionObserver2(activity, 6))
                activity.updateCategoryViews()
            }
            4 -> {
                val exception = t as Exception

                println("[Launcher][Network][ProjectSelectionActivity] initCategoryViewModel / exception = " + exception)

                // The flag is set before updateCategoryViews so that call sees the failed state.
                activity.categoryLoadFailed = true

                activity.binding.loadingView.visibility = View.GONE

                activity.updateCategoryViews()
                activity.showEmptyMessage(App.getResString(R.string.no_network_connection))
            }
            5 -> {
                val pair = t as Pair<Long, List<TemplateItem>>

                // Template results only touch the fragments in home or template mode; in project
                // mode they only clear the loading view when there are no projects.
                when (activity.displayMode){
                    ProjectSelectionActivity.DisplayMode.HomeMode, ProjectSelectionActivity.DisplayMode.TemplateMode-> {

                        val categoryId = pair.first
                        val templates = pair.second

                        val controller = activity.templatePagesController
                        // Only an attached home fragment gets the templates, which are stored in
                        // its shared adapter keyed by category id; an empty list leaves the map
                        // unchanged.
                        if (controller.activity.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) != null) {
                            val homeAdapter = HomeFragment.homeAdapter
                            if (templates.isNotEmpty()) {
                                homeAdapter.templateMap[categoryId] = templates
                                val ratio = homeAdapter.viewModel?.getAspectRatio(categoryId)
                                // Preload the thumbnails of the first templates for the category's aspect ratio.
                                var index = 0
                                // At most the first four templates are preloaded; an aspect ratio
                                // other than the three listed gives a null URL for every one of
                                // them.
                                while (index < 4 && templates.size > index) {
                                    val template = templates[index]
                                    val thumbnailUrl = when (ratio) {
                                        "9:16" -> template.info.verticalThumbnail ?: template.info.verticalCover
                                        "16:9" -> template.info.horizontalThumbnail ?: template.info.horizontalCover
                                        "1:1" -> template.info.squareThumbnail ?: template.info.squareCover
                                        else -> null
                                    }
                                    // An empty URL stops preloading for the remaining templates,
                                    // while a null URL is still passed to Glide.
                                    if (thumbnailUrl == "") {
                                        break
                                    }
                                    Glide.with(App.getInstance().applicationContext).load(thumbnailUrl).preload()
                                    index++
                                }
                                homeAdapter.categories.forEachIndexed { position, category ->
                                    if (category.id == categoryId) {
                                        // Every adapter row whose category matches is refreshed,
                                        // with each notify posted on the main dispatcher.
                                        GlobalScope.launch(Dispatchers.Main) {
                                            homeAdapter.notifyItemChanged(position)
                                        }
                                    }
                                }
                            }
                        }

                        val fragment = controller.activity.supportFragmentManager.findFragmentByTag(TemplateFragment::class.java.simpleName)
                        if (fragment != null) {
                            val templateFragment = fragment as TemplateFragment
                            val favoriteId = templateFragment.categoryIds["special_Favorite"]
                            // Ordinary categories get the full list with false; the favorite
                            // category gets a filtered list with true.
                            if (favoriteId == null || categoryId != favoriteId) {
                                templateFragment.templateViewPagerAdapter.findTemplateAdapter(categoryId, false)?.updateTemplates(templates, false)
                            }
                            else {
                                val filtered = templates.filter { template ->
                                    val typeMatched = if (templateFragment.typeFilter != "video, image, still") templateFragment.typeFilter.contains(template.info.type, false) else true
                                    // Only the first selected tag is checked, and a template with
                                    // null tags is dropped whenever a tag filter is set.
                                    val tagMatched = if (templateFragment.tagFilter.isNotEmpty()) template.info.tags?.contains(templateFragment.tagFilter[0]) ?: false else true
                                    typeMatched && tagMatched
                                }
                                templateFragment.templateViewPagerAdapter.findTemplateAdapter(categoryId, false)?.updateTemplates(filtered, true)
                            }
                        }
                    }
                    ProjectSelectionActivity.DisplayMode.MyProjectMode -> {
                        if(!activity.myProjectState.hasProjects){
                            activity.binding.loadingView.visibility = View.GONE
                            activity.showEmptyMessage("")
                        }
                    }
                    else -> Unit
                }
            }
            0 -> {
                activity.updatePremiumViews()

                // The account-hold check runs only when the user is not currently subscribing.
                if (!GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
                    val billingWrapper = GoogleBillingWrapper.getInstance(App.getInstance())
                    // The purchase query is wrapped as a callback and handed to startCheck rather
                    // than run here.
                    val callback = { billingWrapper.queryPurchases() }
                    // checkFinished is read and changed while holding the class lock, so two
                    // updates cannot both start a check.
                    synchronized(AccountHoldUtil::class.java) {
                        // While a check is still running, nothing new is started.
                        if (!AccountHoldUtil.checkFinished) {
                            LogHelper.debug("AccountHoldUtil", "The checking progress is started.")
                        } else {
                            // With the default interval of 86400000 ms (one day), a stored time 10
                            // hours old gives 36000000, which is below the interval, so no check
                            // starts; a missing stored time of -1 makes the difference huge and
                            // the check proceeds.
                            val interval = if (DebugConfig.isTestMode()) 180000L else 86400000L
                            if (System.currentTimeMillis()
                                - App.getInstance().getSharedPreferences("k_s_n", 0).getLong("k_l_c_t", -1L) < interval) {
                                LogHelper.debug("AccountHoldUtil", "Show redirect time is too close, no need to check.")
                                if (!AccountHoldUtil.hasCachedResult()) {
                                    AccountHoldUtil.applyCachedResult()
                                }
                            } else {
                                LogHelper.debug("AccountHoldUtil", "Start check account hold.")
                                // Marked unfinished before the token is read; the no-token path
                                // sets it back to true, otherwise it stays false for startCheck to
                                // handle.
                                AccountHoldUtil.checkFinished = false
                                var token = App.getInstance().getSharedPreferences("k_s_n", 0).getString("k_p_t", "")
                                if (!TextUtils.isEmpty(token)) {
                                    // The stored value is XOR-masked with the 20-byte key.
                                    val key = AccountHoldUtil.tokenKey
                                    // Each decoded byte i is XORed with key byte i % 20, so the
                                    // key must hold at least 20 bytes.
                                    val masked = Base64.decode(token, Base64.NO_WRAP)
                                    val plain = ByteArray(masked.size)
                                    for (i in masked.indices) {
                                        plain[i] = (masked[i].toInt() xor key[i % 20].toInt()).toByte()
                                    }
                                    token = String(plain)
                                }
                                // The check starts only when both the unmasked token and the k_sk
                                // entry are non-empty.
                                if (!TextUtils.isEmpty(token)
                                    && !TextUtils.isEmpty(App.getInstance().getSharedPreferences("k_s_n", 0).getString("k_sk", ""))) {
                                    AccountHoldUtil.startCheck(activity, callback)
                                } else {
                                    LogHelper.debug("AccountHoldUtil", "The user did not subscribe.")
                                    AccountHoldUtil.checkFinished = true
                                }
                            }
                        }
                    }
                }
                // Runs on every billing update, whether or not a check was started.
                activity.onBillingStatusUpdated()
            }
            1 -> {
                activity.updatePremiumViews()

                // The flag is cleared before showing so the dialog appears once, and the tag
                // lookup prevents a duplicate if one is already attached.
                if (activity.pendingPremiumUnlockedDialog && activity.checkSubscribing()) {
                    activity.pendingPremiumUnlockedDialog = false
                    val fm = activity.supportFragmentManager
                    val tag = "PremiumUnlockedDialog"
                    if (fm.findFragmentByTag(tag) == null) {
                        val fragment = IntroDialogFragment()
                        try {
                            fragment.show(fm, tag)
                        } catch (e: IllegalStateException) {
                            val ft = fm.beginTransaction()
                            ft.add(fragment, tag)
                            ft.commitAllowingStateLoss()
                        }
                    }
                }
            }
            2 -> {
                // getInstance is called before each static getString2 read, and its result is
                // discarded.
                RemoteConfigHolder.getInstance()
                val legacyProduct = RemoteConfigHolder.getString2("iap_subscription_monthly")
                val recentPlanID: String
                // Any active offer type compares against the intro-offer product; otherwise the
                // yearly product is used.
                if (SubscriptionPromotion.offerType != OfferType.None) {
                    recentPlanID = "iap_subscription_intro_offer"
                } else {
                    recentPlanID = "iap_subscription_yearly"
                }
                RemoteConfigHolder.getInstance()
                val recentProduct = RemoteConfigHolder.getString2(recentPlanID)
                val purchasedID = GoogleBillingWrapper.toSubscriptionInfo(GoogleBillingWrapper.getInstance(App.getInstance()).getProductDetails(legacyProduct))
                val purchasingID = GoogleBillingWrapper.toSubscriptionInfo(GoogleBillingWrapper.getInstance(App.getInstance()).getProductDetails(recentProduct))
                if (purchasedID != null && purchasingID != null) {
                    // The recent product's price is spread over 12 months. For example, a monthly
                    // price of 10000000 micros against a recent price of 96000000 gives 8000000
                    // per month and a discount of 20 percent.
                    val monthlyOfRecent = purchasingID.priceMicros / 12
                    val monthly = purchasedID.priceMicros
                    SubscriptionPromotion.discountPercent = ((monthly - monthlyOfRecent).toFloat() / monthly * 100).toInt()
                }
                // Called even when either product is missing, in which case discountPercent keeps
                // its previous value.
                activity.updateDiscountViews()
            }
            else ->  {
                // Covers every type without its own branch, including the errorEvent observer
                // registered with type 6.
                activity.binding.loadingView.visibility = View.GONE
            }
        }
    }
}
