/*
 * Bottom sheet that lists resolutions under group headers and reports the one picked. show()
 * stores a Config under the fragment tag in a shared map, then shows the sheet. onViewCreated
 * removes the Config by tag to build the adapter and its rows, and dismisses at once if none is
 * found. Picking a row calls the config's onPick, then closes the sheet.
 */
package app.ui.resolution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.resolution.ResolutionItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ResolutionPickerSheet : BottomSheetDialogFragment() {

    private var binding: RecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped; binding stays null until the next
        // onCreateView.
        binding!!.recyclerView.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View?>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            // Skipping the collapsed state means the sheet opens fully and closes straight from
            // expanded.
            behaviour.skipCollapsed = true
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED

            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bottomsheet_rounded)
            bottomSheet.background = drawable
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The entry is taken out of the map, so a second onViewCreated for the same tag, as when
        // the view is recreated, finds no config and closes the sheet.
        val config = pendingConfigs.remove(tag ?: "") ?: run {
            dismiss()
            return
        }

        val adapter = ResolutionAdapter(
            selectedId = config.selectedId,
            onPick = {
                config.onPick(it)
                dismiss()
            }
        )

        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = adapter

        // Feed items to the adapter, inserting a header whenever the group label changes
        var lastLabel: String? = null

        adapter.items.clear()
        // Labels A, A, B give rows Header A, Item, Item, Header B, Item. A label seen earlier but
        // not directly before starts a new header, so items must arrive grouped by label.
        config.items.forEach { item ->
            if (item.groupLabel != lastLabel) {
                lastLabel = item.groupLabel
                adapter.items.add(ResolutionAdapter.Row.Header(item.groupLabel))
            }
            adapter.items.add(ResolutionAdapter.Row.Item(item))
        }
        adapter.notifyDataSetChanged()
    }

    data class Config(
        val items: List<ResolutionItem>,
        val selectedId: String?,
        val onPick: (ResolutionItem) -> Unit
    )

    companion object {
        private val pendingConfigs = mutableMapOf<String, Config>()

        fun show(
            fm: FragmentManager,
            tag: String,
            items: List<ResolutionItem>,
            selectedId: String?,
            onPick: (ResolutionItem) -> Unit
        ) {
            // Calling show() again with the same tag before the view is created replaces the
            // earlier config.
            pendingConfigs[tag] = Config(items, selectedId, onPick)
            ResolutionPickerSheet().show(fm, tag)
        }
    }
}
