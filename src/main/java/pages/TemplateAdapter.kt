package pages

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import model.TemplateItem

/**
 * The cards of one category's templates: each card shows the template's picture for the
 * category's aspect ratio. filtered says the list already went through the page's filters.
 */
class TemplateAdapter(val aspectRatio: String?) : RecyclerView.Adapter<TemplateAdapter.CardHolder>() {
    val templates = ArrayList<TemplateItem>()
    var filtered = false

    class CardHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun updateTemplates(templates: List<TemplateItem>, filtered: Boolean) {
        this.templates.clear()
        this.templates.addAll(templates)
        this.filtered = filtered
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.adjustViewBounds = true
        return CardHolder(image)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        Glide.with(holder.image).load(templates[position].thumbnail(aspectRatio)).into(holder.image)
    }

    override fun getItemCount(): Int = templates.size
}
