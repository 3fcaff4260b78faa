/*
 * Fragment for picking an image, an aspect ratio and a language for the image held in
 * AldeRixManager.currentImage. Every choice is written to that shared object first and then shown
 * in the header label, the footer label and the selection of the matching RecyclerView adapter.
 * List clicks go through the two listener objects, which call the setters and then hide their
 * list. The image picker result goes through AldeRixActivity.fetchImage, then
 * AldeRixManager.setCurrentImage and updateImagePreview. The setters read binding directly, so
 * they must not run before onCreateView has inflated it.
 */
package com.torletro.videoaddesigner.alderix

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.GoogleBillingWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.adapter.AldeRixAspectRatioAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.activity.contract.StartActivityForResultContract
import app.zenvino.api.LanguageCode
import app.language.LanguageItem
import app.binding.SceneDetailBinding
import java.io.File
import java.io.FileNotFoundException
import app.background.AldeRixManager
import model.AspectRatioItem
import app.alderix.result.ActionClickListener
import app.alderix.result.ActivityTouchListener
import app.alderix.result.AspectRatio
import app.alderix.result.AldeRixStep
import app.alderix.result.ReplaceIconPositioner
import app.alderix.result.ScrollToSelectedRunnable
import app.quota.QuotaViewModel
import app.telrenor.ToolTouchListener
import app.background.FileUtils
import util.RefreshCallback

class DescriptionFragment : ViewDestroyingFragment() {

    /**
     * Only used when no image is set, to choose between the dark and light upload-button
     * backgrounds.
     */
    var darkBackground: Boolean = false
    /**
     * Assigned in onCreateView; setters and updateImagePreview read it unchecked and would throw
     * if called earlier, which is why observeViewModel tests isInitialized.
     */
    lateinit var binding: SceneDetailBinding
    /**
     * Null until onViewCreated; setters use safe calls, so before then they update the manager and
     * label but not the list.
     */
    var aspectRatioAdapter: AldeRixAspectRatioAdapter? = null
    var languageAdapter: AIZenvinoLanguageAdapter? = null

    /**
     * Scoped to the host activity, so the quota data is shared with other fragments of that
     * activity.
     */
    val viewModel: QuotaViewModel by activityViewModels()

    /**
     * A click both stores the ratio and closes the panel, so selecting an item always dismisses
     * the list.
     */
    val aspectRatioListener =
        object : AldeRixAspectRatioAdapter.AldeRixAspectRatioItemListener {
            override fun onAspectRatioClicked(aspectRatio: AspectRatio) {
                setAspectRatio(aspectRatio)
                setAspectRatioListVisible(false)
            }
        }

