package app.telrenor

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.alderix.result.ElteTiaDesignDetailFragment
import app.background.RenvaVanCache
import app.background.TextMeasure
import app.language.LanguageItem
import app.zenvino.api.LanguageCode
import com.google.gson.Gson
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.adapter.AldeRixAspectRatioAdapter
import com.torletro.videoaddesigner.databinding.FragmentElteTiaTemplateBinding
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaResultAdapter
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import eltetia.model.ColorPalettes
import eltetia.model.DesignerGeneratorInfo
import eltetia.model.ElteTiaResultData
import eltetia.model.ElteTiaResultInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AspectRatioItem
import renvavan.TemplateRepository
import viewmodel.TemplateGeneratorViewModel
import java.io.File
import java.util.Locale

/**
 * The magic designer's template page, opened over the describe page by ElteTiaClickListener:
 * lists the downloaded templates that fit the settings RenvaVanCache holds for the result, a page
 * at a time, with the aspect-ratio and language lists above them; the style progress dialog shows
 * while the template list syncs. A picked template opens its detail page.
 */
class ElteTiaTemplateFragment : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0

        /** The view the template scenes are laid out in: the template grid. */
        @JvmStatic
        fun getPreviewView(owner: ElteTiaTemplateFragment): View = owner.binding.recyclerTertiary

        @JvmStatic
        suspend fun loadImageInfo(owner: ElteTiaTemplateFragment, path: String?): DesignerGeneratorInfo =
            withContext(Dispatchers.IO) { owner.loadTemplateInfo(path ?: "") }

        /**
         * Breaks [text] into lines that each fit the width of [bounds] when drawn in [titleClip] at
         * [fontSize] pixels on a scene of [size] (words are kept whole; text without spaces breaks
         * between characters).
         */
        @JvmStatic
        fun breakTextLines(owner: ElteTiaTemplateFragment, titleClip: TextClip, text: String, bounds: Rect, fontSize: Float, size: Size): String {
            val separator = if (text.contains(' ')) " " else ""
            val tokens = if (separator.isEmpty()) text.map { it.toString() } else text.split(' ')
            val lines = ArrayList<String>()
            var line = ""
            for (token in tokens) {
                val candidate = if (line.isEmpty()) token else line + separator + token
                titleClip.setText(candidate)
                val width = TextMeasure.getTextBounds(titleClip, size.width, fontSize / size.width).width()
                if (line.isNotEmpty() && width > bounds.width()) {
                    lines.add(line)
                    line = token
                } else {
                    line = candidate
                }
            }
            lines.add(line)
            return lines.joinToString("\n")
        }

        /**
         * Picks one of the shared palettes of [count] colours at random; a chosen colour style
         * puts its colour first.
         */
        fun reducePalette(palette: ElteTiaColorStyleAdapter.ColorStyleItem?, count: Int): List<Int> {
            val colors = ColorPalettes.getPalettes(count).randomOrNull()?.map { Color.parseColor(it) }?.toMutableList()
                ?: mutableListOf()
            if (palette != null && colors.isNotEmpty()) colors[0] = App.getInstance().getColor(palette.colorResId)
            return colors
        }
    }

    /** The result page's colour style: whether it is on and the one chosen, as [style] shows. */
    class StyleController : ViewModel() {
        var enabled = false
        var colorStyleItem: ElteTiaColorStyleAdapter.ColorStyleItem? = null
        val style = MutableLiveData<ElteTiaColorStyleAdapter.ColorStyleItem?>()

        /** The downloaded template folders (those holding their generator info) that fit [params]. */
        fun resolve(params: Params): MutableList<String> {
            val ratios = when (params.aspectRatio) {
                AspectRatio.SQUARE -> listOf(APPTemplateParser.AspectRatio.TAR_1_1)
                AspectRatio.PORTRAIT -> listOf(APPTemplateParser.AspectRatio.TAR_9_16)
                AspectRatio.LANDSCAPE -> listOf(APPTemplateParser.AspectRatio.TAR_16_9)
                else -> APPTemplateParser.AspectRatio.values().toList()
            }
            return RenvaVanCache.appDir.listFiles().orEmpty()
                .filter { File(it, INFO_FILE).exists() }
                .map { it.absolutePath }
                .filter { APPTemplateParser(it).detectAspectRatio() in ratios }
                // Templates a design was already kept from come after the others.
                .shuffled().sortedBy { it in ElteTiaDesignDetailFragment.usedTemplates }.toMutableList()
        }

        fun applyColorStyle() {
            style.value = if (enabled) colorStyleItem else null
        }
    }

    /** What the template list is picked for: the result's aspect ratio and language. */
    data class Params(val aspectRatio: AspectRatio, val language: String)

    lateinit var binding: FragmentElteTiaTemplateBinding
    val resultInfo: ElteTiaResultInfo get() = RenvaVanCache.resultInfo
    val progressDialog = StyleProgressDialog()
    val styleProgress get() = progressDialog
    val progressController get() = progressDialog
    var primaryAdapter: AldeRixAspectRatioAdapter? = null
    var secondaryAdapter: AIZenvinoLanguageAdapter? = null
    val listAdapter: AIZenvinoLanguageAdapter get() = secondaryAdapter!!
    val resultAdapter = ElteTiaResultAdapter()
    var templateList: MutableList<String> = mutableListOf()
    val pageSize = 10
    var loadedCount = 0
    var itemCount = 0
    var progressTime = 0L
    /** The photo fit's template size for custom ratios: 1:1, as no fixed proportion is known for them. */
    val customAspectSize = SizeF(1f, 1f)
    /** The generator info file each template folder holds. */
    @JvmField
    val fileName = INFO_FILE
    private val styleViewModel: StyleController by viewModels()
    private val generatorViewModel: TemplateGeneratorViewModel by activityViewModels()
    private val repository: TemplateRepository by activityViewModels()

    fun styleController(): StyleController = styleViewModel

    fun templateRepository(): TemplateGeneratorViewModel = generatorViewModel

    /** The titles, body texts and images the generation wrote for the designs. */
    fun adIdeaContent(): TemplateRepository = repository

    fun currentParams() = Params(resultInfo.aspectRatio, resultInfo.language)

    /** Reads the generator info the template folder [templateXml] holds. */
    fun loadTemplateInfo(templateXml: String): DesignerGeneratorInfo =
        Gson().fromJson(File(templateXml, INFO_FILE).readText(), DesignerGeneratorInfo::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentElteTiaTemplateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.text = getString(R.string.template_title, resultInfo.information)
        primaryAdapter = AldeRixAspectRatioAdapter(object : AldeRixAspectRatioAdapter.AldeRixAspectRatioItemListener {
            override fun onAspectRatioClicked(aspectRatio: app.alderix.result.AspectRatio) {
                // The list shows the image-to-template ratios; the result keeps the same one by name.
                resultInfo.aspectRatio = AspectRatio.valueOf(aspectRatio.name)
                primaryAdapter?.selectedAspectRatio = aspectRatio
                reload()
            }
        }).also {
            it.items = ArrayList(app.alderix.result.AspectRatio.values().filter { r -> r != app.alderix.result.AspectRatio.UNKNOWN }
                .map { r -> AspectRatioItem(r, AspectRatio.valueOf(r.name).key) })
            it.selectedAspectRatio = app.alderix.result.AspectRatio.values().firstOrNull { r -> r.name == resultInfo.aspectRatio.name }
        }
        binding.recyclerPrimary.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerPrimary.adapter = primaryAdapter
        secondaryAdapter = AIZenvinoLanguageAdapter(object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
            override fun onLanguageClicked(language: LanguageCode) {
                resultInfo.language = language.code
                secondaryAdapter?.setSelectedLanguage(language)
                reload()
            }
        })
        binding.recyclerSecondary.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerSecondary.adapter = secondaryAdapter
        FragmentCallback(this, 1).invoke(LanguageCode.values().filter { it != LanguageCode.unknown }.map {
            LanguageItem(it, Locale.forLanguageTag(it.code.replace('_', '-')).displayLanguage)
        })
        secondaryAdapter?.setSelectedLanguage(LanguageCode.LanguageLookup.fromCode(resultInfo.language))
        resultAdapter.listener = TemplateSelectionListener(this)
        binding.recyclerTertiary.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        binding.recyclerTertiary.adapter = resultAdapter
        binding.recyclerTertiary.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is shown once the grid can scroll no further.
                if (!recyclerView.canScrollVertically(1) && templateList.isNotEmpty()) showNextPage()
            }
        })
        generatorViewModel.results.observe(viewLifecycleOwner) { resultAdapter.submitList(it) }
        styleViewModel.style.observe(viewLifecycleOwner, Observer { refreshItems() })
        binding.rootLayout.post(FragmentTask(this, 0))
        binding.rootLayout.post(FragmentTask(this, 1))
        reload()
    }

    /** The enter animation's end shows the progress dialog over the page (FragmentTask 3). */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter || nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim)
        return AnimationUtils.loadAnimation(requireContext(), nextAnim).also {
            it.setAnimationListener(AnimationEndListener(this))
        }
    }

    /** Drops the listed templates and loads the first page again for the current settings. */
    fun reload() {
        resetUi()
        lifecycleScope.launch(ProgressDialogErrorHandler(this)) {
            ApplyColorStyleCoroutine(this@ElteTiaTemplateFragment, resultInfo.colorStyleItem != null).run()
            TemplateLoadCoroutine(this@ElteTiaTemplateFragment).load()
            if (progressDialog.isAdded) progressDialog.dismissAllowingStateLoss()
        }
    }

    private fun showNextPage() {
        val batch = templateList.take(pageSize)
        templateList = templateList.drop(pageSize).toMutableList()
        loadedCount += batch.size
        appendTemplates(batch, true)
    }

    /** Adds a card per template folder; [scroll] brings the first new one into view. */
    fun appendTemplates(templates: List<String>, scroll: Boolean) {
        val cards = templates.map {
            ElteTiaResultData(APPTemplateParser(it).detectAspectRatio(), it, "", File(it).name)
        }
        val all = generatorViewModel.results.value.orEmpty() + cards
        itemCount = all.size
        generatorViewModel.results.value = all
        if (scroll && cards.isNotEmpty()) binding.rootLayout.post(DispatchTask(0, this, cards))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems() {
        resultAdapter.notifyDataSetChanged()
    }

    fun setProgress(time: Long) {
        progressTime = time
    }

    fun finishProgress() {
        if (progressDialog.isAdded) progressDialog.dismissAllowingStateLoss()
    }

    /** Empties the grid and the list still to show. */
    fun resetUi() {
        templateList = mutableListOf()
        loadedCount = 0
        itemCount = 0
        generatorViewModel.results.value = emptyList()
    }
}

private const val INFO_FILE = "RenvaVanGeneratorInfo.json"
