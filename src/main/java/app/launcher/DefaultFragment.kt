package app.launcher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.TabbedListBinding
import app.library.MyLibraryRepository
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudMediaAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudProjectAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudSyteVoDetailAdapter
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import kotlinx.coroutines.launch

/**
 * The cloud library (Promeo cloud) screen: three tabs of cloud items, projects, AI creations and
 * media, each in its own list. It shows the storage used, the upload queue's counts, and a
 * selection mode that deletes or selects all items of the shown tab.
 */
class DefaultFragment : Fragment(), CloudProjectAdapter.CloudProjectItemListener,
    CloudMediaAdapter.CloudMediaItemListener {

    lateinit var binding: TabbedListBinding

    /** Shared with PromeoCloudActivity, which starts the library's flows. */
    val viewModel: MyLibraryViewModel by activityViewModels()

    val projectAdapter = CloudProjectAdapter()
    val syteVoAdapter = CloudSyteVoDetailAdapter()
    val mediaAdapter = CloudMediaAdapter()

    /** The item a tab switch leaves unopened; every tab switch drops it. */
    var pendingSelection: MyLibraryProjectItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TabbedListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        projectAdapter.listener = this
        syteVoAdapter.listener = this
        mediaAdapter.listener = this
        // Tab 0 lists the projects in recyclerC, tab 1 the AI creations in recyclerA, tab 2 the
        // media in recyclerB.
        binding.recyclerC.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerC.adapter = projectAdapter
        binding.recyclerA.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerA.adapter = syteVoAdapter
        binding.recyclerB.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerB.adapter = mediaAdapter
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(this))

        binding.backButton.setOnClickListener(CloudPickerClickListener(this, 0))
        binding.icon1.setOnClickListener(CloudPickerClickListener(this, 1))
        binding.icon2.setOnClickListener(CloudPickerClickListener(this, 2))
        binding.label1.setOnClickListener(CloudPickerClickListener(this, 3))
        binding.label2.setOnClickListener(CloudPickerClickListener(this, 4))
        binding.imageView.setOnClickListener(CloudPickerClickListener(this, 5))
        binding.card4.setOnClickListener(CloudPickerClickListener(this, 8))
        binding.label3.setOnClickListener(CloudPickerClickListener(this, 9))
        binding.list3.setOnClickListener(CloudPickerClickListener(this, 10))
        binding.list1.setOnClickListener(CloudPickerClickListener(this, 11))
        binding.list2.setOnClickListener(CloudPickerClickListener(this, 12))

        viewLifecycleOwner.lifecycleScope.launch { launchCountsCoroutine(this@DefaultFragment) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.libraryFlow.collect(CloudStorageUsageCollector(this@DefaultFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch(block = collectWhenStarted())
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /** Asks the server for the library again; the lists follow once it answers. */
    fun refreshList() {
        viewModel.syncFromServer()
        refreshContent()
    }

    /** Fills the three tabs from the library's stored items. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshContent(items: List<MyLibraryProjectItem> = MyLibraryRepository.getVisibleProjects()) {
        projectAdapter.items.clear()
        projectAdapter.items.addAll(items.filter { it.type.startsWith("project_") })
        projectAdapter.notifyDataSetChanged()
        syteVoAdapter.items.clear()
        syteVoAdapter.items.addAll(items.filter { it.type.startsWith("creation_") })
        syteVoAdapter.notifyDataSetChanged()
        mediaAdapter.items = items.filter { it.type.startsWith("media_") }
        mediaAdapter.notifyDataSetChanged()
        hideProgress()
        updateHeader()
    }

    /** Shows the AI creations tab's list once it is selected. */
    fun showTabContent() {
        binding.recyclerA.visibility = View.VISIBLE
        binding.recyclerA.scrollToPosition(0)
    }

    /** The tab's item count, shown beside the tabs. */
    fun updateTabCount(position: Int, count: Int) {
        binding.tabLayout.getTabAt(position)?.let { binding.countText.text = count.toString() }
    }

    fun refresh() {
        refreshContent()
    }

    /** Outside selection mode the header shows the time; in it, the selection title and count. */
    fun updateHeader() {
        val selecting = projectAdapter.selectionMode
        binding.timeText.visibility = if (selecting) View.GONE else View.VISIBLE
        binding.titleText.visibility = if (selecting) View.VISIBLE else View.GONE
        binding.countText.visibility = if (selecting) View.VISIBLE else View.GONE
    }

    fun hideProgress() {
        binding.card1.visibility = View.GONE
    }

    /** Sizes step by 1024 and truncate, as on the cards: 1,572,864 bytes shows "1 MB". */
    fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0
        return when {
            gb >= 1 -> "${gb.toInt()} GB"
            mb >= 1 -> "${mb.toInt()} MB"
            else -> "${if (kb < 1) 1 else kb.toInt()} KB"
        }
    }

    override fun onItemClick(item: MyLibraryProjectItem) {
        pendingSelection = item
    }

    override fun onMoreClick(item: MyLibraryProjectItem) {
        pendingSelection = item
    }

    override fun onSelectionChanged(selectedCount: Int) {
        binding.label6.text = getString(2131756222, selectedCount)
        binding.subtitleText.isEnabled = selectedCount > 0
    }
}
