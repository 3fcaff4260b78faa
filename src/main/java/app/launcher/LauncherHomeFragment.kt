/*
 * Runs the launcher home screen: a one-row horizontal strip of features (recyclerK) and a
 * container whose fragment setFeatureContent swaps by feature name. The chosen feature lives in
 * the companion's currentFeature and is also stored in default preferences. onCreateView reads it
 * back and reapplies it in a post once the strip is wired. onCreateView also sets up the avatar,
 * credit entry, notice and billing observers. The credit-intro and renew dialogs wait for other
 * dialogs by registering fragment lifecycle listeners kept in two fields, which releaseResources
 * unregisters. Most methods rely on binding and activity, which are set only in onCreateView.
 */
package app.launcher

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaFragment
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.notice.NoticeViewModel
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.CreditInfoDialog
import com.torletro.videoaddesigner.ui.widget.CreditIntroDialogFragment
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.background.CrashReporter
import app.billing.GoogleBillingWrapper
import app.binding.ScreenListBinding
import app.dorvarix.GridSpacingDecoration
import app.format.AspectRatioFormats
import app.quaverio.QuaveRioActionFunction
import app.log.LogHelper
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.shareable.ShareableUserProfileMetadata
import app.sticker2.BackgroundTask
import app.subscription.PcSubscriptionChecker
import app.template.CategoryAdapter
import app.template.FeatureAdapter
import storage.ThreadUtils
import renrozo.RenroZoFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@StabilityInferred(parameters = 0)
class LauncherHomeFragment : ViewDestroyingFragment() {

    /**
     * Assigned in onCreateView; refreshUserProfile and updateCreditVisibility check isInitialized
     * so they can be called before that.
     */
    lateinit var binding: ScreenListBinding
    /**
     * Cast from getActivity in onCreateView, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private lateinit var activity: ProjectSelectionActivity

    /**
     * Non-null only while showRenewDialog is waiting for another dialog to go; this stops a second
     * listener from being registered.
     */
    var renewDialogCallback: RenewDetachListener? = null
    /**
     * Same role as renewDialogCallback, for showCreditIntroDialog.
     */
    var creditIntroCallback: DetachListener? = null

