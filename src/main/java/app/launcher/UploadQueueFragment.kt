/*
 * Shows the upload queue: a list of library uploads with a count, an upload-all button and an
 * empty state. The adapter reports list changes, count changes and retry or cancel taps back
 * through UploadQueueListener. Coroutines started in onCreateView feed view model data to the
 * view. All view work goes through binding, so every callback needs onCreateView to have run.
 */
package app.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import util.LibraryFunctions
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ItemCardBinding2
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.UploadQueueAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

class UploadQueueFragment : ViewDestroyingFragment(),
    UploadQueueAdapter.UploadQueueListener {

    lateinit var binding: ItemCardBinding2

    /**
     * The view model lives in the host activity's store, so fragments of that activity get the
     * same instance; with no extras producer, the activity's default extras are used.
     */
    val viewModel: MyLibraryViewModel by LibraryFunctions.createViewModelLazy(
        this,
        MyLibraryViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    val uploadAdapter = UploadQueueAdapter()

    var isInitialized = false

    companion object {}

    override fun releaseResources() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ItemCardBinding2.inflate(inflater, container)
        // Clicks on the root and on the back button both pop the back stack, while upload all
        // starts a server sync.
        binding.root.setOnClickListener(ExportButtonClickListener(this, 0))
        binding.backButton.setOnClickListener(ExportButtonClickListener(this, 1))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = uploadAdapter
        uploadAdapter.listener = this
        binding.uploadAllButton.setOnClickListener(ExportButtonClickListener(this, 2))


        // Two collectors run in the view lifecycle scope: one is ViewLifecycleCollector2, and the
        // other calls collectUploadsWhileStarted.
        val scope = LibraryFunctions.lifecycleScope(this.viewLifecycleOwner)
        CoroutineLauncher.launch(
            scope,
            null,
            null,
            ViewLifecycleCollector2(this),
            3
        )
        val secondScope = LibraryFunctions.lifecycleScope(this.viewLifecycleOwner)
        CoroutineLauncher.launch(
            secondScope,
            null,
            null,
            { collectUploadsWhileStarted(this@UploadQueueFragment) },
            3
        )


        return binding.root
    }

    override fun onListChanged() {
        val empty = uploadAdapter.items.isEmpty()
        // The text is set only when the view is shown.
        binding.emptyView.setVisibility(if (empty) View.VISIBLE else View.GONE)
        if (empty) {
            binding.emptyView.setText(R.string.my_library_no_uploads)
        }
    }

    override fun onCountChanged(
        count: Int,
        total: Int
    ) {
        // Upload all stays enabled until every item is counted: 3 of 5 enables it, while 5 of 5
        // disables it, and so does 0 of 0.
        binding.uploadAllButton.setEnabled(count != total)
        binding.countText.setText(getString(R.string.my_library_upload_count, count, total))
    }

    override fun onRetryClick(item: MyLibraryProjectItem) {
        // The progress view appears before the retry coroutine is launched.
        binding.progressView.setVisibility(View.VISIBLE)
        val scope = LibraryFunctions.lifecycleScope(this.viewLifecycleOwner)
        CoroutineLauncher.launch(
            scope,
            null,
            null,
            HideBannerCoroutine(this, item),
            3
        )
    }

    override fun onCancelClick(item: MyLibraryProjectItem) {
        // Cancelling runs ServerLoadCoroutine on the IO dispatcher, unlike retry, which passes no
        // dispatcher.
        val scope = LibraryFunctions.lifecycleScope(this.viewLifecycleOwner)
        CoroutineLauncher.launch(
            scope,
            Dispatchers.IO,
            null,
            ServerLoadCoroutine(item, this),
            2
        )
    }
}
