/*
 * Hosts the AI image flow in one fragment container and keeps the toolbar's credit bar in step
 * with whichever fragment is current. onCreate reads pip counts and a source tag from the
 * launching intent, wires five toolbar views to listeners, installs a description fragment and
 * registers lifecycle callbacks. The callbacks, updateFlag and setProgressVisible all feed
 * updateVisibilityFor, which combines the shared isBusy and isProgressShown flags with the current
 * fragment's type. onBackPressed may consume the press for a loading result page, and sends a
 * signed GET when leaving the description page.
 */
package com.torletro.videoaddesigner.aiImage

import aiimage.AIImageDetailResultFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.background.DomainConfig
import app.binding.RemainCreditBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil
import app.aiimage.listeners.AIImageToolbarClickListener
import app.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import aiimage.server.AIImageManager
import aiimage.server.ConfigResetCallback
import java.util.Objects

class AIImageActivity : LoginCheckActivity() {
    companion object { const val defaultIndex = 0 }
    lateinit var binding: RemainCreditBinding
    val tag: String = AIImageActivity::class.java.simpleName
    /**
     * Read from the intent in onCreate and handed to the description fragment; both stay 0 when
     * the extra is absent, since getInt defaults to 0.
     */
    private var maxScenePipCount = 0
    private var currentScenePipCount = 0
    /**
     * Set through updateFlag; with isProgressShown it decides whether the credit bar may show.
     */
    var isBusy: Boolean = false
    var isProgressShown: Boolean = false
    private val lazyModel by lazy { ViewModelProvider(this) }
    var fromSource: String = ""

    /**
     * Registered non-recursively in initFragments, so only fragments directly in the activity's
     * FragmentManager are seen; unregistered in onDestroy.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            // Fragments outside the main container are ignored so they cannot toggle the credit
            // bar.
            if (f.id != R.id.fragmentContainerView) {
                return
            }
            updateVisibilityFor(f)
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (f.id != R.id.fragmentContainerView) {
                return
            }

            // The fragment being torn down may still be listed, so it is excluded by identity; the
            // last remaining visible fragment with a view counts as current. If none qualifies,
            // the bar keeps its state.
            val currentFragment = fm.fragments.lastOrNull {
                it.id == R.id.fragmentContainerView && it !== f && it.isAdded && !it.isHidden && it.view != null
            }
            if (currentFragment != null) {
                updateVisibilityFor(currentFragment)
            }
        }
    }

    fun updateVisibilityFor(currentFragment: Fragment?) {
        // History and detail result pages always hide the bar. Example: the description fragment
        // with isBusy false and isProgressShown true gives VISIBLE; the same flags on the history
        // page give GONE. A null fragment matches neither type, so only the flags decide.
        val shouldHideRemain = currentFragment is AIImageHistoryFragment || currentFragment is AIImageDetailResultFragment
        val shouldShow = !shouldHideRemain && (isBusy || isProgressShown)
        binding.remainCreditView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /** The busy flag the result page sets while it is not shown; the credit bar follows it. */
    fun updateFlag(flag: Boolean) {
        isBusy = flag
        // Re-evaluates at once against the fragment now in the container instead of waiting for a
        // lifecycle callback.
        updateVisibilityFor(supportFragmentManager.findFragmentById(R.id.fragmentContainerView))
    }

    /**
     * Expect show/hide, not add, remove
     */
    fun setProgressVisible(visible: Boolean) {
        isProgressShown = visible
        binding.infoIcon.visibility = if (visible) View.VISIBLE else View.GONE
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        updateVisibilityFor(currentFragment)
    }

    fun hideSubtitle() {
        binding.remainValueText.visibility = View.GONE
        setSubtitleText(false)
    }

    fun setSubtitleText(isAIImageEditor: Boolean) {
        binding.remainValueText.text = if (isAIImageEditor) getString(R.string.ai_edit_remaining) else getString(R.string.image_remaining)
    }

