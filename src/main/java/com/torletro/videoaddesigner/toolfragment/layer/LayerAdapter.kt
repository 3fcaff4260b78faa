/*
 * Shows the scene's layer clips in a RecyclerView and tracks which row is selected, drawing each
 * row as text, a loaded image or a generated bitmap depending on the clip kind. Drags arrive in
 * order: onItemDrag records the start row, each onItemMove swaps two rows and keeps the pair in
 * srcUnit and dstUnit, and onItemUpdate consumes that pair once and hands it to the listener.
 * Selection and reordering leave the adapter only through the listener.
 */
package com.torletro.videoaddesigner.toolfragment.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.background.CrashReporter
import app.binding.ImageItemBinding4
import app.layer.LayerItemClickListener
import app.layer.LayerViewHolder

import com.bumptech.glide.Glide
import com.torletro.cheetah.movie.ColorPatternClip
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.videoaddesigner.App

import java.util.Collections

class LayerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableAdapter {
    /**
     * An interface to define the behavior of the [LayerAdapter].
     */
    interface LayerListener {
        /**
         * Handles an operation when a [LayerAdapter] item is modified.
         *
         * @param unit A movie effect clip to be changed.
         */
        fun editItem(unit: MovieEffectClip)

        /**
         * Handles the normal selection operation of the [LayerAdapter].
         *
         * @param unit A movie effect clip used to render additional UI on the scene player.
         */
        fun selectItem(unit: MovieEffectClip)

        /**
         * Updates the layer order of the [MovieEffectClip] and scene file when the list is modified.
         */
        fun onItemMove(srcUnit: MovieEffectClip, dstUnit: MovieEffectClip)
    }

    /**
     * Rows from top to bottom; LayerFragment refills this list directly and places the main item
     * last.
     */
    val units = ArrayList<MovieEffectClip>()
    var listener: LayerAdapterListener? = null
    /**
     * Pair from the latest swap; each onItemMove overwrites both and onItemUpdate clears them, so
     * null means no move is pending.
     */
    var srcUnit: MovieEffectClip? = null
    var dstUnit: MovieEffectClip? = null
    /**
     * Row where the current drag began, or -1 before any drag.
     */
    var draggedPosition = -1
    /**
     * Highlighted row, or -1; only this row gets the selected divider and a visible right icon.
     */
    var selectedPosition = -1
    /**
     * Scene size in pixels that turns a color pattern's fractional size into a thumbnail size; at
     * the default 0 x 0 those rows get no bitmap.
     */
    var sceneSize: Size = Size(0, 0)

