/*
 * Shows search keywords as rows, each with a delete icon. setSearchList replaces the whole list
 * and redraws every row. Each bind hands the row and its icon to StringClickListener, with modes 0
 * and 1 and that row's keyword.
 */
package app.template

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextItemBinding2
import com.torletro.videoaddesigner.activity.SearchKeywordHandler

class SearchListAdapter : RecyclerView.Adapter<SearchListAdapter.SearchViewHolder>() {
    /**
     * Clears before adding, so duplicates in searchList stay but nothing from the old list
     * remains; an empty list leaves zero rows.
     */
    fun setSearchList(searchList: List<String>) {
        items.clear()
        items.addAll(searchList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val keyword = items[position]
        holder.searchText.text = keyword
        // The delete icon shows only when a SearchKeywordHandler is set; with callback null it is
        // gone and takes no layout space.
        holder.deleteIcon.isGone = (callback == null)
        holder.searchItemView.setOnClickListener(
            StringClickListener(this, keyword, 0)
        )
        holder.deleteIcon.setOnClickListener(
            StringClickListener(this, keyword, 1)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val binding = TextItemBinding2.inflate(LayoutInflater.from(parent.context), parent)
        return SearchViewHolder(binding)
    }

    class SearchViewHolder(binding: TextItemBinding2) : RecyclerView.ViewHolder(binding.root) {
        val searchItemView: ConstraintLayout = binding.searchItemView
        val searchText: TextView = binding.searchText
        val deleteIcon: ImageView = binding.searchDelete
    }

    @JvmField var onSearchSelected: ((keyword: String) -> Unit)? = null
    @JvmField var callback: SearchKeywordHandler? = null
    /**
     * The adapter owns this list; change it through setSearchList so notifyDataSetChanged runs
     * after the change.
     */
    val items = ArrayList<String>()
}
