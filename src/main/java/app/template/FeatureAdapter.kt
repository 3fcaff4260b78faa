/*
 * Draws a horizontal strip of feature cards from a FeatureList and highlights the card at
 * selectedIndex. onCreateViewHolder inflates each card as a FeatureViewHolder. onBindViewHolder
 * sets the card width, the background color, the selection marker and the badges, then attaches
 * click listeners that carry this adapter, the bound position and the data. Selection state lives
 * only in selectedIndex and is read while binding, so a new value appears on a card only after
 * that card is bound again.
 */
package app.template

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaCardBinding2
import app.quaverio.QuaveRioActionFunction
import com.torletro.videoaddesigner.App
import com.google.android.material.card.MaterialCardView
import com.google.gson.annotations.SerializedName

class FeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Adapter position of the highlighted card. It starts at 0, so the first feature is selected
     * before any click.
     */
    @JvmField var selectedIndex = 0
    /**
     * FeatureList adds its entries in its constructor, so the list is full as soon as the adapter
     * exists.
     */
    val features = FeatureList()
    @JvmField var listener: QuaveRioActionFunction? = null
    
    override fun getItemCount(): Int {
        return features.size
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as FeatureViewHolder
        val data = features[position]
        holder.title.text = data.name
        
        val itemView = holder.card
        // The cast assumes the card's parent is a ConstraintLayout, because the layout params come
        // from that parent.
        val param = itemView.layoutParams as ConstraintLayout.LayoutParams
        // getDimension returns pixels as a float, and toInt truncates it, so 88.7 becomes 88.
        param.width = App.appResources().getDimension(2131101066).toInt()
        itemView.layoutParams = param
        // The selected card takes its own hex color. The others share one color resource.
        // Color.parseColor throws IllegalArgumentException if the hex string is malformed.
        itemView.setCardBackgroundColor(
            ColorStateList.valueOf(
                if (selectedIndex == position)
                    Color.parseColor(data.selectedColorHex)
                else
                    App.instance.applicationContext.getColor(2131035084)
            )
        )
        
        val selected = selectedIndex == position
        holder.icon.isSelected = selected
        
        // A null icon leaves the view's background unchanged.
        data.icon?.let {
            holder.icon.setBackgroundResource(it)
        }
        
        // Two listeners are bound, one on the card with 0 and one on the root with 1. Each
        // captures the position at bind time.
        itemView.setOnClickListener(ItemSelectClickListener(this, position, data, 0))
        holder.root.setOnClickListener(ItemSelectClickListener(this, position, data, 1))
        
        holder.selectedView.visibility = if (selected) View.VISIBLE else View.GONE
        holder.newBadge.visibility = if (data.showNewIcon) View.VISIBLE else View.GONE
        holder.hotBadge.visibility = if (data.showHotIcon) View.VISIBLE else View.GONE
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val li = LayoutInflater.from(parent.context)
        return FeatureViewHolder(MediaCardBinding2.inflate(li, parent))
    }
    
    /**
     * Gson field names for one feature. Only showHotIcon is mutable.
     */
    data class FeatureData(
        @SerializedName(value = "icon") val icon: Int?,
        @SerializedName(value = "name") val name: String,
        @SerializedName(value = "new") val showNewIcon: Boolean,
        @SerializedName(value = "hot") var showHotIcon: Boolean,
        @SerializedName(value = "selectedColorHex") val selectedColorHex: String,
        @SerializedName(value = "logName") val logName: String
    )
    
    class FeatureViewHolder(
        binding: MediaCardBinding2
    ) : RecyclerView.ViewHolder(binding.root) {
        // ConstraintLayout
        val root: ConstraintLayout = binding.root
        
        // MaterialCardView
        val card: MaterialCardView = binding.featureCardView
        
        // ImageView
        val icon: ImageView = binding.featureIcon
        
        // TextView
        val title: TextView = binding.featureTitle
        
        // ImageView
        val newBadge: ImageView = binding.newBadgeImageView
        
        // ImageView
        val hotBadge: ImageView = binding.hotBadgeImageView
        
        // ImageView
        val selectedView: ImageView = binding.featureSelectedView
    }
}
