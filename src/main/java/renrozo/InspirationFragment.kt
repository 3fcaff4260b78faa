/*
 * Shows inspiration items in a two-column vertical grid, backed by a list held in a view model
 * that is shared with the host activity. The first time the view is created with an empty list, it
 * fills the list from a JSON asset bundled with the app. It then loads any previously cached
 * response file into the view model to supply an eTag, and launches a coroutine to load fresh
 * data. The list LiveData is observed only for the life of the view. Two FragmentCallback
 * instances, told apart by modes 1 and 0, handle adapter events and list updates.
 */
package renrozo

import ui.adapter.ImageItemAdapter
import renvavan.CacheViewModel
import renvavan.InspirationLoadCoroutine
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.google.gson.Gson
import app.background.CrashReporter
import app.binding.RecyclerBinding4
import app.invitation.model.RenroZoInspirationResponse
import app.download.RenroZoPage
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import util.PathUtils

class InspirationFragment : ViewDestroyingFragment() {
    private lateinit var binding: RecyclerBinding4
    /**
     * The view model is scoped to the activity, so its list and cached data outlive this
     * fragment's view. The lazy delegate defers requireActivity until first use, which is after
     * the fragment is attached.
     */
    private val viewModel: CacheViewModel by lazy {
        ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }
    val adapter = ImageItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding4.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a RenroZoActivity host is told to show the inspiration page; any other host skips
        // this step.
        if (activity is RenroZoActivity) {
            (activity as RenroZoActivity).showPage(RenroZoPage.INSPIRATION)
        }
        binding.recyclerView.adapter = adapter
        val spanCount = 2
        val layoutManager = GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        adapter.callback = FragmentCallback(this, 1)

        viewModel.listLiveData.apply {
            // All loading below runs only when the list is null or empty. A view recreated after
            // data has arrived reuses the existing list and reads nothing again.
            if (value.isNullOrEmpty()) {
                val jsonFile = PathUtils.join("init_json", File.separator, "renroZoInspirationList.json")
                var descriptionResponse: RenroZoInspirationResponse? = null
                val assetManager = App.instance.applicationContext.assets
                try {
                    // The use block closes the asset stream. An IOException leaves
                    // descriptionResponse null, so the list is not seeded.
                    val response = assetManager.open(jsonFile).bufferedReader().use { it.readText() }
                    descriptionResponse = Gson().fromJson(response, RenroZoInspirationResponse::class.java)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (descriptionResponse != null) {
                    // The shared items list is refilled in place and then assigned as the LiveData
                    // value, so observers receive the seeded list.
                    val items = viewModel.items
                    items.clear()
                    items.addAll(descriptionResponse.contentList)
                    value = items
                }

                // Use the locally cached response if there is one.
                val cacheFile = CacheViewModel.cacheFile
                // The cache file does not change the list items. It only sets cachedResponse and
                // eTag, which are read before the load coroutine starts.
                if (cacheFile.exists()) {
                    try {
                        BufferedReader(FileReader(cacheFile)).use { reader ->
                            val response = Gson().fromJson(reader, RenroZoInspirationResponse::class.java)
                            viewModel.cachedResponse = response
                            // A null parse result, which Gson returns for an empty file, sets no
                            // eTag, as an unreadable file does.
                            response?.apply {
                                viewModel.etag = eTag
                            }
                        }

                    } catch (e: Exception) {
                        // Any failure, including a malformed file, is reported and skipped. In
                        // that case cachedResponse and eTag keep their earlier values.
                        CrashReporter.recordException(e)
                    }
                }
                // The coroutine runs in the view model's scope on the main dispatcher, so it is
                // tied to the view model rather than to this view.
                CoroutineLauncher.launch(
                    viewModel.viewModelScope,
                    Dispatchers.Main
                ) { InspirationLoadCoroutine(viewModel).invoke() }
            }
        }
        // The observer is registered whether or not loading ran, and it is removed when the view's
        // lifecycle ends.
        viewModel.listLiveData.observe(viewLifecycleOwner, FragmentCallback(this, 0))
    }

    override fun releaseResources() {
    }
}
