/*
 * Carries one deferred UI step: the constructor stores an integer action id and two untyped
 * objects, and run() casts target and payload to the types that id expects before calling into the
 * matching screen, adapter or helper. Callers must pair each id with objects of exactly those
 * types, because a wrong pairing fails with ClassCastException only when the runnable executes,
 * not when it is created. The branches share no state with each other; each touches only the
 * objects handed in plus a few singletons such as the app instance, default preferences, the
 * project manager and the locale language cache. Any id with no branch of its own, such as 18 or a
 * negative value, falls through to the final reset branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.launcher

import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.preference.PreferenceManager
import app.telrenor.AspectRatio
import app.background.RenvaVanCache
import app.background.ExecutorDispatcher
import app.background.VideoTemplate
import app.invitation.model.DescriptionInfo
import app.pip.StickerToolLauncher
import app.preview.ItemPreviewFragment
import app.request.JsonDecryptionHelper
import app.shareable.ShareableUserProfileMetadata
import app.shareable.ShareableTemplateInfo
import app.templatesearch.TemplateFilterItem
import sytevo.data.ResultItem
import eltetia.model.ElteTiaStyle
import eltetia.model.DesignerDescriptionInfo
import apirequest.ResponseInfo
import coroutines.CoroutineLauncher
import kotlinx.coroutines.flow.first
import renrozo.AiZenvinoFragment
import renrozo.DateInfo
import renrozo.EventDescriptionFragment
import renrozo.NoSnapSmoothScroller
import androidx.fragment.app.strictmode.Violation
import com.android.billingclient.api.Purchase
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage.PromptSuggestionGroup
import com.torletro.videoaddesigner.aiImage.PromptItemClickListener
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaBgImageAdapter
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.promptEditor.PromptSuggestionItemAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2
import com.torletro.videoaddesigner.util.ProjectManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Calendar
import org.json.JSONObject
import util.LibraryFunctions
import app.callbacks.TaskResultDispatchCallback

/**
 * Runs one of several UI actions, chosen by [actionId], on [target] with [payload].
 */
