/*
 * Base fragment for the text tool's font panel: onCreateView inflates it, and onViewCreated
 * creates the font, favorites and language view models and connects the category strip, language
 * list and font pager to them. Categories and fonts flow from FontViewModel's LiveData through
 * FontCategoriesObserver into the strip adapter and a rebuilt FontAdapterManager. Selection,
 * errors and language filters come back through TextFontCallback and LanguageAdapterObserver.
 * Subclasses supply the edited clip and the font item listener, and getFontName reads the clip's
 * font so the pager can mark it. Members that touch binding need onCreateView to have run;
 * selectFont and animateHeight return early before then.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.binding.MainContentBinding
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.cheetah.movie.TimelineMotionGraphicsClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.BrandKitActivity
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontFavoriteViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontViewModel
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.activity.contract.StartActivityForResultContract
import app.decor.EdgeSpacingDecoration
import app.ui.scroll.SmoothScroller
import java.util.concurrent.Callable

// fontIndex picks which of a motion graphics clip's font names is edited.

abstract class FontPanelFragment : ViewDestroyingFragment() {
    lateinit var binding: MainContentBinding

    /** The binding, or null before onCreateView has set it. */
    val _binding: MainContentBinding?
        get() = if (::binding.isInitialized) binding else null

    abstract val fontItemListener: FontAdapter.FontItemListener

    @JvmField var currentCategoryIndex = -1

    /**
     * Index into a motion graphics clip's font names; it must stay within that list or
     * getFontName throws.
     */
    var fontIndex = 0

    /**
     * Both are created in onViewCreated through ViewModelProvider(this), so they belong to this
     * fragment and outlive view recreation; reading them before onViewCreated throws.
     */
    lateinit var fontViewModel: FontViewModel
    lateinit var fontFavoriteViewModel: FontFavoriteViewModel

    /**
     * Assigned by FontCategoriesObserver, which builds a new one for each category fonts emission
     * and sets it on the pager.
     */
    lateinit var viewPagerAdapter: FontAdapterManager

    var scrollPosition = 0
    var toolbarHeight = 0
    var pendingHeight = 0

    /**
     * The int passed to each FontPanelClickListener picks which action it runs, so these numbers
     * must match that class.
     */
    val closeListener = FontPanelClickListener(this, 3)
    val languageToggleListener = FontPanelClickListener(this, 0)
    val backListener = FontPanelClickListener(this, 1)
    /**
     * This and fontChangeListener are not set on any view here; FontCategoriesObserver hands both
     * to each new FontAdapterManager.
     */
    val brandKitClickListener = BrandKitClickListener()
    val fontChangeListener = FontPanelClickListener(this, 2)
    val dragTouchListener = AIZenvinoTouchListener(5, this)

    /**
     * The clip being edited; getFontName reads its timeline clip and gives an empty name when it
     * is null or is neither a text nor a motion graphics clip.
     */
    abstract val clipHolder: MovieEffectClip?

    /** Whether the tool strip is expanded; the tool item listeners toggle it. */
    var isPanelExpanded = false

    /** Whether a sub panel (size, animation) is open. */
    var isSubPanelVisible = false

    /** Set when the AI text page wrote its text into the clip; cleared once the scene shows it. */
    @JvmField var zenvinoTextApplied = false

    /** Added to the scene player while the AI text page is open; see [AIZenvinoScenePlayerListener]. */
    @JvmField val scenePlayerListener: PlayerStatusNotifier = AIZenvinoScenePlayerListener(this)

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned root to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.text_tool_panel_binding, container, false)
        return binding.root
    }

    /**
     * Slides a tool panel up into view, or down out of view and hides it; the listener, when
     * given, hears the end of the animation.
     */
    fun animatePanel(view: View, show: Boolean, listener: Animator.AnimatorListener?) {
        view.animate().cancel()
        if (show) {
            view.visibility = View.VISIBLE
            // Starting one full height below its resting place makes it rise from offscreen; a 400
            // px panel animates translationY from 400 to 0 over 200 ms.
            view.translationY = view.height.toFloat()
            // setListener replaces any listener left on the view's animator by an earlier slide,
            // so passing null also clears an earlier hide listener.
            view.animate().translationY(0f).setDuration(PANEL_ANIMATION_DURATION).setListener(listener).start()
        } else {
            view.animate().translationY(view.height.toFloat()).setDuration(PANEL_ANIMATION_DURATION)
                .setListener(HidePanelAnimatorListener(view, listener)).start()
        }
    }

    /**
     * Hides the panel once it has slid out, then passes the end on.
     */
    class HidePanelAnimatorListener(private val view: View, private val listener: Animator.AnimatorListener?) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            // Resetting translationY keeps the hidden view from staying offset by its own height.
            view.translationY = 0f
            listener?.onAnimationEnd(animation)
        }
    }

    /**
     * Registered at the end of onViewCreated with TextFontListener as the result callback;
     * BrandKitClickListener launches BrandKitActivity through it.
     */
    lateinit var brandKitResultLauncher: ActivityResultLauncher<Intent>

    /**
     * True swaps the font content for the language list: it shows the list, the back button and a
     * title reset to the main sort title, and hides the category header, the filter and close
     * buttons and the fonts; false does the reverse.
     */
    fun setContentVisible(visible: Boolean) {
        val b = binding
        b.sortPanel.languageList.visibility = if (visible) View.VISIBLE else View.GONE
        b.sortPanel.backButton.visibility = if (visible) View.VISIBLE else View.GONE
        b.sortPanel.languageTitle.visibility = if (visible) View.VISIBLE else View.GONE
        b.sortPanel.languageTitle.setText(R.string.sort_title_main)
        b.sortPanel.categoryHeader.visibility = if (visible) View.GONE else View.VISIBLE
        b.sortPanel.languageFilterButton.visibility = if (visible) View.GONE else View.VISIBLE
        b.sortPanel.closeButton.visibility = if (visible) View.GONE else View.VISIBLE
        b.sortPanel.fontContent.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Tries the strip's selected category first, and if the font is not there it posts
     * TextToolRunnable to the pager and switches the category to special_All. It then checks
     * special_All in every case, and if the font is missing there too it resets the language
     * filter to ALL on the view model, the filter icon and the language list. A font found only
     * outside the current filter goes through both fallbacks. Nothing happens until the category
     * adapter has categories.
     */
    fun selectFont(fontName: String) {
        if (!::binding.isInitialized) return
        val draggableCategoryAdapter = binding.sortPanel.categoryList.adapter as TextDraggableCategoryAdapter?
        if (draggableCategoryAdapter != null && draggableCategoryAdapter.categories.size != 0) {
            val selectedCategory: String = draggableCategoryAdapter.selectedCategory!!
            if (!viewPagerAdapter.selectFont(selectedCategory, fontName)) {
                binding.sortPanel.fontPager.post(TextToolRunnable(this, 0))
                fontViewModel.selectCategory("special_All")
            }
            if (!viewPagerAdapter.selectFont("special_All", fontName)) {
                val language = FontLanguageItem.FontLanguage.ALL
                applyLanguageFilter(language)
                val fontLanguageAdapter = binding.sortPanel.languageList.adapter as FontLanguageAdapter?
                if (fontLanguageAdapter != null && fontLanguageAdapter.languages.size != 0) {
                    fontLanguageAdapter.selectLanguage(language)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view; if the top bar has not been laid out yet its height is 0.
        toolbarHeight = requireActivity()
            .findViewById<View>(R.id.designer_top_bar_container)
            .height

        val draggableCategoryAdapter = TextDraggableCategoryAdapter()
        val fontLanguageAdapter = FontLanguageAdapter()
        fontViewModel = ViewModelProvider(this)[FontViewModel::class.java]
        fontFavoriteViewModel = ViewModelProvider(this)[FontFavoriteViewModel::class.java]
        val fontLanguageViewModel = ViewModelProvider(this)[FontLanguageViewModel::class.java]

        draggableCategoryAdapter.listener = TextFontListener(this)
        fontLanguageAdapter.listener = TextFontListener(this)

        val dividerItemDecoration = DividerItemDecoration(
            App.instance.applicationContext,
            DividerItemDecoration.VERTICAL
        )
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(App.instance.applicationContext, R.drawable.shape_language_divider)!!
        )
        binding.sortPanel.languageList.addItemDecoration(dividerItemDecoration)
        binding.sortPanel.languageList.adapter = fontLanguageAdapter
        binding.sortPanel.categoryList.addItemDecoration(EdgeSpacingDecoration())
        binding.sortPanel.categoryList.adapter = draggableCategoryAdapter

        binding.sortPanel.fontPager.registerOnPageChangeCallback(PagerChangeListener(this))

        // The LiveData fields are created only when the view model lacks them, so after view
        // recreation the kept view model keeps its data and the new observers receive its latest
        // value.
        if (fontViewModel.categoriesLiveData == null) fontViewModel.categoriesLiveData = MutableLiveData()
        fontViewModel.categoriesLiveData.observe(
            viewLifecycleOwner,
            FontCategoriesObserver(draggableCategoryAdapter, this)
        )

        if (fontViewModel.categoryFontsLiveData == null) fontViewModel.categoryFontsLiveData = MutableLiveData()
        // Both observers share draggableCategoryAdapter: the strip observer (mode 0) sets its
        // selection, and the pager observer (mode 1) reads that selection to choose the starting
        // page.
        fontViewModel.categoryFontsLiveData.observe(
            viewLifecycleOwner,
            FontCategoriesObserver(this, draggableCategoryAdapter)
        )
        fontViewModel.getSelectedCategory().observe(viewLifecycleOwner, TextFontCallback(this, 2))

        fontViewModel.errorMessageLiveData.observe(viewLifecycleOwner, TextFontCallback(this, 3))
        fontViewModel.serverErrorLiveData.observe(viewLifecycleOwner, TextFontCallback(this, 4))
        // Runs on each view creation, so a recreated view loads fonts again.
        fontViewModel.loadFonts()

        fontLanguageViewModel.languageFiltersLiveData.observe(viewLifecycleOwner, LanguageAdapterObserver(fontLanguageAdapter))

        binding.sortPanel.dragHandle.setOnTouchListener(dragTouchListener)
        binding.sortPanel.closeButton.setOnClickListener(closeListener)
        binding.sortPanel.languageFilterButton.setOnClickListener(languageToggleListener)
        binding.sortPanel.backButton.setOnClickListener(backListener)

        // Posted so the blur behind the panel is taken once it has been laid out and has a real
        // height, as each height change takes it again (BlurHeightUpdateListener).
        postSafely(binding.sortPanel.blurringView)
        brandKitResultLauncher = registerForActivityResult(StartActivityForResultContract(), TextFontListener(this))
    }

    override fun releaseResources() {
        // Nothing to release here
    }

    fun postSafely(view: View) {
        view.post(CallbackRunnable(17, this, view))
    }

    /**
     * Animates from the panel container's current height to the given one with an overshoot, so
     * the value briefly passes the target, and every frame goes to BlurHeightUpdateListener. From
     * 300 to 600 px over 350 ms it goes a little past 600 before settling.
     */
    fun animateHeight(height: Int, listener: AnimatorListenerAdapter?) {
        if (!::binding.isInitialized) return
        val animator = ValueAnimator.ofInt(binding.sortPanel.panelContainer.height, height).apply {
            interpolator = OvershootInterpolator()
            addUpdateListener(BlurHeightUpdateListener(this@FontPanelFragment))
        }
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.duration = 350
        animator.start()
    }

    /**
     * Marks the category at this position in the category strip and scrolls it into view.
     */
    fun selectCategory(position: Int) {
        (binding.sortPanel.categoryList.adapter as TextDraggableCategoryAdapter?)?.setSelectedPosition(position)
        smoothScrollToPosition(position)
    }

    /**
     * Scrolls the category strip, not the pager, and needs the strip to have a layout manager.
     */
    fun smoothScrollToPosition(position: Int) {
        val smoothScroller = SmoothScroller(requireActivity()).apply {
            targetPosition = position
            speed = 300f
        }
        binding.sortPanel.categoryList.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * For motion graphics clips fontIndex picks the entry from fontNames; with two names, index 1
     * gives the second. Missing or other clips give an empty name.
     */
    fun getFontName(): String = when (clipHolder?.timelineClip) {
        is TextClip -> (clipHolder?.timelineClip as TextClip).fontName
        is TimelineMotionGraphicsClip -> (clipHolder?.timelineClip as TimelineMotionGraphicsClip).fontNames[fontIndex]
        else -> ""
    }

    /**
     * Sets the language filter on [FontViewModel] and shows the matching icon on the filter button.
     */
    fun applyLanguageFilter(language: FontLanguageItem.FontLanguage) {
        // The view model gets the filter before the icon changes; every language without its own
        // icon, ALL included, shows the no-filter icon.
        fontViewModel.setLanguage(language)
        when (language) {
            FontLanguageItem.FontLanguage.ENU -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.en_us_font_filter))
            }
            FontLanguageItem.FontLanguage.CHT -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.zh_hant_font_filter))
            }
            FontLanguageItem.FontLanguage.CHS -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.zh_hans_font_filter))
            }
            FontLanguageItem.FontLanguage.JPN -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.ja_jp_font_filter))
            }
            FontLanguageItem.FontLanguage.KOR -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.ko_kr_font_filter))
            }
            else -> {
                binding.sortPanel.languageFilterButton
                    .setImageDrawable(ContextCompat.getDrawable(App.instance.applicationContext,
                        R.drawable.no_font_filter))
            }
        }
    }

    /**
     * A back press in the dummy sub fragment takes the panel from the language list back to the
     * font content.
     */
    class TextToolBackPressListener(
        private val fragment: FontPanelFragment
    ) : DummyToolSubFragment.OnBackPressedListener {

        override fun onDummyToolSubFragmentBackPressed() {
            fragment.setContentVisible(false)
        }
    }

    /**
     * Opens BrandKitActivity through brandKitResultLauncher, so onViewCreated must have registered
     * it first; the result goes to TextFontListener.
     */
    inner class BrandKitClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent()
            intent.setClass(requireActivity(), BrandKitActivity::class.java)
            intent.putExtra("com.torletro.vad.INTENT_ACTIVITY", javaClass.simpleName)
            brandKitResultLauncher.launch(intent)
        }
    }

    companion object {
        /** The first font page (FontPanelClickListener reads it). */
        const val DEFAULT_INDEX = 0

        /** Duration of a panel sliding in or out, in milliseconds. */
        const val PANEL_ANIMATION_DURATION = 200L

        // Runs the callable now if the view is laid out, otherwise after its next layout pass.
        @JvmStatic
        fun runWhenLaidOut(view: View, callable: Callable<*>) {
            if (view.isLaidOut) {
                // Exceptions from an immediate run are printed and swallowed, so callers get no
                // error back.
                try {
                    callable.call()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else view.viewTreeObserver.addOnGlobalLayoutListener(
                LayoutCallbackListener(view, callable)
            )
        }
    }
}
