/*
 * Shows a fixed list of four background options, each as a card with an icon, a label and an
 * optional "hot" badge. onCreateViewHolder inflates every card as a BackgroundViewHolder.
 * onBindViewHolder fills that card from the entry at the same position and sets a click listener
 * that carries this adapter and the bound item.
 */
package app.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import bratevex.ui.DispatchingClickListener
import app.telrenor.SingleTargetCallbackDispatcher
import app.binding.CardItemBinding15

class BackgroundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * One card's data: string and drawable resource ids, whether the hot badge is shown, and the
     * feature the card stands for.
     */
    class BackgroundItem(
        val labelRes: Int,
        val iconRes: Int,
        val showHotTag: Boolean,
        val featureType: AiFeatureType
    )
    
    /**
     * The list order is the on-screen order, and getItemCount reads this list's size directly.
     */
    val backgrounds = mutableListOf(
        BackgroundItem(2131756542, 2131166935, false, AiFeatureType.REMOVE_BACKGROUND),
        BackgroundItem(2131756540, 2131166933, true, AiFeatureType.AI_PRODUCT_BACKGROUND),
        BackgroundItem(2131756544, 2131166936, false, AiFeatureType.WHITE_BACKGROUND),
        BackgroundItem(2131756541, 2131166934, false, AiFeatureType.BLUR_BACKGROUND)
    )
    
    var listener: SingleTargetCallbackDispatcher? = null
    
    override fun getItemCount(): Int = backgrounds.size
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns BackgroundViewHolder.
        val vh = holder as BackgroundViewHolder
        val item = backgrounds[position]
        vh.image.setImageResource(item.iconRes)
        vh.title.setText(item.labelRes)
        // GONE rather than INVISIBLE, so cards without the badge keep no empty space for it.
        vh.hotTag.setVisibility(if (item.showHotTag) View.VISIBLE else View.GONE)
        
        // The listener is replaced on every bind, so a recycled card always reports the item it
        // currently shows.
        vh.root.setOnClickListener(DispatchingClickListener(12, this, item))
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val li = LayoutInflater.from(parent.context)
        return BackgroundViewHolder(CardItemBinding15.inflate(li, parent))
    }
    
    class BackgroundViewHolder(
        binding: CardItemBinding15
    ) : RecyclerView.ViewHolder(binding.root) {
        // ImageView
        val image: ImageView = binding.image
        
        // TextView
        val title: TextView = binding.title
        
        // ImageView
        val hotTag: ImageView = binding.hotTag
        
        // ConstraintLayout
        val root: ConstraintLayout = binding.root
    }
}
