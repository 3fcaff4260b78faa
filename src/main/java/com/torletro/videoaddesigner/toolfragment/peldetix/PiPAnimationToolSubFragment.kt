/*
 * Shows a picker for picture-in-picture animations: a horizontal card list of animations above a
 * horizontal category strip, with IN and OUT tabs that choose which direction is being edited.
 * onViewCreated does several things in order. It raises the scene through the hosting activity and
 * tells toolListener the fragment was created for timelineUnit. It then wires both lists, seeds
 * the two LiveData values of the PipAnimationCatalog view model and observes them for the view's
 * lifetime, and finally selects the IN tab. toolListener, sceneProvider and timelineUnit are
 * expected before the view exists; onDestroy clears them, and releaseResources lowers the scene
 * again.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.telrenor.SingleTargetCallbackDispatcher
import app.telrenor.SingleTargetDispatchTask
import app.telrenor.ToolTouchListener
import app.binding.ListScreenBinding6
import app.decor.EdgeSpacingDecoration
import app.dialogs.ActionCallbackHandler
import app.editing.commands.PiPAnimationToolListenerImpl
import app.pip.trim.AnimationDirection
import app.pip.trim.CategoryClickScroller
import app.pip.trim.LiveDataFunctionObserver
import app.pip.trim.PiPAnimationClickListener
import app.pip.trim.PiPAnimationScrollListener
import app.settings.viewmodel.PipAnimationCatalog
import app.ui.scroll.SmoothScroller
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class PiPAnimationToolSubFragment : ViewDestroyingFragment(), ToolSubFragment {
    /**
     * Set in onCreateView; every binding!! below assumes onCreateView has already run.
     */
    var binding: ListScreenBinding6? = null

    lateinit var viewModel: PipAnimationCatalog

    /**
     * Created once per fragment, so it survives view recreation; scrollToAnimation reads its items
     * by position to find each card's category.
     */
    val adapter = PiPAnimationAdapter()

    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    var timelineUnit : MovieEffectClip? = null
    /**
     * updateDirectionTabs sets this, and each new view resets it to IN.
     */
    var animationDirection = AnimationDirection.IN

    /**
     * Gets onFragmentCreated with timelineUnit in onViewCreated and onFragmentDestroy in
     * onDestroy, after which it is dropped.
     */
    var toolListener : PiPAnimationToolListenerImpl? = null

    var sceneProvider : ToolListenerSceneProvider? = null

    /**
     * Lowers the scene only when the activity is a ToolListenerSceneProvider that reports the
     * scene raised, undoing moveUpScene(true) from onViewCreated.
     */
    override fun releaseResources() {
        if (activity is ToolListenerSceneProvider && (activity as ToolListenerSceneProvider).isSceneMovedUp) {
            if (activity is ToolListenerSceneProvider) {
                (activity as ToolListenerSceneProvider).moveUpScene(false)
            }
        }
    }

    /**
     * Returns true in every case; the edit mode is left untouched when sceneProvider or its layout
     * info provider is null.
     */
    override fun onBackPressed(): Boolean {
        sceneProvider?.sceneViewLayoutInfoProvider?.editMode =
            SceneLayoutInfoProvider.SceneEditMode.EDIT

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ListScreenBinding6.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The scene stays raised while the picker is shown; releaseResources lowers it.
        if (activity is ToolListenerSceneProvider) {
            (activity as ToolListenerSceneProvider).moveUpScene(true)
        }

        // Runs before any list is wired, and timelineUnit may still be null here.
        toolListener?.onFragmentCreated(timelineUnit)

        binding!!.cardRecycler.adapter = adapter
        binding!!.cardRecycler.layoutManager = layoutManager
        adapter.listener =
            AnimationSelectionListener(
                this
            )

        val categoryAdapter =
            PiPAnimationCategoryAdapter()
        val categoryLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding!!.subRecycler.adapter = categoryAdapter
        binding!!.subRecycler.layoutManager = categoryLayoutManager
        // Only the category strip gets the edge spacing; the card list has none.
        binding!!.subRecycler.addItemDecoration(EdgeSpacingDecoration())

        categoryAdapter.listener =
            CategoryClickScroller(this, categoryLayoutManager)

        // Scoped to this fragment, so the same catalog instance survives view recreation for as
        // long as the fragment lives.
        viewModel = ViewModelProvider(this).get(PipAnimationCatalog::class.java)
        // Every new view writes the same eleven categories, in this fixed order, before the
        // observer is attached, so the observer gets this list as soon as the view's lifecycle is
        // active.
        viewModel.animationsLiveData.value = viewModel.run {
            listOf(
                wipeCategory,
                brushCategory,
                fragmentsCategory,
                glitchCategory,
                linesCategory,
                dropletCategory,
                dissolveCategory,
                shapesCategory,
                plainShapeCategory1,
                plainShapeCategory2,
                rippleCategory
            )
        }
        viewModel.animationsLiveData.observe(viewLifecycleOwner,LiveDataFunctionObserver(
            ActionCallbackHandler(categoryAdapter,
                1,this,categoryLayoutManager)
        ))
        // Seeds the pending list with the catalog's full animation list; both observers are bound
        // to viewLifecycleOwner, so they are removed with the view and each new view adds a fresh
        // pair.
        viewModel.pendingLiveData.value = viewModel.animations
        viewModel.pendingLiveData.observe(viewLifecycleOwner,LiveDataFunctionObserver(
            SingleTargetCallbackDispatcher(this, 6)
        ))

        binding!!.logo.setOnClickListener(
            PiPAnimationClickListener(
                this,
                0
            )
        )
        binding!!.topLayout.setOnTouchListener(ToolTouchListener(2))
        binding!!.cardRecycler.addOnScrollListener(PiPAnimationScrollListener(this, categoryAdapter, categoryLayoutManager))
        binding!!.placeholder.titleText.setOnClickListener(
            PiPAnimationClickListener(
                this,
                1
            )
        )
        binding!!.placeholder.descText.setOnClickListener(
            PiPAnimationClickListener(
                this,
                2
            )
        )

        // Each view starts on the IN tab, which also resets animationDirection.
        updateDirectionTabs(AnimationDirection.IN)
    }

    override fun onDestroyView() {
        // The adapter and layout manager outlive the view, so they are detached here to stop them
        // holding the destroyed RecyclerView.
        binding?.cardRecycler?.adapter = null
        binding?.cardRecycler?.layoutManager = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        toolListener?.onFragmentDestroy()
        toolListener = null
        sceneProvider = null
        timelineUnit = null
    }


    /**
     * Selects exactly one of the two tab texts. The selected one is coloured textEnabled and the
     * other textDisabled; for OUT, descText is selected and enabled while titleText gets
     * textDisabled. A task is then posted on the root view, so it runs later on the main thread
     * rather than inside this call.
     */
    fun updateDirectionTabs(newDirection: AnimationDirection) {
        animationDirection = newDirection

        when (newDirection) {
            AnimationDirection.IN -> {
                binding!!.placeholder.titleText.isSelected = true
                binding!!.placeholder.descText.isSelected = false
            }
            AnimationDirection.OUT -> {
                binding!!.placeholder.titleText.isSelected = false
                binding!!.placeholder.descText.isSelected = true
            }
        }

        binding!!.placeholder.titleText.setTextColor(
            resources.getColor(
                if (binding!!.placeholder.titleText.isSelected) R.color.textEnabled
                else R.color.textDisabled
            )
        )
        binding!!.placeholder.descText.setTextColor(
            resources.getColor(
                if (binding!!.placeholder.descText.isSelected) R.color.textEnabled
                else R.color.textDisabled
            )
        )

        binding!!.root.post(SingleTargetDispatchTask(this, 4))
    }

    /**
     * position must be a valid index into adapter.items. A negative positionOf result is clamped
     * to 0, so a category that is not found maps to the first category.
     */
    fun scrollToAnimation(position: Int) {
        if (binding!!.subRecycler.adapter is PiPAnimationCategoryAdapter) {
            val categoryAdapter = binding!!.subRecycler.adapter as PiPAnimationCategoryAdapter
            val adapterPosition = Math.max(
                0,
                categoryAdapter.positionOf(
                    adapter.items[position].categoryData.categoryRes
                )
            )

            // Does nothing when that category is already selected, so repeated calls for cards in
            // one category start no new scroll.
            if (categoryAdapter.selectedPosition != adapterPosition) {
                SmoothScroller(context).let {
                    it.speed = 150f

                    it.targetPosition = adapterPosition
                    binding!!.subRecycler.layoutManager?.startSmoothScroll(it)

                    categoryAdapter.updateSelection(adapterPosition)
                }
            }
        }
    }

    /**
     * Host callbacks for creation and destruction of the picker and for a change of the IN or OUT
     * animation name on timelineUnit; newAnimation may be null.
     */
    interface PiPAnimationToolListener {
        fun onFragmentCreated(timelineUnit : MovieEffectClip?)
        fun onInAnimationChanged(
            timelineUnit: MovieEffectClip?,
            newAnimation: String?
        )

        fun onOutAnimationChanged(
            timelineUnit: MovieEffectClip?,
            newAnimation: String?
        )

        fun onFragmentDestroy()
    }

    companion object
}
