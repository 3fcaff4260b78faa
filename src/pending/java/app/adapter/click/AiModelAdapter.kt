package app.adapter.click

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.QuaveRioAIModelAdapterItemData
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R

/**
 * The image-to-video model list of QuaveRioModelDialog: each model's icon, name and description,
 * the selected one checked. A tap hands (model, position) to onItemClick, which moves the
 * selection.
 */
class AiModelAdapter(private val onItemClick: (Any?, Any?) -> Any?) :
    RecyclerView.Adapter<AiModelAdapter.ModelViewHolder>() {

    class ModelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ai_model_icon)
        val name: TextView = view.findViewById(R.id.ai_model_name)
        val description: TextView = view.findViewById(R.id.ai_model_description)
        val check: ImageView = view.findViewById(R.id.ai_model_check)
    }

    var items: List<QuaveRioAIModelAdapterItemData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** -1 while no model is selected. */
    var selectedPosition = -1

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder =
        ModelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_model, parent, false))

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.description.text = item.description
        Glide.with(holder.icon).load(item.iconURL).into(holder.icon)
        holder.check.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) onItemClick(items[current], current)
        }
    }
}