    /**
     * A context element keyed by CoroutineExceptionHandler; it logs TAG with the exception's
     * message and then records the throwable with CrashReporter.
     */
    val exceptionHandler: CoroutineContext = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logMessage("${TAG}: ${exception.localizedMessage}")
            CrashReporter.recordException(exception)
        }
    }

    /**
     * Companion state outlives each view and each instance, so the feature adapter and current
     * feature carry over when the view is recreated.
     */
    companion object {
        var featureEnabled = false

        const val TAG = "LauncherHomeFragment"
        /**
         * Passed as both the model provider and the size provider to RecyclerViewPreloader.
         */
        internal val previewSizeProvider = CategoryAdapter()
        /**
         * The number of items the preloader loads ahead.
         */
        const val preloadCount = 4

        val featureAdapter = FeatureAdapter()
        /**
         * Default matches the fallback used when reading the stored feature in onCreateView.
         */
        var currentFeature = "popular"
    }

    /**
     * Unregisters any pending dialog-wait listeners and detaches the shared feature list so they do
     * not outlive the view.
     */
    override fun releaseResources() {
        removeRenewDialogCallback()
        removeCreditIntroCallback()
        // Setting the adapter to null makes the RecyclerView unregister its observer from the
        // companion-held adapter, so the shared adapter does not keep this view reachable.
        binding.recyclerK.adapter = null
    }

    /**
     * Unregisters the waiting listener and clears the field, so a later showCreditIntroDialog can
     * register again.
     */
    fun removeCreditIntroCallback() {
        creditIntroCallback?.let {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
            creditIntroCallback = null
        }
    }

    fun removeRenewDialogCallback() {
        renewDialogCallback?.let {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
            renewDialogCallback = null
        }
    }

    /**
     * A logged-out user gets the default avatar image at once; a logged-in user's profile is
     * queried, and the result goes to UserProfileCallback.
     */
    fun refreshUserProfile() {
        if (!this::binding.isInitialized) return
        if (App.isLoggedIn()) {
            ShareableManager.queryUserProfile(UserProfileCallback(this))
        } else {
            updateAvatar(null)
        }
    }

    /**
     * Progress is forwarded only when the feature is "ai_magic_designer" and the container holds
     * an ElteTiaFragment; otherwise the safe cast yields null and the value is dropped.
     */
    fun updateTelreNorProgress(progress: Float) {
        if (currentFeature == "ai_magic_designer") {
            (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? ElteTiaFragment)?.setProgress(progress)
        }
    }

    fun selectFeature(featureName: String) {
        selectFeatureAndScroll(featureName, null, false)
    }

    /**
     * The content is swapped first, then the strip highlight is moved. A name that matches no item
     * still changes the content but leaves the highlight where it was.
     */
    fun selectFeatureAndScroll(featureName: String, scrollViewId: String?, smoothScroll: Boolean) {
        setFeatureContent(featureName)
        val adapter = binding.recyclerK.adapter as FeatureAdapter
        val data = adapter.features.firstOrNull { it.logName == featureName }
        if (data != null) {
            // indexOf finds the first equal element, which is the same one firstOrNull just
            // matched.
            val idx = adapter.features.indexOf(data)
            adapter.selectedIndex = idx
            adapter.notifyDataSetChanged()
        }
        if (scrollViewId != null) {
            // With zero delay, the task still runs only after the current main-thread message
            // finishes, so it sees the updated strip.
            Handler(Looper.getMainLooper()).postDelayed(BackgroundTask(this, scrollViewId, smoothScroll, 5), 0L)
        }
    }

    fun updateRenroZoProgress(progress: Float) {
        if (currentFeature == "event_invitation") {
            (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? RenroZoFragment)?.setProgress(progress)
        }
    }

    fun setFeatureContent(feature: String) {
        LogHelper.debug(TAG, "[Launcher][LauncherHomeFragment] setFeatureContent / feature: ${feature}")
        currentFeature = feature
        // Stored so the next onCreateView restores this feature; apply writes asynchronously.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("current_project_home_feature", feature).apply()

        // Stays null for "product_image" and for unknown names, so the activity's mode is left
        // unchanged in those cases.
        var targetMode: ProjectSelectionActivity.ProjectSelectionMode? = null
        val targetFragment = when (feature) {
            "social_media" -> {
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                LauncherHomeSocialFragment()
            }
            "template" -> {
                // The templates page is the pager's TemplateMode page; the home's content stays.
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.TemplateMode
                null
            }
            "ai_edit" -> {
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                LauncherHomeAIEditFragment()
            }
            "ai_magic_designer" -> {
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                activity.setToolbarTitle("")
                ElteTiaFragment()
            }
            "popular" -> {
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                activity.setToolbarTitle("")
                ClipSelectionHolder()
            }
            "event_invitation" -> {
                targetMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                activity.setToolbarTitle("")
                RenroZoFragment()
            }
            "product_image" -> {
                activity.setToolbarTitle("")
                TemplateGridFragment()
            }
            else -> null
        }

        // The app bar is expanded with animation, and a runnable with code 2 is queued on
        // recyclerK's message queue.
        binding.appBar.setExpanded(true, true)
        binding.recyclerK.post(AppBarActionRunnable(this, 2))
        // The mode is switched only when it differs, and updateMode runs after the new mode is
        // set.
        if (targetMode != null && activity.getCurrentMode() != targetMode) {
            activity.setCurrentMode(targetMode)
            activity.updateMode()
        }
        val fm = activity.supportFragmentManager
        // commit() throws once state is saved, so the swap is skipped then; currentFeature and the
        // stored preference have already changed by this point.
        if (!fm.isStateSaved) {
            fm.beginTransaction().apply {
                // For "template", or a feature name that matches no branch, targetFragment is null
                // and an empty transaction is committed, leaving the current content fragment in place.
                targetFragment?.let {
                    // The fragment is tagged with its simple class name.
                    replace(R.id.fragment_container, it, it::class.java.simpleName)
                }
            }.commit()
        }

        // A second runnable, with code 3, goes to the main looper after the transaction is
        // committed.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(AppBarActionRunnable(this, 3), 0L)
    }

    /**
     * Acts only when the feature is "template" and the container holds a
     * LauncherHomeTemplateFragment. Passing false hides its header and turns off swiping in its
     * pager.
     */
    fun setTemplateInteractive(interactive: Boolean) {
        if (currentFeature == "template") {
            (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? LauncherHomeTemplateFragment)?.let { templateFragment ->
                templateFragment.binding.headerLayout.visibility = if (interactive) View.VISIBLE else View.GONE
                templateFragment.binding.pager.isUserInputEnabled = interactive
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view must exist before anything below touches binding.
        binding = ScreenListBinding.inflate(layoutInflater, container)
        activity = getActivity() as ProjectSelectionActivity
        // Tied to viewLifecycleOwner, so the back callback is removed when this view is destroyed.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, HomeBackPressedCallback(this))

        Glide.with(App.instance.applicationContext).let { requestManager ->
            RecyclerViewPreloader(requestManager, previewSizeProvider, previewSizeProvider, preloadCount)
        }

        // Each view gets a HomeClickListener with its own int code; the listener picks its action
        // from that code.
        binding.constraintL.setOnClickListener(HomeClickListener(this, 3))
        binding.layoutF.setOnClickListener(HomeClickListener(this, 4))
        binding.layoutI.setOnClickListener(HomeClickListener(this, 0))
        binding.imageC.setOnClickListener(HomeClickListener(this, 1))
        binding.imageM.setOnClickListener(HomeClickListener(this, 2))

        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))

        // The view model is scoped to the activity, so other fragments of the activity share the
        // same notice state.
        val unreadNotice = ViewModelProvider(activity).get(NoticeViewModel::class.java).isUnreadNotice()
        unreadNotice.observe(viewLifecycleOwner, Observer(HomeFragmentCallback(this, 2)))

        // Each new view replaces the listener on the shared adapter, so clicks reach the latest
        // instance.
        featureAdapter.listener = QuaveRioActionFunction(this, 5)

        // toString turns a null result into the text "null", which matches no feature branch and
        // leaves the content unchanged.
        currentFeature = androidx.preference.PreferenceManager
            .getDefaultSharedPreferences(App.instance.applicationContext)
            .getString("current_project_home_feature", "popular")
            .toString()

        val adapter = featureAdapter
        // The highlight is set before the adapter is attached, so the first bind already shows the
        // restored feature.
        adapter.features.firstOrNull { it.logName == currentFeature }?.let {
            adapter.selectedIndex = adapter.features.indexOf(it)
        }

        binding.recyclerK.adapter = adapter

        // Setup happens only when no layout manager is present, so the spacing decoration is not
        // added twice; span count 1 with HORIZONTAL gives a single scrolling row.
        if (binding.recyclerK.layoutManager == null) {
            binding.recyclerK.setHasFixedSize(true)
            binding.recyclerK.setPadding(0, 0, 0, 0)
            binding.recyclerK.addItemDecoration(GridSpacingDecoration())
            binding.recyclerK.layoutManager = FixedStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        }

        // Runs after the adapter and layout manager are in place, because setFeatureContent posts
        // work against recyclerK; posted, since the pager is still making this page and would lose
        // the page turn the templates feature asks for.
        binding.recyclerK.post { setFeatureContent(currentFeature) }

        // Both billing LiveData are observed with view lifetime and handled by
        // HomeFragmentCallback codes 0 and 1.
        GoogleBillingWrapper.Companion.getInstance(App.instance).subscribedState.observe(viewLifecycleOwner, Observer(HomeFragmentCallback(this, 0)))
        GoogleBillingWrapper.Companion.getInstance(App.instance).pendingState.observe(viewLifecycleOwner, Observer(HomeFragmentCallback(this, 1)))

        // The cached profile is shown right away only when both name and avatar URL are stored;
        // otherwise the default image stays as laid out.
        val sharedPrefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        val localProfileName = sharedPrefs.getString("user_profile_name", null)
        val localProfileAvatar = sharedPrefs.getString("user_profile_avatar", null)
        if (localProfileName != null && localProfileAvatar != null) {
            LogHelper.debug(TAG, "[Launcher][LauncherHomeFragment] updateLocalAvatar / update local avatar")
            binding.imageD.visibility = View.GONE
            binding.cardG.visibility = View.VISIBLE
            loadAvatar(localProfileName, localProfileAvatar)
        }

        val creditManager = CreditManager.getInstance()
        if (GoogleBillingWrapper.isPcSubscriberActive2()) {
            // The migration sync runs on a background executor so it does not block view creation.
            ThreadUtils.EXECUTOR.execute { creditManager.syncDdayLateMigrationStatus(App.instance) }
        }
        updateCreditVisibility()
        return binding.coordinatorRoot
    }

    /**
     * On each return to the home screen, the shared template selection is reset and the licence
     * type goes back to "free", with fresh empty lists.
     */
    override fun onResume() {
        super.onResume()
        ShareableManager.selectedTemplate = null
        ShareableManager.selectedLogName = null
        ShareableManager.selectedGuid = null
        ShareableManager.licenseType = "free"
        ShareableManager.selectedTemplates = mutableListOf()
        AspectRatioFormats.selectedNames = arrayListOf()
        updateCreditVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Light mode is applied after 300 ms with a transparent bar; dark mode is applied at once with
     * a black bar.
     */
    fun updateStatusBar(lightStatusBar: Boolean) {
        val wic = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        if (lightStatusBar) {
            binding.coordinatorRoot.postDelayed({
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.transparent)
                wic.isAppearanceLightStatusBars = true
            }, 300L)
        } else {
            activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.black)
            wic.isAppearanceLightStatusBars = false
        }
    }

    fun showCreditIntroDialog() {
        if (!isAdded) return
        // Only fragments directly in the activity's manager are checked; this dialog's own type is
        // ignored, so an open credit intro does not block itself.
        val hasActiveModal = activity.supportFragmentManager.fragments.any {
            it is DialogFragment && it !is CreditIntroDialogFragment && it.isAdded && !it.isRemoving
        }
        if (hasActiveModal) {
            // Wait until the other dialog is gone before showing this one.
            if (creditIntroCallback != null) return
            val listener = DetachListener(this)
            creditIntroCallback = listener
            // With false, the listener hears only fragments of this manager, not nested ones.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(listener, false)
            return
        }
        // Reached only when no other dialog is up; any waiting listener is dropped before showing.
        removeCreditIntroCallback()
        CreditIntroDialogFragment.Companion.show(activity.supportFragmentManager)

        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance)
        // The flag is written right after show is requested, whether or not this fragment was
        // waiting earlier.
        prefs.edit { putBoolean("has_shown_credit_intro_dialog", true) }
    }

    fun showRenewDialog() {
        if (!isAdded) return
        val hasActiveModal = activity.supportFragmentManager.fragments.any {
            it is DialogFragment && it !is CreditInfoDialog && it.isAdded && !it.isRemoving
        }
        if (hasActiveModal) {
            // Wait until the other dialog is gone before showing this one.
            if (renewDialogCallback != null) return
            val listener = RenewDetachListener(this)
            renewDialogCallback = listener
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(listener, false)
            return
        }
        removeRenewDialogCallback()
        val fm = activity.supportFragmentManager
        // The tag check keeps a second renew dialog from stacking on one already added.
        if (fm.findFragmentByTag("PcSubscriptionRenewDialog") == null) {
            val dialog = CreditInfoDialog()
            try {
                dialog.show(fm, "PcSubscriptionRenewDialog")
            } catch (e: IllegalStateException) {
                fm.beginTransaction().apply {
                    add(0, dialog, "PcSubscriptionRenewDialog")
                    commitAllowingStateLoss()
                }
            }
        }
        // The renew date is recorded even when an existing dialog meant none was added here.
        val savedDate = PcSubscriptionChecker.effectiveToday().format(PcSubscriptionChecker.dateFormat)
        App.instance.applicationContext
            .getSharedPreferences("pc_subscription_prefs", Context.MODE_PRIVATE)
            .edit { putString("lastRenewDialogDate", savedDate) }
    }

    /**
     * Non-null metadata swaps the default image for the avatar card; null does the reverse.
     */
    fun updateAvatar(meta: ShareableUserProfileMetadata?) {
        if (meta != null) {
            binding.imageD.visibility = View.GONE
            binding.cardG.visibility = View.VISIBLE
            loadAvatar(meta.userName, meta.avatar)
        } else {
            binding.cardG.visibility = View.GONE
            binding.imageD.visibility = View.VISIBLE
        }
    }

    fun loadAvatar(name: String, avatarUrl: String) {
        // The 60 000 ms timeout lets slow avatar downloads finish. Using the current drawable as
        // the placeholder keeps the old avatar visible while the new one loads.
        val options = RequestOptions().timeout(60000)
        Glide.with(App.instance.applicationContext)
            .load(avatarUrl)
            .dontAnimate()
            .apply(options)
            .placeholder(binding.imageH.drawable)
            .listener(AvatarLoadListener(this, name))
            .into(binding.imageH)
    }

    fun updateCreditVisibility() {
        if (!this::binding.isInitialized) return
        // The credit entry (and its word, image_c_text) is shown only to active subscribers, and
        // the check runs again on each resume.
        binding.imageC.visibility = if (GoogleBillingWrapper.isPcSubscriberActive2()) View.VISIBLE else View.GONE
        // The label mirrors the icon, so both appear or hide together.
        binding.coordinatorRoot.findViewById<View>(R.id.image_c_text).visibility = binding.imageC.visibility
    }

    fun notifyTemplateFragment() {
        // Looked up by the simple class name tag, which is how setFeatureContent tags the
        // fragments it adds; nothing happens when no fragment has that tag.
        activity.supportFragmentManager.findFragmentByTag(LauncherHomeTemplateFragment::class.java.simpleName)?.let {
            (it as LauncherHomeTemplateFragment).refreshFavorites()
        }
    }
}