class UiActionRunnable(
    val actionId: Int,
    val target: Any,
    val payload: Any,
) : Runnable {
    /**
     * Branches never fall through to one another, and any exception raised inside a branch,
     * including the deliberate throw for id 8, escapes run to whatever thread executes this
     * runnable.
     */
    override fun run() {
        when (actionId) {
            0 -> {
                val fragmentLauncherHome = target as LauncherHomeFragment
                val window = fragmentLauncherHome.requireActivity().window
                // Paints the status bar with the slate colour; setting light-status-bar appearance
                // next makes the system draw dark icons so they stay readable on it.
                window.statusBarColor = ContextCompat.getColor(
                    fragmentLauncherHome.requireActivity(),
                    R.color.slate_100
                )
                val windowInsetsController = payload as WindowInsetsControllerCompat
                windowInsetsController.setAppearanceLightStatusBars(true)
            }
            1 -> {
                val fragmentLauncherHome = target as LauncherHomeFragment
                val fetchUserProfileResponse = payload as ShareableUserProfileMetadata
                // The avatar is refreshed for every profile, but the preferences below are written
                // only when the id is non-zero, so a profile with id 0 leaves earlier stored
                // values in place.
                fragmentLauncherHome.updateAvatar(fetchUserProfileResponse)
                if (fetchUserProfileResponse.id != 0) {
                    val preferences =
                        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                    // The numeric id is stored as a string, so id 42 becomes "42"; apply() updates
                    // the in-memory preferences at once and writes to disk in the background.
                    preferences.edit().putString("user_id", "" + fetchUserProfileResponse.id)
                        .putString("user_profile_name", fetchUserProfileResponse.userName)
                        .putString("user_profile_avatar", fetchUserProfileResponse.avatar).apply()
                }
            }
            2 -> {
                val popularAdapter = (target as ClipSelectionHolder).popularAdapter
                if (popularAdapter != null) {
                    // Only the second element of the pair is read; the first is ignored, and
                    // nothing happens when the adapter is null.
                    val pair = payload as Pair<*, List<ShareableTemplateInfo>>
                    popularAdapter.setTemplates(pair.second)
                    // The redrawn row index equals features.size, so with 3 features position 3 is
                    // notified.
                    popularAdapter.notifyItemChanged(popularAdapter.features.size)
                }
            }
            3 -> {
                val videoTemplate = target as VideoTemplate
                // The project always leaves the shared manager; the static grid adapter's list and
                // cache are trimmed only when that adapter is non-null, and the host refresh runs
                // afterwards either way.
                ProjectManager.instance.removeProject(videoTemplate)
                val projectAdapter = ProjectSelectionFragment.gridAdapter
                if (projectAdapter != null) {
                    projectAdapter.items.remove(videoTemplate)
                    projectAdapter.projectCache.remove(videoTemplate)
                }
                val projectSelectionFragment = payload as ProjectSelectionFragment
                // The host reloads its project list and the page of its current mode.
                projectSelectionFragment.projectSelectionActivity.refreshProjects()
                projectSelectionFragment.updateUIAfterDeletion()
            }
            4 -> {
                val resultItem = target as ResultItem
                GlfxUtils.logError("[SyteVo] onOpenSyteVoMoreMenu | itemId=", resultItem.itemId, "LauncherMyProjectsFragment")
                val fragment = payload as ProjectSelectionFragment
                // Launches deleteItem as a coroutine in a scope obtained from the fragment, so run
                // returns before the deletion finishes; the nulls and the 3 are passed straight to
                // CoroutineLauncher.
                CoroutineLauncher.launch(
                    LibraryFunctions.lifecycleScope(fragment),
                    null,
                    null,
                    { deleteItem(fragment, resultItem) },
                    3
                )
            }
            5 -> {
                val creditShopActivity = target as CreditShopActivity
                val purchase = payload as Purchase
                creditShopActivity.verifyPurchase(purchase)
            }
            6 -> {
                val templateFilterFragment2 = target as TemplateFilterFragment2
                val templateFilterItem = payload as TemplateFilterItem
                templateFilterFragment2.selectedFormat = templateFilterItem
                templateFilterFragment2.updateCategorySelection(templateFilterItem)
            }
            7 -> {
                val policy = target as FragmentStrictMode.Policy
                val violation = payload as Violation
                // The !! requires the policy to have a listener; without one this throws
                // NullPointerException instead of reporting the violation.
                policy.listener!!.onViolation(violation)
            }
            8 -> {
                val fragmentStrictModeViolation =
                    payload as Violation
                // Logs first so the violation is recorded, then throws the violation itself out of
                // run, where it propagates unless the executing caller catches it.
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in " + (target as String),
                    fragmentStrictModeViolation
                )
                throw fragmentStrictModeViolation
            }
            9 -> {
                val promptEditorPage = target as AIImagePromptEditorPage
                val adapters = promptEditorPage.adapters
                // Old adapters are dropped and the previous mediator detached before rebuilding,
                // so the old mediator stops syncing tabs and pager while both are repopulated and
                // a repeated run does not stack pages from an earlier group.
                adapters.clear()
                val tabLayoutMediator = promptEditorPage.tabLayoutMediator
                if (tabLayoutMediator != null) {
                    tabLayoutMediator.detach()
                }
                val suggestionGroup = payload as PromptSuggestionGroup
                // One adapter per group entry, each holding a copy of that entry's items and a
                // click listener bound to the page; the adapters list keeps the group's order.
                for (next in suggestionGroup.items) {
                    val promptSuggestionItemAdapter = PromptSuggestionItemAdapter()
                    val itemArrayList = next.items
                    val collection = promptSuggestionItemAdapter.items
                    collection.clear()
                    collection.addAll(itemArrayList)
                    promptSuggestionItemAdapter.listener = PromptItemClickListener(promptEditorPage)
                    adapters.add(promptSuggestionItemAdapter)
                }
                val adapter = promptEditorPage.suggestionPagerAdapter
                if (adapter != null) {
                    // The pager adapter's pages are replaced with the very adapter objects held in
                    // adapters.
                    adapter.pages.clear()
                    adapter.pages.addAll(adapters)
                }
                val tabLayout = promptEditorPage.tabLayout
                if (tabLayout != null) {
                    tabLayout.removeAllTabs()
                }
                // One tab per entry, labelled from it; with an empty group no tab is added and
                // getTabAt(0) below returns null.
                for (i in suggestionGroup.items) {
                    val tabLayout2 = promptEditorPage.tabLayout
                    val newTab =
                        if (tabLayout2 != null) tabLayout2.newTab() else null
                    if (newTab != null) {
                        newTab.setText(i.label)
                    }
                    if (newTab != null) {
                        val tabLayout3 = promptEditorPage.tabLayout
                        if (tabLayout3 != null) {
                            tabLayout3.addTab(newTab)
                        }
                    }
                }
                val tabLayout4 = promptEditorPage.tabLayout
                if (tabLayout4 != null) {
                    tabLayout4.selectTab(tabLayout4.getTabAt(0))
                }
                // Unregistering before registering keeps the same callback from being attached
                // twice when this action runs again.
                promptEditorPage.suggestionPager?.unregisterOnPageChangeCallback(promptEditorPage.pageChangeCallback)
                promptEditorPage.suggestionPager?.registerOnPageChangeCallback(promptEditorPage.pageChangeCallback)
                // Unlike the null-tolerant steps above, the mediator needs both the tab layout and
                // the pager, and the !! throws if either is null; its tab callback is built from
                // the same suggestion group.
                val tabLayoutMediator2 =
                    TabLayoutMediator(
                        promptEditorPage.tabLayout!!,
                        promptEditorPage.suggestionPager!!,
                        TaskResultDispatchCallback(
                            suggestionGroup,
                            18
                        )
                    )
                promptEditorPage.tabLayoutMediator = tabLayoutMediator2
                // The mediator is stored before attach so a later run can detach it; attach()
                // rebuilds the tabs from the pager adapter through the callback.
                tabLayoutMediator2.attach()
            }
            10 -> {
                val stickerToolLauncher = target as StickerToolLauncher
                val stickerFragment = payload as StickerFragment
                val toolListenerActivityProvider = stickerToolLauncher.activityProvider
                val activity = toolListenerActivityProvider.getActivity()
                // Commits the sticker tool fragment through the provider, passing the activity
                // fetched from that same provider.
                toolListenerActivityProvider.commitToolFragment(stickerFragment, true, activity)
            }
            11 -> {
                val renroZoActivity = target as RenroZoActivity
                // The activity and the fragment each receive a separate new DescriptionInfo.
                renroZoActivity.descriptionInfo = DescriptionInfo()
                val eventDescriptionFragment = payload as EventDescriptionFragment
                // The image file on the old info is cleared before releaseResources runs, and only
                // afterwards is the info replaced.
                eventDescriptionFragment.info.imageFile = null
                eventDescriptionFragment.releaseResources()
                eventDescriptionFragment.info = DescriptionInfo()
                val eventDescriptionBinding = eventDescriptionFragment.binding
                // Every text input of the form is emptied, and the action and location labels get
                // their default strings back.
                eventDescriptionBinding.startDialogTitle.inputEditText.editableText.clear()
                eventDescriptionBinding.endDialogTitle.inputEditText.editableText.clear()
                eventDescriptionBinding.sectionC.itemRow.inputEditText.editableText.clear()
                eventDescriptionBinding.rowD.inputEditText.editableText.clear()
                eventDescriptionBinding.rowF.inputEditText.editableText.clear()
                eventDescriptionBinding.rowG.inputEditText.editableText.clear()
                eventDescriptionBinding.rowE.inputEditText.editableText.clear()
                eventDescriptionBinding.rowH.inputEditText.editableText.clear()
                eventDescriptionBinding.actionText.setText(eventDescriptionFragment.getString(R.string.inv_add))
                eventDescriptionBinding.valueText.setText(eventDescriptionFragment.getString(R.string.inv_default_location_name))
                val instance = Calendar.getInstance()
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is
                // zero-based, so a date in March gives month 2.
                val year = instance.get(1)
                val month = instance.get(2)
                val day = instance.get(5)
                eventDescriptionFragment.dateInfo = DateInfo(year, month, day)
                // The fragment refreshes with today's date, and the end date label is then set
                // back to its placeholder text.
                eventDescriptionFragment.refresh()
                eventDescriptionBinding.endDateLabel.setText("MM/DD/YYYY")
                // The form's language returns to the cached locale language, and the adapter
                // selection, the language label and the hidden language panel are brought in line
                // with it.
                val currentLanguage = RenvaVanCache.getLocaleLanguage()
                eventDescriptionFragment.info.language = currentLanguage
                val languageAdapter = eventDescriptionFragment.languageAdapter
                languageAdapter?.setSelectedLanguage(currentLanguage)
                eventDescriptionBinding.sectionB.languageText.setText(eventDescriptionFragment.getLanguageName(currentLanguage))
                eventDescriptionFragment.setLanguagePanelVisible(false)
                eventDescriptionFragment.refreshCreditButtonDisplay(false)
            }
            12 -> {
                val itemPreviewFragment = target as ItemPreviewFragment
                val playerState = payload as ScenePlayer.PlayerState
                itemPreviewFragment.onPlayerStateChanged(playerState)
            }
            13 -> {
                val initialDataSource = target as InAppPurchaseDialogFragment
                val FragmentActivity = payload as androidx.fragment.app.FragmentActivity
                val fragmentManager2 = FragmentActivity.supportFragmentManager
                val simpleName = InAppPurchaseDialogFragment::class.java.getSimpleName()
                // Shows the dialog on the given activity's fragment manager, tagged with its
                // class's simple name.
                initialDataSource.show(fragmentManager2, simpleName)
            }
            14 -> {
                val executorDispatcher = target as ExecutorDispatcher
                val runnable = payload as Runnable
                // runBlocking holds the calling thread until the flow yields a false value, then
                // runs the runnable on that same thread; if the first value yielded is false it
                // runs immediately.
                kotlinx.coroutines.runBlocking {
                    executorDispatcher.stateFlow.first { value -> !value }
                    runnable.run()
                }
            }
            15 -> {
                val aiZenvinoFragment = target as AiZenvinoFragment
                // A new NoSnapSmoothScroller is built per call from the fragment's context.
                val smoothScrollerSpace = NoSnapSmoothScroller(aiZenvinoFragment.context)
                // The target is counter minus payload size, so counter 12 with a 4-item list
                // scrolls smoothly to position 8; with no layout manager nothing scrolls.
                smoothScrollerSpace.targetPosition =
                    aiZenvinoFragment.counter - (payload as List<*>).size
                val layoutManager = aiZenvinoFragment.binding.resultList.layoutManager
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(smoothScrollerSpace)
                }
            }
            16 -> {
                val jsonDecryptionHelper = target as JsonDecryptionHelper
                val jSONObject = payload as JSONObject
                jsonDecryptionHelper.onDecryptSuccess(jSONObject)
            }
            17 -> {
                val jsonDecryptionHelper2 = target as JsonDecryptionHelper
                val exc = payload as Exception
                val resultCode = ResponseInfo.ResultCode.UNKNOWN
                // Every failure is reported with ResultCode.UNKNOWN, whatever the exception.
                jsonDecryptionHelper2.onDecryptFailure(exc, resultCode)
            }
            19 -> {
                val filterFragment = target as FilterFragment
                val movieEffectClip = payload as MovieEffectClip
                // Scrolls the timeline to the clip first, then syncs the progress with it.
                filterFragment.scrollToTimelineUnit(movieEffectClip)
                filterFragment.syncProgressWithClip()
            }
            20 -> {
                val aldeRixResultFragment = target as AldeRixResultFragment
                val layoutManager = aldeRixResultFragment.binding.resultList.layoutManager
                // Same index rule as id 15, consumedCount minus payload size so 20 and 5 give 15,
                // but this jumps without animation; a null layout manager skips it.
                layoutManager?.scrollToPosition(
                    aldeRixResultFragment.consumedCount - (payload as List<*>).size
                )
            }
            else -> {
                val elteTiaActivity = target as ElteTiaActivity
                // The activity and the fragment receive separate new DesignerDescriptionInfo
                // objects.
                elteTiaActivity.descriptionInfo = DesignerDescriptionInfo()
                val describeFragment = payload as ElteTiaDescribeFragment
                val descriptionInfo = DesignerDescriptionInfo()
                describeFragment.descriptionInfo = descriptionInfo
                // These fields are cleared after the object is assigned, which still affects the
                // fragment because it holds this same reference.
                descriptionInfo.originalFile = null
                descriptionInfo.imageUri = null
                descriptionInfo.isCutout = false
                descriptionInfo.cutoutFile = null
                descriptionInfo.cropCutoutFile = null
                describeFragment.updateSurfaceVisibility()
                val eventDetailBinding = describeFragment.binding
                eventDetailBinding.rowFive.inputEditText.editableText.clear()
                eventDetailBinding.rowFour.inputEditText.editableText.clear()
                eventDetailBinding.rowOne.inputEditText.editableText.clear()
                eventDetailBinding.rowTwo.inputEditText.editableText.clear()
                eventDetailBinding.rowThree.inputEditText.editableText.clear()
                // Aspect ratio, language, description panel, colour style and background selection
                // return to defaults: AspectRatio.All, the cached locale language, hidden,
                // ElteTiaStyle.NONE and a placeholder style item.
                describeFragment.setAspectRatioSelection(AspectRatio.All)
                val currentLanguage2 = RenvaVanCache.getLocaleLanguage()
                describeFragment.descriptionInfo.language = currentLanguage2
                val languageAdapter2 = describeFragment.languageAdapter
                languageAdapter2?.setSelectedLanguage(currentLanguage2)
                eventDetailBinding.footerRow.languageText.setText(describeFragment.getLanguageName(currentLanguage2))
                describeFragment.setDescriptionVisible(false)
                eventDetailBinding.sectionOne.valueText.setText(describeFragment.getString(R.string.stable_choose_one))
                val noStyle = ElteTiaStyle.NONE
                describeFragment.selectedColorStyleItem =
                    ElteTiaColorStyleAdapter.ColorStyleItem(noStyle, noStyle.colorResId, noStyle.nameResId)
                eventDetailBinding.sectionTwo.valueText.setText(describeFragment.getString(R.string.stable_choose_one))
                val acceptText = describeFragment.getString(R.string.stable_accept_enable_on_ai_image)
                val title = App.getResString(R.string.stable_choose_one)
                // The placeholder background item has an empty first value, the accept text and
                // the choose-one title.
                describeFragment.selectedBackgroundItem =
                    ElteTiaBgImageAdapter.StyleItem("", acceptText, title = title)
                // Ends by refreshing the credit button with false, as the RenroZo reset branch
                // does for its fragment.
                describeFragment.updateCreditButton(false)
            }
        }
    }
}
