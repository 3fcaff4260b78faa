/*
 * Shows a single-column list of AI editing features on the launcher and sends each tap to the
 * matching screen. The fragment must be hosted by ProjectSelectionActivity: onCreateView casts the
 * host, and the click listener uses it to start activities or call its show methods. Each onResume
 * clears the template selection held in ShareableManager. Whenever the activity-scoped
 * ShareableTemplateViewModel publishes templates, the list scrolls back to the top, and failures
 * in that coroutine are reported to CrashReporter.
 */
package app.launcher

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.background.ClickThrottle
import app.background.CrashReporter
import app.binding.RecyclerLayoutBinding
import app.decor.SpaceItemDecoration
import app.log.LogHelper
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomeAIEditAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LauncherHomeAIEditFragment : ViewDestroyingFragment() {
    companion object {
        private const val TAG = "LauncherHomeAIEditFragment"
    }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RecyclerLayoutBinding
    lateinit var projectActivity: ProjectSelectionActivity
    private val viewModel by activityViewModels<ShareableTemplateViewModel>()
    override fun releaseResources() {}

    /**
     * Passed to launch so that an uncaught exception in the scroll coroutine is logged and
     * recorded instead of reaching the default handler.
     */
    private val exceptionHandler = LauncherExceptionHandler(CoroutineExceptionHandler)
    /**
     * Registered under CoroutineExceptionHandler.Key, which is the key the coroutine machinery
     * uses to find the context's exception handler.
     */
    private class LauncherExceptionHandler(key : CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logMessage("LauncherHomeFragment: ${exception.localizedMessage}")
            CrashReporter.recordException(exception)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerLayoutBinding.inflate(layoutInflater, container)
        // Throws ClassCastException if the fragment is attached to any other activity.
        projectActivity = activity as ProjectSelectionActivity
        projectActivity.setToolbarTitle("")
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground clears the selected template, log name, guid and template
        // list and sets the license type back to "free".
        ShareableManager.selectedTemplate = null
        ShareableManager.selectedLogName = null
        ShareableManager.selectedGuid = null
        ShareableManager.licenseType = "free"
        ShareableManager.selectedTemplates = ArrayList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = this.adapter
        if (adapter != null) {
            viewModel
        }
        // Scroll back to the top whenever the shared templates change.
        viewModel.templatesLiveData.observe(viewLifecycleOwner, Observer {
            // Runs in the view lifecycle scope, so a pending scroll is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                binding.list.scrollToPosition(0)
            }
        })
        binding.list.adapter = adapter
        // Setup runs only while the list has no layout manager, so the spacing decoration and the
        // manager are attached once per list.
        if (binding.list.layoutManager == null) {
            binding.list.setHasFixedSize(true)
            binding.list.setPadding(0, 0, 0, 0)
            binding.list.addItemDecoration(SpaceItemDecoration())
            // One span in vertical orientation lays the features out as a single column.
            binding.list.layoutManager = FixedStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    /**
     * Lazy, so the adapter is first built when onViewCreated reads it. By then itemListener, which
     * is declared below, has been initialized; an eager initializer here would receive null
     * instead.
     */
    val aiEditAdapter = lazy {
        LauncherHomeAIEditAdapter(itemListener)
    }
    private val adapter by aiEditAdapter
    private val itemListener =
        object : LauncherHomeAIEditAdapter.AIEditItemListener {
            override fun onFeatureClicked(itemId: Int) {
                // Looks up the label through resources, which needs the fragment to be attached.
                LogHelper.info(TAG, "onFeatureClicked: $itemId (${resources.getString(itemId)})")
                // Rapid repeat taps return early, before any screen is opened.
                if (ClickThrottle.isDebounced()) {
                    return
                }
                // itemId is the string resource id of the feature's label. Ids that match no
                // branch fall through to else and do nothing.
                when (itemId) {
                    R.string.home_ai_edit_ai_image -> {
                        LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_ai_image")
                        println("[TTI][ProjectSelectionActivity] showAIImageFeature")
                        val intent = Intent(projectActivity, AIImageActivity::class.java)
                        // Starts the image screen with a maximum of 28 and a current count of 0,
                        // and tags the launch source as "launcher" and "home_text_to_image".
                        intent.putExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", 28)
                        intent.putExtra("com.torletro.vad.CURRENT_SCENE_PIP_COUNT", 0)
                        intent.putExtra("com.torletro.aiImage.from", "launcher")
                        intent.putExtra("com.torletro.vad.FROM_HOME", "home_text_to_image")
                        // CLEAR_TOP with SINGLE_TOP reuses an AIImageActivity already on the back
                        // stack: the activities above it are finished, and it receives the intent
                        // through onNewIntent instead of being recreated.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        projectActivity.startActivity(intent)
                    }
                    R.string.home_ai_edit_ai_enhance -> {
                        LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_ai_enhance")
                        // Each show method is given "launcher" as the entry source.
                        projectActivity.showElmeToFeature("launcher")
                    }
                    R.string.home_ai_edit_object_removal -> {
                        LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_object_removal")
                        projectActivity.showObjectRemovalFeature("launcher")
                    }
                    R.string.home_ai_edit_ai_product_modeling -> {
                        LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_ai_product_modeling")
                        projectActivity.showTalvoNixFeature("launcher")
                    }
                    R.string.home_ai_edit_ai_try_on -> {
                        LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_ai_try_on")
                        projectActivity.showBrateVexFeature("launcher")
                    }
                    R.string.home_ai_edit_image_to_video -> {
                        // Logs the appearance before the activity starts; this launch sets no
                        // extras or flags.
                        LogAgentUtils.logQuaveRioAppear("launcher")

                        val intent = Intent(projectActivity, QuaveRioActivity::class.java)
                        projectActivity.startActivity(intent)
                    }
                    else -> {}
                }
            }
        }
}