    fun setTitleText(title: CharSequence, isAIImageEditor: Boolean){
        // Only editor mode uses the caller's title; otherwise the fixed page title is shown and
        // the argument is ignored.
        if(isAIImageEditor){
            binding.remainLabelText.text = title
        }else{
            binding.remainLabelText.setText(R.string.ttiEdit_page_title)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        if(fragment != null){
            // Leaving history restores the title, subtitle and progress state, then falls through
            // so super handles the back press.
            if (fragment.isAdded && fragment is AIImageHistoryFragment) {
                LogHelper.debug(tag, "[TTI][AIImageActivity] onBackPressed / recover / fragment = $fragment")
                setTitleText("", false)
                hideSubtitle()
                setProgressVisible(true)
            } else if (fragment.isAdded && fragment is AIImageDetailResultFragment) {
                val isOpeningExportMenu = fragment.loadingState
                LogHelper.debug(tag, "[AIEdit][AIImageActivity] onBackPressed / isOpeningExportMenu = $isOpeningExportMenu")
                // While the result page is loading, back only clears the loading state and returns
                // without calling super.
                if (isOpeningExportMenu) {
                    fragment.setLoading(false)
                    return
                }
            }

        }
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        // The null case can never pass the description check, so only an added description
        // fragment sends the request.
        if(currentFragment == null || currentFragment.isAdded){
            if(currentFragment is AIImageDescriptionFragment){
                // Send a GET request to the server when leaving the description page
                val currentTimeMillis = System.currentTimeMillis()
                // The URL has the form base/signature-sID-millis, with the same millis used to
                // build the signature.
                val url = String.format(
                    DomainConfig.getTtiUrl() + "/%s-%s-%s",
                    AIImageManager.buildSignature(currentTimeMillis),
                    AIImageManager.config.sID,
                    currentTimeMillis
                )
                val request = Request.Builder().url(url).get().build()
                try {
                    // The call is asynchronous and its outcome goes to ConfigResetCallback; an
                    // exception while enqueuing is printed and back navigation continues.
                    OkHttpClient().newCall(request).enqueue(ConfigResetCallback())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RemainCreditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // requireNonNull throws when the intent carries no extras bundle, so launching without
        // extras fails here.
        maxScenePipCount = (Objects.requireNonNull(intent.extras) as Bundle).getInt("com.torletro.vad.MAX_SCENE_PIP_COUNT")
        currentScenePipCount = (Objects.requireNonNull(intent.extras) as Bundle).getInt("com.torletro.vad.CURRENT_SCENE_PIP_COUNT")
        fromSource = (Objects.requireNonNull(intent.extras) as Bundle).getString("com.torletro.aiImage.from", "")

        // Each toolbar view gets its own listener instance, told apart by an index from 0 to 4.
        binding.closeIcon.setOnClickListener(AIImageToolbarClickListener(this, 0))
        binding.logoImage.setOnClickListener(AIImageToolbarClickListener(this, 1))
        binding.remainValueText.setOnClickListener(AIImageToolbarClickListener(this, 2))
        binding.infoIcon.setOnClickListener(AIImageToolbarClickListener(this, 3))
        binding.headerText.setOnClickListener(AIImageToolbarClickListener(this, 4))
        initFragments()

        NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.IconBadgeType.AI_IMAGE)
    }

    override fun onDestroy() {
        // Pairs with the registration in initFragments.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroy()
    }

    private fun initFragments() {
        val fragment = AIImageDescriptionFragment()
        LogHelper.debug(tag, "[TTI][AIImageActivity] initFragment / maxScenePipCount = $maxScenePipCount, currentPipCount = $currentScenePipCount")
        fragment.setPipCount(maxScenePipCount, currentScenePipCount)
        // commit schedules the replace instead of running it at once, so the callbacks registered
        // on the next line still see the new fragment resume.
        supportFragmentManager.commit {
            replace(R.id.fragmentContainerView, fragment)
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }
}
