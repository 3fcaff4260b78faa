/*
 * Shows the tool panel for one bound clip. onBindTimelineUnit stores the clip, its extra info and
 * a scene provider. The view then offers a tool list driven by TextToolViewModel, plus buttons
 * that duplicate the clip or move its order backward or frontward through the listener. Every
 * button handler returns early until a scene provider is bound, and order buttons do nothing while
 * the scene is previewing. Button enabling comes from the scene editor's neighbor flags and is
 * refreshed on each UndoRedoManager queue change. That notification is added in onViewCreated and
 * removed in onDestroy.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.pip.ClipOrder
import app.pip.trim.DispatchListener
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextToolViewModel
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import app.binding.ContentLayoutBinding
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment.SpacingItemDecoration

class TextToolFragment3 : ViewDestroyingFragment(),
  MotionGraphicsToolFragment {
  var binding: ContentLayoutBinding? = null

  @JvmField var listener: MotionGraphicsTextToolListener? = null

  private var clip: MovieEffectClip? = null
  private var clipInfo: ClipExtraInfo? = null
  private var sceneProvider: ToolListenerSceneProvider? = null

  private val defaultScale = 4.5f

  /** The most tool items the list shows at once (ChangeObserver kind 2); as in the scene edit tool, a half item hints that more scroll. */
  val maxVisibleItems = 4.5f

  companion object {}

  private val undoRedoListener: UndoRedoManager.UndoRedoNotification =
    object : UndoRedoManager.UndoRedoNotification {
      override fun beforeUndoRedoExecuted() {
      }

      override fun afterUndoRedoExecuted() {
      }

      override fun undoRedoQueueChanged() {
        updateButtons()
      }
    }

  /**
   * Enables the backward pair and the frontward pair from the neighbor flags of the clip at the
   * current scene index. Does nothing while no scene provider is bound.
   */
  private fun updateButtons() {
    val sceneProvider = sceneProvider ?: return
    val frameIndex = sceneProvider.currentSceneInfo.sceneIndex.get()
    sceneProvider.sceneEditor.getNeighborFlags(clip, frameIndex).let { capability ->
      binding!!.innerBinding.apply {
        undoButton.isEnabled = capability.isBackwardEnabled
        redoButton.isEnabled = capability.isFrontwardEnabled

        undoAltButton.isEnabled = capability.isBackwardEnabled
        redoAltButton.isEnabled = capability.isFrontwardEnabled
      }
    }
  }

  override val toolListener: MotionGraphicsTextToolListener?
    get() = listener

  /** The bound clip, by the name the tool item clicks use. */
  val textItem: MovieEffectClip?
    get() = clip

  /**
   * 0 before a scene provider is bound.
   */
  val sceneIndex: Int
    get() = sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0

  /**
   * Size(0, 0) before a scene provider is bound.
   */
  val previewSize: Size
    get() = sceneProvider?.sceneViewItemSize ?: Size(0, 0)

  /** Closes the tool sub-fragment open in the sub tool container, if there is one. */
  fun hideSubTools() {
    val subFragInStack = activity?.supportFragmentManager?.findFragmentById(R.id.toolSubFragmentContainer)
    // The sub tool is closed through an activity back press, not a fragment transaction.
    if (subFragInStack is ToolSubFragment) {
      (activity as? ComponentActivity)?.onBackPressed()
    }
  }

  override fun releaseResources() {
  }

  override fun onBindTimelineUnit(
    timelineUnit: MovieEffectClip,
    clipExtraInfo: ClipExtraInfo,
    occurrance: Int,
    sceneProvider: ToolListenerSceneProvider
  ) {
    // When the fragment is attached, an open sub tool is closed before the fields switch to the
    // new clip.
    if (isAdded) {
      val fragManager = activity?.supportFragmentManager
      val subFragInStack =
        fragManager?.findFragmentById(R.id.toolSubFragmentContainer)
      if (subFragInStack is ToolSubFragment) {
        (activity as? ComponentActivity)?.onBackPressed()
      }
    }

    this.clip = timelineUnit
    this.clipInfo = clipExtraInfo
    this.sceneProvider = sceneProvider
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = ContentLayoutBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    val textToolAdapter = TextToolAdapter()

    // Both lookups use this fragment's ViewModelStore with the same class, so they return one
    // shared TextToolViewModel.
    val viewModel = ViewModelProvider(this)[TextToolViewModel::class.java]
    val itemsViewModel = ViewModelProvider(this)[TextToolViewModel::class.java]

    // The minimal item set is posted, then preference state is synced, then the same set is
    // filtered. The observer below watches filteredItemsData.
    itemsViewModel.postFilteredMainItems(itemsViewModel.minimalItems)

    itemsViewModel.syncItemsFromPreferences()

    viewModel.applyFilter(viewModel.minimalItems)

    // Each emission replaces the whole list and redraws every row.
    viewModel.filteredItemsData.observe(viewLifecycleOwner,
      Observer { items ->
        textToolAdapter.items = items
        textToolAdapter.notifyDataSetChanged()
      })

    binding!!.list.addItemDecoration(SpacingItemDecoration())

    binding!!.list.adapter = textToolAdapter
    // Item clicks go through DispatchListener with this fragment and the adapter.
    textToolAdapter.itemListener = DispatchListener(0, this, textToolAdapter)

    // Duplicates the bound clip only once a scene provider exists.
    binding!!.image.setOnClickListener {
      val sceneProvider = sceneProvider ?: return@setOnClickListener
      listener?.onDuplicated(clip)
    }
    binding!!.innerBinding.apply {
      undoButton.setOnClickListener {
        val sceneProvider = sceneProvider ?: return@setOnClickListener
        if (sceneProvider.isPreviewing) {
          return@setOnClickListener
        }

        listener?.onOrderChanged(clip, ClipOrder.BACKWARD)
      }

      redoButton.setOnClickListener {
        val sceneProvider = sceneProvider ?: return@setOnClickListener
        if (sceneProvider.isPreviewing) {
          return@setOnClickListener
        }

        listener?.onOrderChanged(clip, ClipOrder.FRONTWARD)
      }

      undoAltButton.setOnClickListener {
        val sceneProvider = sceneProvider ?: return@setOnClickListener
        if (sceneProvider.isPreviewing) {
          return@setOnClickListener
        }

        listener?.onOrderChanged(clip, ClipOrder.BACKWARD)
      }

      redoAltButton.setOnClickListener {
        val sceneProvider = sceneProvider ?: return@setOnClickListener
        if (sceneProvider.isPreviewing) {
          return@setOnClickListener
        }

        listener?.onOrderChanged(clip, ClipOrder.FRONTWARD)
      }
    }

    UndoRedoManager.instance.addNotification(undoRedoListener)
  }

  /**
   * The previous listener gets onDestroy before it is replaced. On the first call there is none to
   * notify.
   */
  override fun setMotionGraphicsTextToolListener(
    listener: MotionGraphicsTextToolListener
  ) {
    this.listener?.onDestroy()
    this.listener = listener
  }

  /**
   * Drops the listener, clip, info and scene provider, and stops undo/redo queue notifications.
   */
  override fun onDestroy() {
    super.onDestroy()

    listener = null

    clip = null
    clipInfo = null
    sceneProvider = null

    UndoRedoManager.instance.removeNotification(undoRedoListener)
  }
}