    val languageListener =
        object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
            override fun onLanguageClicked(language: LanguageCode) {
                setLanguage(language)
                setLanguageListVisible(false)
            }
        }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. A null result, a non-OK result code or a null file from fetchImage
     * ends here with no change.
     */
    val imagePickerLauncher = registerForActivityResult(StartActivityForResultContract()) { res ->
        res ?: return@registerForActivityResult
        if (res.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        (requireActivity() as? AldeRixActivity)?.fetchImage(res)?.let { f ->
            try {
                AldeRixManager.setCurrentImage(f, true)
                updateImagePreview()
            } catch (e: FileNotFoundException) {
                f.delete()
                Toast.makeText(activity, R.string.unknown_error_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Any value without a branch, such as UNKNOWN, gets an empty label.
     */
    fun getAspectRatioLabel(aspectRatio: AspectRatio): String = when (aspectRatio) {
        AspectRatio.PORTRAIT -> getString(R.string.image_to_template_aspect_ratio_portrait)
        AspectRatio.LANDSCAPE -> getString(R.string.image_to_template_aspect_ratio_landscape)
        AspectRatio.SQUARE -> getString(R.string.image_to_template_aspect_ratio_square)
        else -> ""
    }

    /**
     * Sixteen codes have labels, but only ten are offered in the list built in onViewCreated; a
     * stored language outside those ten still gets its label, and unmapped codes get an empty
     * string.
     */
    fun getLanguageLabel(language: LanguageCode): String = when (language) {
        LanguageCode.enUS -> resources.getString(R.string.image_to_template_language_en)
        LanguageCode.jaJP -> resources.getString(R.string.image_to_template_language_jpn)
        LanguageCode.zhTW -> resources.getString(R.string.image_to_template_language_zht)
        LanguageCode.zhCN -> resources.getString(R.string.image_to_template_language_zhs)
        LanguageCode.deDE -> resources.getString(R.string.image_to_template_language_de)
        LanguageCode.esES -> resources.getString(R.string.image_to_template_language_es)
        LanguageCode.frFR -> resources.getString(R.string.image_to_template_language_fr)
        LanguageCode.hiIN -> resources.getString(R.string.image_to_template_language_hi)
        LanguageCode.idID -> resources.getString(R.string.image_to_template_language_id)
        LanguageCode.itIT -> resources.getString(R.string.image_to_template_language_it)
        LanguageCode.koKR -> resources.getString(R.string.image_to_template_language_ko)
        LanguageCode.msMY -> resources.getString(R.string.image_to_template_language_ms)
        LanguageCode.nlNL -> resources.getString(R.string.image_to_template_language_nl)
        LanguageCode.ptBR -> resources.getString(R.string.image_to_template_language_pt)
        LanguageCode.ruRU -> resources.getString(R.string.image_to_template_language_ru)
        LanguageCode.thTH -> resources.getString(R.string.image_to_template_language_th)
        else -> ""
    }

    override fun releaseResources() {

    }

    /**
     * If checkAppReady returns true the title is hidden and quota is never observed. Otherwise
     * observing with viewLifecycleOwner detaches the observer when the view is destroyed.
     */
    fun observeViewModel() {
        if (!::binding.isInitialized) return

        if (App.getInstance().checkAppReady(GoogleBillingWrapper.getInstance(
                App.getInstance()))) {
            binding.title.visibility = View.GONE
            return
        }
        viewModel.quota.observe(viewLifecycleOwner, RefreshCallback(this, 2))
    }

    /**
     * Writes the shared image first, then marks the adapter selection and redraws every row with
     * notifyDataSetChanged, then updates the header label.
     */
    fun setAspectRatio(aspectRatio: AspectRatio) {
        AldeRixManager.currentImage.aspectRatio = aspectRatio
        aspectRatioAdapter?.apply {
            selectedAspectRatio = aspectRatio
            notifyDataSetChanged()
        }
        binding.detailHeader.valueText.setText(getAspectRatioLabel(aspectRatio))
    }

    /**
     * Same order as setAspectRatio: shared image, list selection, then footer label.
     */
    fun setLanguage(language: LanguageCode) {
        AldeRixManager.currentImage.language = language
        languageAdapter?.setSelectedLanguage(language)
        binding.detailFooter.languageText.setText(getLanguageLabel(language))
    }

    /**
     * Posting defers ScrollToSelectedRunnable until after the panel, just switched from GONE, has
     * been laid out.
     */
    fun setAspectRatioListVisible(visible: Boolean) {
        binding.panel.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            binding.panel.post(ScrollToSelectedRunnable(this, 0))
        }
    }

    fun setLanguageListVisible(visible: Boolean) {
        binding.footer.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            binding.footer.post(ScrollToSelectedRunnable(this, 1))
        }
    }

    /**
     * With no URI the placeholder is shown, the cutout switch is hidden and the button background
     * follows darkBackground. With a URI the light background is always used, and the cutout
     * switch visibility is not changed.
     */
    fun updateImagePreview() {
        val uri = AldeRixManager.currentImage.imageUri
        if (uri == null) {
            binding.sceneInfo.uploadRow.previewContainer.visibility = View.GONE
            binding.sceneInfo.uploadRow.placeholderView.visibility = View.VISIBLE
            binding.sceneInfo.cutoutSwitch.visibility = View.GONE
            if (darkBackground) {
                binding.sceneInfo.uploadRow.uploadButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_ai_creation_preview)
            } else {
                binding.sceneInfo.uploadRow.uploadButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_ai_creation_preview_background_light)
            }
            return
        }
        // Both memory and disk caches are skipped, so a new image saved under the same URI is
        // decoded afresh instead of served from a cached copy.
        Glide.with(this)
            .load(AldeRixManager.currentImage.imageUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.sceneInfo.uploadRow.previewImage)
        binding.sceneInfo.uploadRow.previewContainer.visibility = View.VISIBLE
        binding.sceneInfo.uploadRow.placeholderView.visibility = View.GONE
        binding.sceneInfo.uploadRow.uploadButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_ai_creation_preview_background_light)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SceneDetailBinding.inflate(inflater, container).apply {
            scroll.setOnTouchListener(ToolTouchListener(17))
            sceneInfo.uploadRow.uploadButton.setOnClickListener(ActionClickListener(this@DescriptionFragment, 2))
            actionButton.setOnClickListener(ActionClickListener(this@DescriptionFragment, 3))
        }
        return binding.root
    }

    /**
     * When a hide/show transaction makes the fragment visible again, the views are refilled from
     * whatever currentImage holds at that moment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AldeRixManager.currentImage.also {
                AldeRixManager.currentImage = it
            }.let {
                updateImagePreview()
                setAspectRatio(it.aspectRatio)
                setLanguage(it.language)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null bundle means the fragment was recreated; passing the stored file back to
        // setCurrentImage rebuilds the current image from it.
        if (savedInstanceState != null) {
            AldeRixManager.currentImage.imageFile?.let {
                AldeRixManager.setCurrentImage(it, true)
            }
        }
        (activity as? AldeRixActivity)?.showPage(AldeRixStep.DESCRIPTION)

        binding.sceneInfo.uploadRow.instructionText.text = getString(R.string.scene_detail_image_placeholder)
        binding.sceneInfo.uploadRow.textValue2.visibility = View.GONE

        binding.sceneInfo.uploadRow.previewImage.viewTreeObserver.addOnGlobalLayoutListener(ReplaceIconPositioner(this))
        binding.actionButton.isEnabled = true

        // The adapter is still null here, so only the manager and header label change. An UNKNOWN
        // ratio is replaced by PORTRAIT and written back, so the reads below see PORTRAIT: UNKNOWN
        // becomes PORTRAIT here, at the selection step and at setAspectRatio.
        setAspectRatio(AldeRixManager.currentImage.aspectRatio.takeIf { it != AspectRatio.UNKNOWN } ?: AspectRatio.PORTRAIT)
        binding.detailHeader.actionButton.setOnClickListener(ActionClickListener(this, 1))
        binding.panel.setOnTouchListener(ActivityTouchListener(this, 1))
        binding.card.setOnTouchListener(ToolTouchListener(16))
        aspectRatioAdapter = AldeRixAspectRatioAdapter(aspectRatioListener)
        binding.listView.adapter = aspectRatioAdapter
        binding.listView.layoutManager = LinearLayoutManager(context)

        // UNKNOWN is left out, so the list shows the other values in enum declaration order.
        val aspectRatios = AspectRatio.values().filter {
            it != AspectRatio.UNKNOWN
        }
        aspectRatioAdapter?.apply {
            this.items = ArrayList(aspectRatios.map { aspectRatio ->
                AspectRatioItem(aspectRatio, getAspectRatioLabel(aspectRatio))
            })
            notifyDataSetChanged()
        }
        // Runs after the items are set, so the selection matches a row that already exists.
        aspectRatioAdapter?.apply {
            val currentAspectRatio = AldeRixManager.currentImage.aspectRatio
            selectedAspectRatio = currentAspectRatio
            notifyDataSetChanged()
        }
        setAspectRatio(AldeRixManager.currentImage.aspectRatio)

        binding.detailFooter.languageButton.setOnClickListener(ActionClickListener(this, 0))
        binding.footer.setOnTouchListener(ActivityTouchListener(this, 0))
        binding.summaryCard.setOnTouchListener(ToolTouchListener(16))
        languageAdapter = AIZenvinoLanguageAdapter(languageListener)
        binding.detailList.adapter = languageAdapter
        binding.detailList.layoutManager = LinearLayoutManager(context)

        // The order of this list is the order shown to the user.
        val languages = listOf(
            LanguageCode.enUS,
            LanguageCode.jaJP,
            LanguageCode.zhTW,
            LanguageCode.zhCN,
            LanguageCode.deDE,
            LanguageCode.esES,
            LanguageCode.frFR,
            LanguageCode.itIT,
            LanguageCode.koKR,
            LanguageCode.nlNL
        )
        languageAdapter?.submitItems(languages.map { code ->
            LanguageItem(code, getLanguageLabel(code))
        })
        languageAdapter?.setSelectedLanguage(AldeRixManager.currentImage.language)
        // Also sets the footer label, which setSelectedLanguage alone does not.
        setLanguage(AldeRixManager.currentImage.language)
        // Runs after both adapters are filled so the preview reflects the image restored above.
        updateImagePreview()
        observeViewModel()

        // Remove cached thumbnails
        val thumbnailDir = File("${App.getMagicDesignerDir()}${File.separator}thumbnails")
        // Checking existence first means FileUtils.delete is only called on a directory that is
        // there; the folder is removed each time the view is created.
        if (thumbnailDir.exists()) {
            FileUtils.delete(thumbnailDir)
        }
        // Cleared on every view creation, including recreation from saved state.
        AldeRixManager.history.clear()
    }

    companion object
}
