/*
 * Shows the list of AI models as a bottom sheet that opens fully expanded. The list comes from a
 * QuaveRioViewModel shared with the host activity, and it is observed for the lifetime of the
 * view. Clicks go through a QuaveRioActionFunction. When the sheet is dismissed, the parent
 * fragment manager is sent a fragment result so the caller can react.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.adapter.click.AiModelAdapter
import app.telrenor.SingleTargetCallbackDispatcher
import app.binding.RecyclerListBinding5
import app.quaverio.QuaveRioActionFunction

/**
 * BottomSheetDialogFragment that displays the image-to-video model list.
 */
class QuaveRioModelDialog : BottomSheetDialogFragment() {

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Nullable because it exists only between onCreateView and onDestroyView; the !! uses assume
     * that window.
     */
    private var binding: RecyclerListBinding5? = null

    // Shared with the host activity via activityViewModels
    private val viewModel: QuaveRioViewModel by activityViewModels()
    lateinit var adapter: AiModelAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding5.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is rebuilt on every view creation, so a recreated view never keeps an
        // adapter from the old one.
        adapter = AiModelAdapter(
            QuaveRioActionFunction(this, 1)
        )

        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = adapter

        // Using viewLifecycleOwner ends the observation when the view is destroyed, not when the
        // fragment is, which avoids updates reaching a null binding.
        viewModel.aiModelList.observe(viewLifecycleOwner, SingleTargetCallbackDispatcher(this, 4))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The result is posted before super.onDismiss, with an empty bundle, so the key alone
        // carries the signal.
        parentFragmentManager.setFragmentResult("image_to_video_ai_model_dismiss", Bundle.EMPTY)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped so the RecyclerView holds no
        // reference after the view is gone.
        binding!!.recyclerView.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val behavior = BottomSheetBehavior.from(it)
            // With skipCollapsed, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            it.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_bottom_sheet_bg)
        }
    }
}
