/*
 * Builds the home page's category rows in code, each a vertical layout with a title over a
 * horizontal card list. Binding a row makes a fresh TemplateAdapter from the category's aspect
 * ratio and the templates templateMap holds for its id, so templates that arrive later only show
 * once the row is bound again.
 */
package pages

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shareable.ShareableCategoryMetaData
import com.torletro.videoaddesigner.shareable.ShareableViewModel
import model.TemplateItem

/**
 * The rows of the home page, one a category: its name over a row of its templates' cards.
 * templateMap holds each category's templates as they arrive; viewModel gives a category's
 * aspect ratio.
 */
class HomeAdapter : RecyclerView.Adapter<HomeAdapter.RowHolder>() {
    /**
     * Row positions index this list, and getItemCount follows its size.
     */
    var categories: List<ShareableCategoryMetaData> = ArrayList()
    val templateMap = HashMap<Long, List<TemplateItem>>()
    var viewModel: ShareableViewModel? = null

    class RowHolder(view: LinearLayout, val title: TextView, val cards: RecyclerView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(parent.context)
        val cards = RecyclerView(parent.context)
        cards.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        row.addView(title)
        row.addView(cards)
        return RowHolder(row, title, cards)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val category = categories[position]
        holder.title.text = category.name
        // A null viewModel gives a null ratio, which TemplateItem.thumbnail treats as vertical.
        val adapter = TemplateAdapter(viewModel?.getAspectRatio(category.id))
        // A category with no entry yet shows an empty row; false marks the list as not filtered.
        adapter.updateTemplates(templateMap[category.id] ?: emptyList(), false)
        holder.cards.adapter = adapter
    }

    override fun getItemCount(): Int = categories.size
}
