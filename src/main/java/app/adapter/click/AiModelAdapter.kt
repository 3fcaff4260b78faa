package app.adapter.click

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.data.QuaveRioAIModelAdapterItemData
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolItemViewHolder

/**
 * The model list of the image-to-video model sheet (QuaveRioModelDialog): one caption row per AI
 * model, its icon and name, the selected row marked. A tap hands the row's model and position to
 * [onItemClick] (QuaveRioActionFunction kind 1 moves the selection and closes the sheet).
 */
class AiModelAdapter(private val onItemClick: (Any?, Any?) -> Any?) :
    RecyclerView.Adapter<TextToolItemViewHolder>() {

    var items: List<QuaveRioAIModelAdapterItemData> = emptyList()
    var selectedPosition = -1

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(list: List<QuaveRioAIModelAdapterItemData>, selectedGuid: String) {
        items = list
        selectedPosition = list.indexOfFirst { it.guid == selectedGuid }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextToolItemViewHolder {
        val holder = TextToolItemViewHolder(CaptionBinding.inflate(LayoutInflater.from(parent.context), parent))
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(items[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TextToolItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.titleText.text = item.name
        Glide.with(holder.itemView)
            .load(item.iconURL)
            .placeholder(R.drawable.icon_more_ai_model)
            .error(R.drawable.icon_more_ai_model)
            .into(holder.binding.iconView)
        holder.itemView.isSelected = position == selectedPosition
    }
}
