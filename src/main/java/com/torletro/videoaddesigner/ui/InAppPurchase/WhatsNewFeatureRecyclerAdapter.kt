/*
 * Binds a list of WhatsNewFeature items to cards in a RecyclerView. Each card shows a title, a
 * description, an action button and one media form chosen by the item's type: a video with an
 * optional thumbnail, a single image, or a before/after comparison built from two decoded bitmaps.
 * Each bind first hides the placeholder, image and comparison views, then shows only those the
 * type needs, so a reused card keeps nothing from its earlier item. Comparison bitmaps are
 * released both before new ones are set and when a card is recycled.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.util.beforeAfterView.BeforeAfterView
import app.quaverio.MediaPreparedListener
import peldetix.resources.ItemClickListener

class WhatsNewFeatureRecyclerAdapter(
    val items: ArrayList<WhatsNewFeature>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder from the parent; onBindViewHolder reads it, which relies on
     * RecyclerView creating a holder before binding one.
     */
    lateinit var context: Context
    var listener: WhatsNewItemListener? = null

    interface Listener {
        fun onItemsSelectedAt(position: Int)
    }

    class WhatsNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoView: VideoView = itemView.findViewById(R.id.whats_new_feature_video)
        val videoPlaceholder: View = itemView.findViewById(R.id.whats_new_feature_video_placeholder)
        val imageView: ImageView = itemView.findViewById(R.id.whats_new_feature_image)
        val beforeAfterView: BeforeAfterView = itemView.findViewById(R.id.before_after_image)
        val titleView: TextView = itemView.findViewById(R.id.whats_new_feature_title)
        val descriptionView: TextView = itemView.findViewById(R.id.whats_new_feature_description)
        val actionButton: TextView = itemView.findViewById(R.id.whats_new_feature_action_button)

        init {
            SpringAnimation(itemView, DynamicAnimation.SCROLL_X).apply {
                spring = SpringForce().apply {
                    finalPosition = 0f
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_induc_whats_new_feature_card, parent, false)
        return WhatsNewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as WhatsNewViewHolder
        // getItemCount returns items.size, so position is always below it and the modulo leaves it
        // unchanged; an empty list gets no binds, so the modulo never divides by zero.
        val item = items[position % items.size]
        holder.titleView.text = item.title
        holder.descriptionView.text = item.description
        // Each bind sets a new ItemClickListener, replacing the card's earlier one; it carries
        // this adapter, the item index and the value 5.
        holder.actionButton.setOnClickListener(ItemClickListener(this, position % items.size, 5))

        holder.videoPlaceholder.visibility = View.GONE
        holder.imageView.visibility = View.GONE
        holder.beforeAfterView.visibility = View.GONE

        when (item.type) {
            WhatsNewFeature.FeatureType.Video -> {
                // Views of the other types are hidden above, so a recycled card shows only the
                // views this type makes visible.
                holder.videoPlaceholder.visibility = View.VISIBLE
                val videoPath = "android.resource://" + context.packageName + "/" + item.imageResId
                val mediaController = MediaController(context)
                holder.videoView.apply {
                    mediaController.setAnchorView(this)
                    setMediaController(null)
                    setVideoURI(Uri.parse(videoPath))
                    setZOrderMediaOverlay(true)
                    setOnPreparedListener(MediaPreparedListener(holder, 4))
                }
                // A zero thumbnailResId means no thumbnail: the image view stays hidden.
                if (item.thumbnailResId != 0) {
                    holder.imageView.visibility = View.VISIBLE
                    holder.imageView.setImageResource(item.thumbnailResId)
                }
            }
            WhatsNewFeature.FeatureType.Image -> {
                holder.imageView.visibility = View.VISIBLE
                holder.imageView.setImageResource(item.imageResId)
            }
            WhatsNewFeature.FeatureType.ComparisonImage -> {
                holder.beforeAfterView.visibility = View.VISIBLE
                
                // For comparison items, imageResId supplies the before bitmap and thumbnailResId
                // the after bitmap.
                val imageId = item.imageResId
                val thumbnailId = item.thumbnailResId
                // Both bitmaps are decoded in full on every bind, on the thread that binds.
                val beforeBitmap = BitmapFactory.decodeResource(context.resources, imageId)
                val afterBitmap = BitmapFactory.decodeResource(context.resources, thumbnailId)
                
                // recycleBitmaps runs while the view still holds the earlier pair; the new pair is
                // assigned only afterwards, and invalidate redraws with it.
                holder.beforeAfterView.apply {
                    // Recycle existing bitmaps
                    recycleBitmaps()
                    
                    // Set the appropriate images
                    this.beforeBitmap = beforeBitmap
                    this.afterBitmap = afterBitmap
                    
                    // Force redraw
                    invalidate()
                }
            }
        }
    }

    /**
     * Releases the before/after bitmaps when a view is recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The holder's comparison bitmaps are released once the card leaves the screen; binding a
        // comparison item again decodes them afresh.
        super.onViewRecycled(holder)
        val holder = holder as WhatsNewViewHolder
        
        // Clean up bitmaps when view is recycled
        holder.beforeAfterView?.recycleBitmaps()
    }

    /**
     * The adapter uses the caller's list directly, so later changes to items show up only after
     * the adapter is notified.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
