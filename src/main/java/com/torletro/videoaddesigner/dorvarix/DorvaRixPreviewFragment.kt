/*
 * Shows a preview screen for a list of product background results inside a host activity. The
 * binding is inflated in onCreate, and its seven clickable views each get a PreviewActionListener
 * built with this fragment and an index from 0 to 6. onViewCreated reads the "results" list and
 * "selectIndex" from the arguments and passes them to a PreviewLayoutListener that runs on global
 * layout. onStart shows one of two panels, depending on whether the host intent carries a project
 * path. onDetach tells a host that implements Listener.
 */
package com.torletro.videoaddesigner.dorvarix

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.activity.contract.StartActivityForResultContract
import app.dorvarix.DorvaRixViewModel
import app.dorvarix.PreviewActionListener
import app.dorvarix.PreviewLayoutListener
import app.binding.PagerScreenBinding
import app.dialogs.MultiCallbackListener
import app.quaverio.ListenerAdapter
import dorvarix.model.ProductBackgroundResult
import com.torletro.videoaddesigner.App
import java.io.File

@StabilityInferred(parameters = 0)
class DorvaRixPreviewFragment : Fragment() {
    interface Listener {
        fun onPreviewFragmentBack()
    }

    companion object {}

    /**
     * Inflated in onCreate rather than onCreateView, so onCreateView returns the same view tree
     * each time; reading it before onCreate throws.
     */
    lateinit var binding: PagerScreenBinding
    /**
     * Set only when the host activity implements Listener; otherwise it stays null and onDetach
     * notifies no one.
     */
    private var listener: Listener? = null
    /**
     * Built once, when the fragment is constructed, from the base storage directory plus two fixed
     * path segments.
     */
    private val projectDirectory =
        App.getBaseStorageDir() + File.separator + "ObjectRemovalModel" + File.separator + "inpaint.cla"
    val viewModel: DorvaRixViewModel by activityViewModels()
    /**
     * Starts disabled, so back presses pass through; once enabled, the empty handler swallows
     * them.
     */
    private val backPressCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {}
        }
    /**
     * Registered in field initializers so the registration happens while the fragment is being
     * constructed, before it is created.
     */
    private val firstResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResultContract(), MultiCallbackListener(2))

    private val secondResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResultContract(), ListenerAdapter(this, 5))

    /** The inpaint model file that processAndSave runs the result through. */
    val inpaintMode: String
        get() = projectDirectory

    /** Holds back presses while a save or an import runs (PreviewActionListener enables it). */
    val loadingGuard: OnBackPressedCallback
        get() = backPressCallback

    /** The share chooser; its result is not used. */
    val shareLauncher: ActivityResultLauncher<Intent>
        get() = firstResultLauncher

    /** Opens the editor on the imported project. */
    val launcher: ActivityResultLauncher<Intent>
        get() = secondResultLauncher

    private fun updateVisibility() {
        // For example, if the extra is present, the container is hidden and panelThree is shown;
        // if it is absent, the reverse happens. panelTwo is always hidden.
        val reuseProject = activity?.intent?.getStringExtra("com.torletro.vad.PROJECT_PATH") != null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding.panelTwo.visibility =
            View.INVISIBLE
        binding.container.visibility =
            if (!reuseProject) View.VISIBLE else View.INVISIBLE
        binding.panelThree.visibility =
            if (reuseProject) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent view, using the fragment's current context.
        binding = PagerScreenBinding.inflate(LayoutInflater.from(context))
        // Each index tells PreviewActionListener which view was clicked.
        binding.image.setOnClickListener(PreviewActionListener(this, 0))
        binding.firstButton.setOnClickListener(PreviewActionListener(this, 1))
        binding.sixthButton.setOnClickListener(PreviewActionListener(this, 2))
        binding.secondButton.setOnClickListener(PreviewActionListener(this, 3))
        binding.fifthButton.setOnClickListener(PreviewActionListener(this, 4))
        binding.thirdButton.setOnClickListener(PreviewActionListener(this, 5))
        binding.fourthButton.setOnClickListener(PreviewActionListener(this, 6))
        // Despite the local name, this is the host activity that is checked for Listener.
        val parentFragment = activity
        listener = parentFragment as? Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.getRoot()
    }

    override fun onDetach() {
        super.onDetach()
        // FLAG_SECURE is cleared again as the fragment detaches, then the host is told that the
        // user left the preview.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (listener != null) {
            listener?.onPreviewFragmentBack()
        }
    }

    override fun onStart() {
        super.onStart()
        updateVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            getViewLifecycleOwner(), this.backPressCallback
        )
        val arguments = getArguments()
        if (arguments != null) {
            val results: ArrayList<ProductBackgroundResult>? =
                arguments.getParcelableArrayList(
                    "results"
                )
            // Falls back to 0 when the key is missing.
            val selectIndex = arguments.getInt("selectIndex")
            if (results != null) {
                // Waits for a layout pass so the views have their sizes; if "results" is absent,
                // no listener is added and nothing is filled in.
                view.viewTreeObserver.addOnGlobalLayoutListener(
                    PreviewLayoutListener(
                        view,
                        results,
                        selectIndex,
                        this,
                    )
                )
            }
        }
    }
}