    /**
     * Finds the row equal to the item and rebinds both the old and new selected rows; an item not
     * in units changes nothing.
     */
    fun selectUnit(item: MovieEffectClip) {
        // Locate the unit in the list
        val index = units.indexOfFirst { it == item }

        // Check if the item exists
        if (index != -1) {
            // Deselect the previously selected item
            val previousSelectedPosition = selectedPosition
            selectedPosition = index

            // Notify adapter to refresh the view for old and new selected positions
            notifyItemChanged(previousSelectedPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun getItemCount(): Int {
        return units.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder creating only LayerViewHolder.
        val viewHolder = holder as LayerViewHolder
        val unit = units[position]
        val effectClip = unit.timelineClip
        val isTextType = ClipTypeChecker.isTitle(effectClip)
        val binding = viewHolder.binding
        binding.divider.isSelected = selectedPosition == position
        binding.rightIcon.visibility = if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
        binding.leftIcon.visibility = if (isTextType) View.INVISIBLE else View.VISIBLE
        binding.titleText.visibility = if (isTextType) View.VISIBLE else View.GONE
        val valueText = binding.valueText
        // Holders are recycled, so text and image are cleared first; otherwise a row could keep
        // the previous clip's content.
        valueText.text = ""
        val actionIcon = binding.actionIcon
        actionIcon.setImageDrawable(null)
        if (effectClip is TextClip) {
            // Text Clip
            valueText.visibility = View.VISIBLE
            actionIcon.visibility = View.GONE
            valueText.text = effectClip.text
            valueText.setTextColor(effectClip.faceColor)
            // White text would vanish on a white row, so it gets a dark gray backing.
            valueText.setBackgroundColor(if (effectClip.faceColor == Color.WHITE) Color.parseColor("#5F6368") else Color.TRANSPARENT)
        } else if (ClipTypeChecker.isSlideshowClip(effectClip)) {
            // Slideshow
            valueText.visibility = View.GONE
            actionIcon.visibility = View.VISIBLE
            val pipEffectClip = effectClip as TimelinePiPClip
            val image = pipEffectClip.imageData
            // No image data or still mode shows the clip's own file; otherwise one frame stands
            // for the sequence.
            if (image == null || image.stillMode) {
                // Still mode
                Glide.with(App.instance!!.applicationContext)
                    .load(pipEffectClip.filePath)
                    .into(actionIcon)
            } else {
                // Motion mode
                var representPosition = image.stillIndex
                if (representPosition < 0 && image.imageCount > 0) {
                    // Take the 1/2 frame as representative when stillIndex is not set yet.
                    representPosition = image.imageCount / 2
                }
                // Covers an out-of-range stillIndex and an empty sequence: stillIndex -1 with 7
                // frames picks frame 3, while 0 frames loads nothing.
                if (representPosition in 0 until image.imageCount) {
                    val representFramePath = image.getFilePath(representPosition)
                    Glide.with(App.instance!!.applicationContext)
                        .load(representFramePath)
                        .into(actionIcon)
                }
            }
        } else if (ClipTypeChecker.isGifClip(effectClip)) {
            // Gif
            valueText.visibility = View.GONE
            actionIcon.visibility = View.VISIBLE
            val pipEffectClip = effectClip as TimelinePiPClip
            Glide.with(App.instance!!.applicationContext)
                .load(pipEffectClip.filePath)
                .into(actionIcon)
        } else if (ClipTypeChecker.isAnimatedClip(effectClip)) {
            // Video
            valueText.visibility = View.GONE
            actionIcon.visibility = View.VISIBLE
            val pipEffectClip = effectClip as TimelinePiPClip
            Glide.with(App.instance!!.applicationContext)
                .load(pipEffectClip.filePath)
                .into(actionIcon)
        } else if (effectClip is TimelinePiPClip && effectClip is ColorPatternClip && effectClip.isColorPattern) {
            // Color pattern
            valueText.visibility = View.GONE
            actionIcon.visibility = View.VISIBLE
            val pip = effectClip
            val colorPattern = pip.colorPattern
            val clipColor = colorPattern.backgroundColor
            val firstTransform = pip.firstTransform
            // The transform's width and height are scene fractions: 0.5 x 0.25 on a 1080 x 1920
            // scene gives a 540 x 480 swatch in the background color.
            val width = firstTransform.width * sceneSize.width
            val height = firstTransform.height * sceneSize.height
            var resultBitmap: Bitmap? = null
            // A side under one pixel after truncation, as with an unset sceneSize, is logged and
            // leaves the icon without an image.
            if (width.toInt() > 0 && height.toInt() > 0) {
                resultBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resultBitmap)
                val tempPaint = Paint()
                tempPaint.color = clipColor
                canvas.drawRect(0f, 0f, width, height, tempPaint)
            } else {
                val message = "LayerAdapter safeCreateBitmap (color): invalid size / width = ${width}, height = ${height}"
                (CrashReporter.logMessage(message))
            }
            actionIcon.setImageBitmap(resultBitmap)
        } else if (effectClip is MotionGraphicsClip) {
            // Animated sticker: rendered from its cut bitmap or its title text.
            val motionGraphicsClip = effectClip
            val titleCount = motionGraphicsClip.titleCount
            // A title count of zero shows a cropped image; any titles switch the row to text.
            if (titleCount == 0) {
                // Animated sticker
                valueText.visibility = View.GONE
                actionIcon.visibility = View.VISIBLE
                val cut = motionGraphicsClip.cut
                if (cut != null) {
                    val cutBitmap = cut.representationBitmap
                    if (cutBitmap != null && !cutBitmap.isRecycled) {
                        val first = cutBitmap.width
                        val second = cutBitmap.height
                        val unit2 = motionGraphicsClip.updateCoordinates(first, second)
                        if (unit2 != null) {
                            val clipWidth = (unit2.width * first).toInt()
                            val clipHeight = (unit2.height * second).toInt()
                            // The box is scaled by the bitmap size: on 200 x 100 with size 0.5 x
                            // 0.4 centered at 0.5, 0.5, the crop is 100 x 40 starting at 50, 30.
                            val baseX = unit2.centerX * first - clipWidth / 2
                            val baseY = unit2.centerY * second - clipHeight / 2
                            val x = baseX.toInt()
                            val y = baseY.toInt()
                            var listImage: Bitmap? = null
                            // Bitmap.createBitmap throws for a region outside its source, so
                            // out-of-range boxes are logged and skipped instead.
                            if (x >= 0 && y >= 0 && x + clipWidth <= cutBitmap.width && y + clipHeight <= cutBitmap.height) {
                                listImage = Bitmap.createBitmap(cutBitmap, x, y, clipWidth, clipHeight)
                            } else {
                                val message = "LayerAdapter safeCreateBitmap: invalid coordinate x=$x, y=$y, width=${clipWidth}, height=${clipHeight}"
                                (CrashReporter.logMessage(message))
                            }

                            if (listImage != null) {
                                Glide.with(App.instance!!.applicationContext)
                                    .`as`(Drawable::class.java)
                                    .load(listImage)
                                    .into(actionIcon)
                            }
                        }
                    }
                }
            } else {
                // Title: Text
                val text = motionGraphicsClip.titleText
                // A title clip without text leaves the row's text empty.
                if (text != null) {
                    valueText.visibility = View.VISIBLE
                    actionIcon.visibility = View.GONE
                    valueText.text = text
                    // Only the first title's fill color is used, its float channels scaled to
                    // 0..255: 1.0, 0.5, 0.0 becomes 255, 128, 0.
                    val layerBase = motionGraphicsClip.graphics.getTitleInfo(0)
                    var color = 0
                    if (layerBase != null) {
                        val colors = layerBase.fillColor
                        val redFloat = colors[0]
                        val greenFloat = colors[1]
                        val blueFloat = colors[2]

                        val redInt = Math.round(redFloat * 255)
                        val greenInt = Math.round(greenFloat * 255)
                        val blueInt = Math.round(blueFloat * 255)

                        color = Color.rgb(redInt, greenInt, blueInt)
                    }
                    valueText.setTextColor(color)
                    valueText.setBackgroundColor(if (color == Color.WHITE) Color.parseColor("#5F6368") else Color.TRANSPARENT)
                }
            }
        }
        // The last argument selects the click action.
        binding.rootView.setOnClickListener(LayerItemClickListener(this, unit, 0))
        // The right icon is invisible on unselected rows, so only the selected row's icon takes
        // clicks.
        binding.rightIcon.setOnClickListener(LayerItemClickListener(this, unit, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ImageItemBinding4.inflate(LayoutInflater.from(parent.context), parent)

        return LayerViewHolder(binding)
    }

    /**
     * Sets selectedPosition without notifying the adapter, so the highlight shows at the next
     * bind, and lets the listener show the clip on the scene player.
     */
    override fun onItemDrag(position: Int) {
        // Update the index of dragged item.
        draggedPosition = position
        selectedPosition = position

        // Render the selected item on sceneplayer
        val unit = units[position]
        listener?.selectItem(unit)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int, updateData: Boolean) {
        // The last row, where LayerFragment puts the main item, is never a target: with 5 rows a
        // move to 4 is ignored and a move to 3 goes through.
        if (units.size - 1 <= toPosition) {
            return
        }

        // Update the data index of destination.
        srcUnit = units[fromPosition]
        dstUnit = units[toPosition]
        Collections.swap(units, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * The pair is taken and cleared first, so a second call does nothing. A drag ending at its
     * start row stops here; otherwise the selection follows the dragged unit and the listener
     * reorders the scene with the last swapped pair.
     */
    override fun onItemUpdate() {
        val srcUnit = srcUnit ?: return
        val dstUnit = dstUnit ?: return
        this.srcUnit = null
        this.dstUnit = null

        // Update the selected position of layer list.
        val position = units.indexOfFirst { it == srcUnit }
        if (draggedPosition == position) {
            return
        }
        selectedPosition = position
        listener?.onItemMove(srcUnit, dstUnit)
    }
}
