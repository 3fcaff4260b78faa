/*
 * Shows generated try-on results from the activity-scoped BrateVexViewModel in a ViewPager2 with a
 * horizontal thumbnail strip, and keeps the pager page, the strip's selected position and the
 * enabled state of three control panels in step. Results reach both adapters once in onViewCreated
 * from the current LiveData value, then on each emission through an observer that picks a full
 * refresh or a single insertion. Page changes move the thumbnail highlight and call
 * updateControls, which fades the panels unless the current result is usable. Panel clicks read
 * the result at the pager's current item and start preview or drawing activities.
 */
package bratevex.ui

import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.billing.GoogleBillingWrapper
import app.binding.HomeBinding
import app.tryon.ResultAdapter
import app.tryon.ResultListAdapter
import bratevex.viewmodel.BrateVexViewModel
import com.torletro.videoaddesigner.bratevex.data.TryOnResult
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

class TryOnResultsFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the many !! uses assume the view exists,
     * while posted callbacks use ?. because they can run after the view is gone.
     */
    var binding: HomeBinding? = null

    private val tryOnViewModel: BrateVexViewModel by activityViewModels()
    val sharedViewModel: MyLibraryViewModel by activityViewModels()

    /**
     * Lazy adapters belong to the fragment rather than the view, so they outlive a view
     * recreation; onViewCreated reassigns their results each time.
     */
    val resultAdapter by lazy { ResultAdapter(emptyList()) }
    val thumbnailAdapter by lazy { ResultListAdapter(emptyList()) {} }
    /**
     * getOrNull turns an empty list or a pager index past the end into null, e.g. 2 results with
     * currentItem 3 gives null.
     */
    val currentResult: TryOnResult? get() {
        val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()
        val pos = binding!!.pager.currentItem
        return currentList.getOrNull(pos)
    }
    /**
     * Disabled panels stay visible but faded to 0.4 alpha; enabled ones return to full opacity.
     */
    fun setControlsEnabled(enabled: Boolean) {
        val alpha = if (enabled) 1f else 0.4f

        binding!!.topPanel.isEnabled = enabled

        binding!!.topPanel.alpha = alpha
        binding!!.bottomPanel.isEnabled = enabled

        binding!!.bottomPanel.alpha = alpha
        binding!!.middlePanel.isEnabled = enabled

        binding!!.middlePanel.alpha = alpha
    }

    /**
     * A result counts as usable only if it exists, is not an error, is not NSFW and has a local
     * path, so an NSFW result with a path still disables the panels.
     */
    fun updateControls(position: Int) {
        val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()
        val result = currentList.getOrNull(position)

        val isResultValid = result != null && !result.isError && !result.isNsfw && result.localPath != null

        setControlsEnabled(isResultValid)
        // A failed result tells the user why (the run's error, e.g. the server's refusal).
        if (result != null && result.isError) Utility.showToast(requireContext(), result.errorMessage ?: getString(R.string.generate_failed_toast))
    }
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?,
    ): android.view.View {
        val newBinding = app.binding.HomeBinding.inflate(inflater, container)
        binding = newBinding
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapters before nulling binding drops the surviving adapters' links to the
        // old RecyclerView and pager.
        binding!!.pager.adapter = null
        binding!!.recyclerView.adapter = null
        binding = null
    }
    override fun onResume() {
        super.onResume()
        // 每次回到這個頁面都再判定一次
        binding?.bottomPanel?.visibility =
            if (GoogleBillingWrapper.isPcSubscriberActive2()) android.view.View.VISIBLE
            else android.view.View.GONE
    }
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.downloadSourceList(viewLifecycleOwner, requireActivity())

        binding!!.pager.adapter = resultAdapter
        binding!!.pager.registerOnPageChangeCallback(
            object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                // Both the old and new rows are notified so the previous highlight clears, and the
                // strip scrolls so the selected thumbnail is in view.
                override fun onPageSelected(position: Int) {
                    val old = thumbnailAdapter.selectedPosition
                    thumbnailAdapter.selectedPosition = position
                    thumbnailAdapter.notifyItemChanged(old)
                    thumbnailAdapter.notifyItemChanged(position)
                    binding!!.recyclerView.scrollToPosition(position)
                    updateControls(position)
                }
            }
        )

        binding!!.recyclerView.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                requireContext(),
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                false
            )
        binding!!.recyclerView.adapter = thumbnailAdapter

        // A null or blank path ends the click silently; a failed start returns a string resource
        // id that is shown as a toast.
        binding!!.middlePanel.setOnClickListener {

            val pos = binding!!.pager.currentItem
            val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()
            val result = currentList.getOrNull(pos) ?: return@setOnClickListener

            val path = try {
                result.localPath
            } catch (e: Exception) {
                return@setOnClickListener
            } ?: return@setOnClickListener

            if (path.isBlank()) return@setOnClickListener

            val (ok, errorMsgId) = VideoPreviewActivityHelper.start(
                activity = requireActivity(),
                videoPath = path,
                listener = object : VideoPreviewActivityHelper.ActivityListener {}
            )

            if (!ok) {
                Utility.showToast(
                    requireContext(),
                    getString(errorMsgId)
                )
            }
        }

        // Same flow as the middle panel, but without the try block or the blank-path check, so a
        // blank path is passed on to the helper.
        binding!!.topPanel.setOnClickListener {
            val pos = binding!!.pager.currentItem
            val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()

            val result = currentList.getOrNull(pos) ?: return@setOnClickListener
            val path = result.localPath ?: return@setOnClickListener

            val (ok, errorMsgId) = VideoPreviewActivityHelper.start(
                activity = requireActivity(),
                videoPath = path,
                listener = object : VideoPreviewActivityHelper.ActivityListener {}
            )

            if (!ok) {
                Utility.showToast(
                    requireContext(),
                    getString(errorMsgId)
                )
            }
        }
        // The result only stops the click when no item is current; it is not passed to
        // startForDrawingMode, whose callback result is ignored.
        binding!!.bottomPanel.setOnClickListener {

            val pos = binding!!.pager.currentItem
            val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()
            val result = currentList.getOrNull(pos) ?: return@setOnClickListener

            val (ok, errorMsgId) =
                VideoPreviewActivityHelper.startForDrawingMode(requireActivity(),     object : app.telrenor.TelreNorEditorActivityHelper.ResultListener {
                    override fun onGetResult(
                        status: Int,
                        resultFilePath: String?,
                        layoutType: Int
                    ) {
                        // The returned result is not used on this screen.
                    }
                })


            if (!ok) {
                Utility.showToast(requireContext(), getString(errorMsgId))
            }
        }
        // Same subscription check as onResume, so the panel's visibility is also right on first
        // display.
        binding?.bottomPanel?.visibility =
            if (GoogleBillingWrapper.isPcSubscriberActive2())
                android.view.View.VISIBLE
            else
                android.view.View.GONE

        // initial data
        val currentList = tryOnViewModel.generatedResultsLive.value ?: emptyList()
        resultAdapter.results = currentList
        resultAdapter.notifyDataSetChanged()

        thumbnailAdapter.results = currentList

        // A selection kept from an earlier view may point past a shorter list, e.g. selected 4
        // with 2 results, so it is reset to 0.
        if (thumbnailAdapter.selectedPosition >= currentList.size) {
            val previous = thumbnailAdapter.selectedPosition
            thumbnailAdapter.selectedPosition = 0
            thumbnailAdapter.notifyItemChanged(previous)
            thumbnailAdapter.notifyItemChanged(0)
        }

        thumbnailAdapter.notifyDataSetChanged()

        if (currentList.isNotEmpty()) {
            // resultCount is clamped into the list, e.g. 5 with 3 results gives 2; the pager move
            // is posted so it runs after the pending layout and does not animate.
            val initialIndex = tryOnViewModel.resultCount.coerceIn(0, currentList.size - 1)
            val previous = thumbnailAdapter.selectedPosition
            thumbnailAdapter.selectedPosition = initialIndex
            thumbnailAdapter.notifyItemChanged(previous)
            thumbnailAdapter.notifyItemChanged(initialIndex)
            binding!!.pager.post { binding?.pager?.setCurrentItem(initialIndex, false) }
            updateControls(initialIndex)
        }

        // live observe
        tryOnViewModel.generatedResultsLive.observe(viewLifecycleOwner) { successList ->
            val currentItemSize = resultAdapter.itemCount
            val addedSize = successList.size

            // The branches are tried in order, and only the third moves the selection.
            when {
                // An empty adapter takes the whole list in one full refresh.
                currentItemSize == 0 -> {
                    // 新結果（第一筆成功）
                    resultAdapter.results = successList
                    resultAdapter.notifyDataSetChanged()
                }

                // Exactly one more item means it is appended, e.g. 3 shown and 4 arrive gives
                // notifyItemInserted(3).
                addedSize == currentItemSize + 1 -> {
                    // 新成功結果中
                    resultAdapter.results = successList
                    resultAdapter.notifyItemInserted(currentItemSize)
                }

                // Any other change that still has a usable result gets a full refresh and jumps to
                // the first position past the old count, e.g. 2 shown and 5 arrive selects 2; if
                // the list shrank, that index is out of range and the selection stays.
                successList.any {
                    !(it.isError || it.isNsfw || Utility.isNullOrEmpty(it.localPath))
                } -> {
                    resultAdapter.results = successList
                    resultAdapter.notifyDataSetChanged()

                    val lastIndex = currentItemSize
                    if (lastIndex >= 0 && lastIndex < successList.size) {
                        val old = thumbnailAdapter.selectedPosition
                        thumbnailAdapter.selectedPosition = lastIndex
                        thumbnailAdapter.notifyItemChanged(old)
                        thumbnailAdapter.notifyItemChanged(lastIndex)

                        binding!!.pager.post {
                            val pager = binding?.pager ?: return@post
                            pager.setCurrentItem(lastIndex, false)
                            updateControls(lastIndex)
                        }
                    }
                }

                else -> {
                    // A list with no usable result, where neither earlier branch matched, leaves
                    // the pager and strip untouched.
                    return@observe
                }
            }

            // The first two branches also fall through to here, so the strip follows the pager
            // without moving its selection.
            thumbnailAdapter.results = successList
            thumbnailAdapter.notifyDataSetChanged()
        }
    }

    /** Copies the result image at [localPath] into the pictures folder and tells the user. */
    suspend fun saveAndNotify(localPath: String) {
        // The target folder is built under the public Pictures directory.
        val picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
        val outputDir = File("${picturesPath}${File.separator}examplevendor${File.separator}ExampleApp", "Try On")
        // The folder creation and copy run on the IO dispatcher; a file of the same name is
        // overwritten, and a missing source makes copyTo throw, which reaches the caller.
        val target = withContext(Dispatchers.IO) {
            outputDir.mkdirs()
            File(localPath).copyTo(File(outputDir, File(localPath).name), overwrite = true)
        }
        // The copy is registered with the media scanner as image/png, whatever its extension.
        MediaScannerConnection.scanFile(requireContext(), arrayOf(target.path), arrayOf("image/png"), null)
        Toast.makeText(requireContext(), getString(R.string.save_in_gallary), Toast.LENGTH_LONG).show()
    }

    /** Builds a one-scene project around [result] (TryOnProjectCoroutine) and opens it in the editor. */
    suspend fun openEditor(result: TryOnResult) {
        // TryOnProjectCoroutine is cast to a suspend block and run on the IO dispatcher; it yields
        // a project path or null.
        @Suppress("UNCHECKED_CAST")
        val projectPath = withContext(Dispatchers.IO,
            TryOnProjectCoroutine(this, result, null) as suspend CoroutineScope.() -> String?)
        // The panels are re-enabled whether or not a project was produced; a null path returns
        // without opening the editor.
        setControlsEnabled(true)
        if (projectPath == null) return
        val intent = Intent(activity, VADEditActivity::class.java)
        intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath)
        // These flags reuse an editor already on the task stack, clearing activities above it,
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    companion object
}
