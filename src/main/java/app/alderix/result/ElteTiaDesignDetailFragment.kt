package app.alderix.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TemplateAdapter
import viewmodel.TemplateGeneratorViewModel
import app.background.AldeRixManager
import app.binding.SceneListBinding2
import util.RefreshCallback
import app.decor.EdgeSpacingDecoration
import app.decor.SpaceItemDecoration
import app.pip.SceneEditor
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaDetailAdapter
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import eltetia.model.ElteTiaResultData
import renvavan.TemplateRepository
import com.torletro.videoaddesigner.ui.Scene.SceneSnapHelper
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import util.ActivityProgressRunnable
import java.io.File

/**
 * Shows thumbnails in sceneList, which snaps to items, and details in list. Both lists scroll
 * horizontally.
 */
class ElteTiaDesignDetailFragment() : ViewDestroyingFragment() {
    val viewModel by activityViewModels<TemplateGeneratorViewModel>()
    /** An invitation's cards and projects, which RenroZo's result page opens this page on. */
    val invitations by activityViewModels<TemplateRepository>()
    /** The designs shown: the invitation's in RenroZo, else the generation's. */
    val designs: LiveData<List<ElteTiaResultData>>
        get() = if (activity is RenroZoActivity) invitations.thumbnails else viewModel.results
    val thumbnailAdapter = TemplateAdapter()
    val detailAdapter = ElteTiaDetailAdapter()
    lateinit var binding: SceneListBinding2
    val sceneBinding: SceneListBinding2 get() = binding
    var template: String = ""

    override fun releaseResources() {
    }

    /** The designs this page shows and picks from (the generation's view model). */
    fun templateRepository(): TemplateGeneratorViewModel = viewModel

    fun viewModel(): TemplateGeneratorViewModel = viewModel

    /** The detail list, as the page's button listeners name it. */
    val adapter: ElteTiaDetailAdapter get() = detailAdapter

    /** The id of the design selected in the detail list, else of the page's template. */
    val templateId: String
        get() = detailAdapter.currentList.getOrNull(detailAdapter.selectedPosition)?.templateId ?: template

    /** Points the design [item] of the card at [position] at that card's image and redraws the card. */
    fun attachProject(item: ProjectItem, position: Int, imagePath: String?) {
        if (!imagePath.isNullOrEmpty()) replaceClipFiles(item, imagePath, false)
        detailAdapter.notifyItemChanged(position)
    }

    /** The template shown, as the page's listeners name it. */
    var selectedTemplate: String
        get() = template
        set(value) {
            template = value
        }

    /** Selects the design at [position] in the detail list and brings its thumbnail into view. */
    fun selectItem(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val previous = detailAdapter.selectedPosition
        detailAdapter.selectedPosition = position
        if (previous != RecyclerView.NO_POSITION) detailAdapter.notifyItemChanged(previous)
        detailAdapter.notifyItemChanged(position)
        binding.list.smoothScrollToPosition(position)
        scrollToIndex(position)
    }

    fun scrollToIndex(pos: Int) {
        // Posting to the root runs the scroll after work already queued on the view.
        binding.root.post(ActivityProgressRunnable(this, pos, 26))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SceneListBinding2.inflate(inflater)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Empty when the TEMPLATE argument is absent.
            template = it.getString("TEMPLATE", "")
        }
        binding.footer.visibility = View.GONE
        detailAdapter.listener = ElteTiaTemplateSelectionListener(this)

        binding.sceneList.addItemDecoration(SpaceItemDecoration())
        binding.sceneList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.sceneList.adapter = thumbnailAdapter
        binding.sceneList.setHasFixedSize(true)
        SceneSnapHelper().run {
            listener = SnapToViewListener(this@ElteTiaDesignDetailFragment)
            attachToRecyclerView(binding.sceneList)
        }
        binding.list.addItemDecoration(EdgeSpacingDecoration())
        // setPadding takes raw pixels, so this is 16 px and not 16 dp.
        binding.list.setPadding(16, 0, 0, 0)
        binding.list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.list.adapter = detailAdapter
        binding.list.setHasFixedSize(true)
        binding.header.setOnClickListener(MultiActionClickListener(this, 23))

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        designs.observe(viewLifecycleOwner, RefreshCallback(this, 3))
    }

    companion object {
        /** Templates a design was kept from; the template page lists them after the others. */
        val usedTemplates = HashSet<String>()

        fun markTemplateUsed(path: String) {
            usedTemplates.add(path)
        }

        /** The guid of a template id given as "x/y/guid"; a plain id is the guid itself. */
        fun templateGuidOf(templateId: String): String = extractThirdSegment(templateId) ?: templateId

        /** Points the clips of [item] that show the image named like [path] at [path]. */
        fun updateImagePath(item: ProjectItem, path: String) = replaceClipFiles(item, path, false)

        /**
         * Splits on "/", e.g. "a/b/c" gives "c".
         */
        fun extractThirdSegment(input: String): String? {
            val segments = input.split("/")
            return if (segments.size >= 3) {
                segments[2]
            } else {
                null
            }
        }

        /**
         * Visits every clip on every PiP track. Any PiP clip whose path contains imagePath's file
         * name is repointed to imagePath. Matching is by substring, so several clips can change.
         */
        fun replaceClipFiles(item: ProjectItem, imagePath: String, isCutout: Boolean) {
            var videoClip: MovieEffectClip?
            val project = item.getProject()
            val pipCount = MovieEdit.pipCount
            for (j in 0..< pipCount) {
                val iterator = project.getClips(MovieEdit.getPipIndex(j))
                    .iterator()

                while (iterator.hasNext()) {
                    videoClip = iterator.next()
                    if (videoClip != null && videoClip.getTimelineClip() is TimelinePiPClip) {
                        val timelinePiPClip = videoClip.getTimelineClip() as TimelinePiPClip

                        if (timelinePiPClip.filePath.contains(File(imagePath).getName())) {
                            timelinePiPClip.setFilePath(imagePath)
                            if (isCutout) {
                                // The scene position supplies the row and column for
                                // setClipExtraInfo. The casts throw if either value is not an Int.
                                val indexPair = SceneEditor(item, null).findItemIndexInScene(videoClip, 0)
                                val result1 = SceneEditor(item, null).getClipExtraInfo(videoClip, 0)
                                result1.setIsFeatureCutout(true)
                                // The cutout's source path comes from the current image's URI, not
                                // from imagePath, and is null when the URI is null.
                                val currentUri = AldeRixManager.currentImage.imageUri
                                result1.setSourceFilePath(currentUri?.path)
                                item.setClipExtraInfo(
                                    0,
                                    indexPair.first as Int,
                                    indexPair.second as Int,
                                    result1
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
