/*
 * Hosts the layer list for one scene: onViewCreated builds the rows from the scene editor, wires
 * the adapter, its listener and drag handling, and restores a pending selection. sceneEditor,
 * sceneIndex and listener have to be set before the view is created. A back-press callback lives
 * only between onResume and onPause, and the fragment stays registered for undo and redo
 * notifications from view creation until onDestroy. commitLayers saves the scene after changes.
 */
package com.torletro.videoaddesigner.toolfragment.layer

import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import app.telrenor.DelegateInvoker
import app.binding.RecyclerItemBinding
import app.decor.SpaceItemDecoration
import app.layer.LayerTouchCallback
import app.pip.SceneEditor

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.PipEffectClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager

import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable

class LayerFragment : ViewDestroyingFragment(), UndoRedoManager.UndoRedoNotification {
    /**
     * An interface to handle layer changed events and send responses.
     */
    interface LayerFragmentListener {
        /**
         * Selects the given unit.
         *
         * @param unit A movie effect clip to be selected.
         */
        fun selectItem(unit: MovieEffectClip)
        /**
         * Notifies when the user return from the layer fragment
         */
        fun onClosedLayerFragment()
        /**
         * Update the thumbnail for the selected scene
         */
        fun updateCurrentThumbnail()
        /**
         * Return the scene player and operate its functions.
         */
        fun getScenePlayer(): ScenePlayer
        /**
         * Obtain the size of the scene view item.
         */
        fun getSceneViewItemSize(): Size
    }

    val toolId = 4
    /** The most rows the layer list is sized to show at once; more rows scroll. */
    val defaultCount = 4
    val adapter = LayerAdapter()

    /**
     * Without an editor the list stays empty and layer moves are ignored.
     */
    var sceneEditor: SceneEditor? = null
    var sceneIndex: Int = -1
    var backPressedCallback : FavoriteCallback? = null
    var listener: VADEditActivity? = null
    /**
     * Selected once the list is filled in onViewCreated; a unit not in the list selects nothing.
     */
    var pendingSelectedUnit: MovieEffectClip? = null
    lateinit var binding: RecyclerItemBinding

    companion object {
        /**
         * Stops playback before marking the scene modified and saving the project, then refreshes
         * the scene thumbnail; without an editor nothing happens.
         */
        @JvmStatic
        fun commitLayers(layerFragment: LayerFragment) {
            val editor = layerFragment.sceneEditor ?: return
            val scenePlayer = layerFragment.listener?.getScenePlayer()
            scenePlayer?.stop()
            editor.setSceneModified(layerFragment.sceneIndex)
            ProjectManager.instance.saveProjectFile(editor, layerFragment.activity)
            layerFragment.listener?.updateCurrentThumbnail()
        }
    }

    override fun releaseResources() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // container is asserted non-null, so the fragment must be attached inside a parent view.
        binding = RecyclerItemBinding.inflate(inflater, container!!)
        return binding.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        UndoRedoManager.instance.removeNotification(this)
    }

    override fun onPause() {
        super.onPause()
        backPressedCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        // A new callback is registered on each resume and removed on pause, so it only handles
        // back presses while the fragment is resumed.
        backPressedCallback = FavoriteCallback(this)
        activity?.onBackPressedDispatcher?.addCallback(
            backPressedCallback!!
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            emptyImage.setOnClickListener(MultiActionClickListener(this@LayerFragment, 25))
        }

        UndoRedoManager.instance.addNotification(this)
        adapter.listener = LayerAdapterListener(this)
        // Without a listener the 0 x 0 default stays, leaving color-pattern rows without
        // thumbnails.
        adapter.sceneSize = listener?.getSceneViewItemSize() ?: adapter.sceneSize

        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.listView.setHasFixedSize(true)
        val verticalSpace = resources.getDimension(R.dimen.thumbnail_layer_dual_divider).toInt()
        binding.listView.addItemDecoration(SpaceItemDecoration(0, verticalSpace))

        // The touch callback gets the adapter, which handles drags through its DraggableAdapter
        // methods.
        val callback = LayerTouchCallback(adapter, DelegateInvoker(this, 17))
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.listView)

        val effectClips = ArrayList<MovieEffectClip>()
        sceneEditor?.let { editor ->
            var sceneItem = editor.buildSceneItem(sceneIndex, false, false)
            val subIndexes = ArrayList(sceneItem.getSubItemIndexSet())
            subIndexes.sort()
            val mainItem = sceneItem.getMainItem()
            mainItem?.let { effectClips.add(it) }
            for (subIndex in subIndexes) {
                val subItems = sceneItem.getSubItems(subIndex)
                subItems?.let {
                    for (subItem in it) {
                        // Only add the valid sub-item except for the PiP items
                        if (subItem.isValid) {
                            val clip = subItem.timelineClip
                            // The double negation skips PipEffectClip clips, so only valid clips
                            // of other kinds are listed.
                            if (!(clip !is PipEffectClip)) continue
                            effectClips.add(subItem)
                        }
                    }
                }
            }
            // Rows were gathered main item first, then sub-items by ascending index; reversing
            // puts the highest index at the top and the main item last, the row
            // LayerAdapter.onItemMove never swaps into.
            effectClips.reverse()

            // Selection and any pending move pair are reset so no old position points into the new
            // rows.
            adapter.selectedPosition = -1
            adapter.srcUnit = null
            adapter.dstUnit = null
            val units = adapter.units
            units.clear()
            units.addAll(effectClips)
            adapter.notifyDataSetChanged()
        }

        // Runs on the list view's message queue.
        if (::binding.isInitialized) {
            val runnable = DeferredUiActionRunnable(this, 9)
            binding.listView.post(runnable)
        }

        pendingSelectedUnit?.let {
            adapter.selectUnit(it)
        }
    }

    override fun undoRedoQueueChanged() {}
    /**
     * The back callback is disabled while undo or redo runs; afterwards the listener is told the
     * fragment closed.
     */
    override fun beforeUndoRedoExecuted() {
        backPressedCallback?.isEnabled = false
    }

    override fun afterUndoRedoExecuted() {
        listener?.onClosedLayerFragment()
    }
}
