package com.torletro.videoaddesigner.toolfragment.colorpalette

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerLayoutBinding
import app.quaverio.TouchDispatcher
import app.color.ColorUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.toolfragment.colorpalette.adapter.ColorPaletteAdapter
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.RatioItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ColorPaletteListenerImp
import app.sticker.listeners.ToolStateObserver
import app.palette.ColorPaletteItem
import app.palette.PaletteViewModel
import app.ui.scroll.FirstDividerItemDecoration

/**
 * A fragment for choosing a color palette.
 */
class ColorPaletteFragment : ViewDestroyingFragment() {

  var binding: RecyclerLayoutBinding? = null
  private val touchListener = TouchDispatcher(this, 16)
  var sceneProvider: ToolListenerSceneProvider? = null
  var initialY: Float = 0f
  var dragStartY: Float = 0f

  var colorSelectedListener: ColorPaletteListenerImp? = null


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = RecyclerLayoutBinding.inflate(inflater, container)
    return binding?.rootLayout!!
  }

  override fun onDestroy() {
    super.onDestroy()
    // References to the scene provider and listener are dropped so the destroyed fragment does not
    // keep them.
    sceneProvider = null

    colorSelectedListener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val adapter = ColorPaletteAdapter()
    val paletteViewModel = ViewModelProvider(this).get(PaletteViewModel::class.java)
    binding!!.list.adapter = adapter
    binding!!.list.layoutManager = RatioItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, "1:1")
    val itemDecoration = FirstDividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
    val dividerDrawable = context?.let { ContextCompat.getDrawable(it, R.drawable.divider_shape) }
    dividerDrawable?.let {
      itemDecoration.drawable = it
    }
    binding!!.list.addItemDecoration(itemDecoration)
    adapter.selectionListener = ColorPaletteSelectionListener(this)

    // When the project defines its own palette options, they are shown as given and no scene
    // colors or presets are added.
    val paletteOptions = sceneProvider?.getSceneEditor()?.projectItem?.paletteOptions

    if (!paletteOptions.isNullOrEmpty()) {
      val items = paletteOptions.map { ColorPaletteItem(it) }
      paletteViewModel.mutableState.setValue(items)
    }
    else {
      // Both the accent and the scene palette are capped at five colors, so the size below is at
      // most five.
      paletteViewModel.selectedAccent = sceneProvider?.getSceneEditor()?.projectItem?.paletteColors?.toList()?.take(5)
        ?.let { ColorPaletteItem(it) }
      paletteViewModel.selectedPalette = sceneProvider?.getSceneEditor()?.representativeColors?.toList()?.take(5)
        ?.let { ColorPaletteItem(it) }
      // With no scene palette the size defaults to 2, selecting the two-color presets; an empty
      // scene palette gives 0 and falls to the five-color group.
      val size = paletteViewModel.selectedPalette?.colors?.size ?: 2
      // Presets are picked with the same color count as the scene palette, so the indexed
      // comparison below lines up color for color.
      var zeroPalettes = when (size) {
        1 -> paletteViewModel.solidPalettes
        2 -> paletteViewModel.gradientPalettes
        3 -> paletteViewModel.tripleColorPalettes
        4 -> paletteViewModel.quadColorPalettes
        else -> paletteViewModel.fiveColorPalettes
      }.toMutableList()
      // Drop presets that look the same as the palette taken from the scene
      paletteViewModel.selectedPalette?.let { other ->
        zeroPalettes = zeroPalettes.toMutableList()
        val removeIterator = zeroPalettes.iterator()
        while (removeIterator.hasNext()) {
          val next = removeIterator.next()
          // A preset is dropped only when the scene palette has colors and every color lies within
          // a CIE2000 distance of 11.1 of the scene color at the same index; one farther color keeps it.
          if (other.colors.isNotEmpty() && other.colors.foldIndexed(true) { index, acc, color ->
              acc && ColorUtils.colorDistance(
                color,
                next.colors[index],
                ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000
              ) <= 11.1f
            }
          ) removeIterator.remove()
        }
        // Added after filtering, so the scene palette is never removed by matching itself.
        zeroPalettes.add(0, other)
      }
      // Inserted at index 0 after the scene palette, so the final order is accent, scene palette,
      // then presets.
      paletteViewModel.selectedAccent?.let { firstItem -> zeroPalettes.add(0, firstItem) }
      paletteViewModel.mutableState.setValue(zeroPalettes)
    }

    paletteViewModel.mutableState.observe(
      viewLifecycleOwner, ToolStateObserver(adapter, 4, paletteOptions, this))


    binding!!.content.setOnTouchListener(touchListener)
    binding!!.image.setOnClickListener(MultiActionClickListener(this, 18))

  }

  /**
   * An interface for listeners of color selection.
   */
  fun interface ColorPaletteListener {

    /**
     * Reports that a color palette was selected.
     *
     * @param newColors Colors of the selected palette.
     * @param position The position of [newColors] in [allColors].
     * @param allColors All color palettes available for selection.
     */
    fun onColorSelected(newColors: List<Int>, position: Int, allColors: List<List<Int>>)
  }

  /**
   * The palette goes (the phone's back, its own back, a drag down): Play and its word, hidden while
   * it is open (GlobalToolListenerImp.onColorPaletteClicked), show again.
   */
  override fun releaseResources() {
    (activity as? VADEditActivity)?.binding?.let {
      it.preview.visibility = View.VISIBLE
      it.root.findViewById<View>(R.id.preview_label).visibility = View.VISIBLE
    }
  }
}
