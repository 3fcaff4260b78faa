/*
 * Shows the user's saved prompts in a vertical list fed by QuaveRioMyPromptViewModel, and lets the
 * user switch into a mode where rows can be picked for deletion. onCreateView must run first
 * because every other method reads binding. onViewCreated then attaches the click handlers, the
 * adapter and two observers before it asks the view model to load. While the view model reports an
 * active sheet, the panels and list stop taking clicks and a middle overlay fades in. When that
 * sheet clears, the overlay fades out.
 */
package com.torletro.videoaddesigner.quaverio.fragment

import app.quaverio.NavigationClickListener
import app.data.MyPromptItem
import app.binding.MyPromptPageBinding
import app.dialogs.MyPromptClickListener
import app.dialogs.PromptAnimationEndListener
import app.peltelin.QuaveRioMyPromptViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioMyPromptAdapter
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import java.util.HashMap
import app.launcher.MediaInfoDialog as CloudItemMoreBottomSheet

class QuaveRioMyPromptFragment : ViewDestroyingFragment() {

    lateinit var binding: MyPromptPageBinding

    private val viewModel: QuaveRioMyPromptViewModel by viewModels()
    private val adapter: QuaveRioMyPromptAdapter = QuaveRioMyPromptAdapter()
    /**
     * Mirrors the latest activeSheet value; null means no sheet is showing.
     */
    var scope: CloudItemMoreBottomSheet? = null
    @JvmField
    var draftItem: MyPromptItem = MyPromptItem()

    /** Set by the prompt setting screen that opens this page; its reuse action goes there. */
    @JvmField
    var reusePromptListener: QuaveRioMyPromptFragmentListener? = null

    /**
     * Has one callback, which receives the prompt item to reuse.
     */
    interface QuaveRioMyPromptFragmentListener {
        fun onReusePromptClicked(promptItem: MyPromptItem)
    }

    override fun releaseResources() {
    }

    /**
     * Passing true makes the overlay visible at alpha 0 and fades it to 1 over 300 ms.
     * setListener(null) clears any end listener left by an earlier fade-out, so that listener does
     * not fire after a fade-in. Passing false fades the overlay to 0 and hands the animation end
     * to PromptAnimationEndListener.
     */
    fun animateOverlay(isHandlePressed: Boolean) {
        if (isHandlePressed) {
            binding.middlePanel.apply {
                alpha = 0f
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(null)
            }
        } else {
            binding.middlePanel.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(PromptAnimationEndListener(this))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MyPromptPageBinding.inflate(inflater, container)
        return binding.root
    }

    /**
     * Resets selected to one false flag per current item, so three items give [false, false,
     * false] and the indices match the rows. The whole list is refreshed because deleteEnabled
     * changes how every row binds. In selection mode, footerText and thumbImage are swapped for
     * titleText and subtitleText. subtitleText is disabled on each call.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectionMode(isSelected: Boolean) {
        adapter.deleteEnabled = isSelected
        adapter.selected = ArrayList(List(adapter.items.size) { false })
        adapter.notifyDataSetChanged()

        binding.footerText.visibility = if (isSelected) View.GONE else View.VISIBLE
        binding.thumbImage.visibility = if (isSelected) View.GONE else View.VISIBLE
        binding.titleText.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.subtitleText.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.subtitleText.isEnabled = false
    }

    fun onConfirmSelection() {
        // The flags must be read before setSelectionMode(false), which replaces adapter.selected
        // with a fresh all-false list.
        val selection = adapter.selected
        viewModel.filterIndices(selection)
        setSelectionMode(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.thumbImage.setOnClickListener(MyPromptClickListener(this, 0))

        binding.footerText.setOnClickListener(MyPromptClickListener(this, 1))

        binding.titleText.setOnClickListener(MyPromptClickListener(this, 2))

        binding.subtitleText.setOnClickListener(MyPromptClickListener(this, 3))

        binding.middlePanel.setOnClickListener(MyPromptClickListener(this, 4))

        binding.rightPanel.setOnClickListener(NavigationClickListener(12))

        binding.thirdLabel.setOnClickListener(MyPromptClickListener(this, 5))


        // The adapter and layout manager are set up before the observers, so the first prompts
        // emission reaches a configured list.
        adapter.listener = MyPromptAdapterListener(this)
        binding.itemList.setAdapter(adapter)
        binding.itemList.setLayoutManager(LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false))
        // A non-null sheet disables the three panels, the handle and the adapter, then fades the
        // overlay in. Null re-enables them all and fades it out.
        viewModel.activeSheet.observe(viewLifecycleOwner) { it ->
            scope = it
            binding.leftPanel.setClickable(it == null)
            binding.middlePanel.setClickable(it == null)
            binding.rightPanel.setClickable(it == null)
            binding.handle.setClickable(it == null)
            adapter.isEnabled = it == null
            animateOverlay(it != null)
        }
        viewModel.prompts.observe(viewLifecycleOwner) { adapter.updateItems(it) }
        // Called after both observers are registered, so the loaded prompts are delivered to the
        // adapter.
        viewModel.loadPrompts()
        LogAgentUtils.logEvent(AppLogEvent.QuaveRioMyPromptAppear, HashMap())
    }
}
