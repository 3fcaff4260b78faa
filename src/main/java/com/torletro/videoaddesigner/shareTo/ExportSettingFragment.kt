/*
 * Shows a bottom sheet that lists export file types and reports back through
 * ExportSettingListener, which onAttach takes from the parent fragment or else from the host
 * context. Callers set isPhotoProject, isSceneProject, fileType and titleResId before the view is
 * created, because onViewCreated reads them to pick the list, preselect a row and set the
 * subtitle. onStart opens the sheet to full height. The exported flag tells a back press apart
 * from a plain dismissal: the back callback sets it before dismissing, so onDismiss stays silent.
 */
package com.torletro.videoaddesigner.shareTo

import app.telrenor.ClickDispatcher
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FilterPanelBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.share.FileTypeAdapter

class ExportSettingFragment : BottomSheetDialogFragment() {
    var listener: ExportSettingListener? = null
    lateinit var binding: FilterPanelBinding

    var isPhotoProject: Boolean = false
    var isSceneProject: Boolean = false
    var fileType: ProducingActivity.FileType = ProducingActivity.FileType.MP4
    /**
     * Passed to subtitle.setText in onViewCreated, so it must hold a valid string resource id by
     * then.
     */
    var titleResId: Int = 2131756409
    /**
     * Set once an export is chosen or a back press is reported so that onDismiss does not also
     * report a plain dismissal.
     */
    var exported = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tries the parent fragment first, then the host context; if neither implements the
        // interface, attaching fails with ClassCastException instead of leaving listener null.
        listener = parentFragment as? ExportSettingListener ?: (context as? ExportSettingListener)
            ?: throw ClassCastException("$context must implement ExportSettingListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FilterPanelBinding.inflate(inflater, container)
        // Registered against viewLifecycleOwner, so the callback is removed when this view is
        // destroyed and cannot fire for a stale view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            FavoriteCallback(this)
        )
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After a back press the listener has already had onBackToSharePage, so
        // onDialogDismiss(false) is reported only for other dismissals.
        if (exported) return
        listener?.onDialogDismiss(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog's content view exists; if the dialog is not a
        // BottomSheetDialog or the sheet view is not found, nothing changes.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        bottomSheetDialog?.apply {
            val bottomSheet =
                findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // With skipCollapsed set and the state at EXPANDED, the sheet opens at full
                // height, and a downward drag hides it instead of stopping at a collapsed peek
                // height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                it.background = ContextCompat.getDrawable(requireContext(), 2131165455)
            }
        }
    }

    /**
     * Created with the fragment, not with the view, so the same adapter and its selectedPosition
     * are reused if the view is recreated.
     */
    val fileTypeAdapter = FileTypeAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            subtitle.setText(titleResId)
            title.setOnClickListener(ClickDispatcher(this@ExportSettingFragment, 15))
        }

        fileTypeAdapter.run {
            // Checks isPhotoProject first, then isSceneProject; when both are false, allFileTypes
            // is listed.
            fileTypeList = if (isPhotoProject) {
                FileTypeAdapter.videoFileTypes
            } else if (isSceneProject) {
                FileTypeAdapter.imageFileTypes
            } else {
                FileTypeAdapter.allFileTypes
            }
            // Preselects the entry whose file type is the current fileType. If nothing matches,
            // selectedPosition keeps its old value and no row is refreshed.
            fileType.let { type ->
                fileTypeList.forEachIndexed { ix, e ->
                    if (type == e.fileType) {
                        val lastIx = selectedPosition
                        selectedPosition = ix
                        // Both rows are refreshed so the old one drops its selection and the new
                        // one shows it; with selectedPosition 0 and a match at index 2, rows 0 and
                        // 2 rebind. If several entries match, the last one wins.
                        notifyItemChanged(lastIx)
                        notifyItemChanged(selectedPosition)
                    }
                }
            }
        }

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = fileTypeAdapter
    }

    class FavoriteCallback(private val dialog: ExportSettingFragment) :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The flag is set before dismiss so that the onDismiss which follows does not also
            // report onDialogDismiss(false).
            dialog.exported = true
            dialog.dismiss()
            dialog.listener?.onBackToSharePage()
        }
    }

    /**
     * Implemented by the parent fragment or the host, as onAttach requires; this class calls
     * onDialogDismiss only with false.
     */
    interface ExportSettingListener {
        fun onSettingDialogDone(fileType: ProducingActivity.FileType)
        fun onBackToSharePage()
        fun onDialogDismiss(isExported: Boolean)
    }
}
