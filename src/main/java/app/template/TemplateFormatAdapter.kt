/*
 * Shows the TemplateFormatList entries as cards in a RecyclerView. Each bind fills a
 * FormatViewHolder's title and icon, attaches an AdapterClickListener carrying that position and
 * item, and decides whether the new badge shows. The badge needs three things: the item's
 * showNewIcon flag, the magazine category, and a magazine new-icon preference that is still 0.
 */
package app.template

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextCardBinding
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil
import com.google.android.material.card.MaterialCardView
import app.quaverio.AdapterClickListener
import app.quaverio.QuaveRioActionFunction

class TemplateFormatAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: QuaveRioActionFunction? = null

    /**
     * Filled once, when the adapter is made; an adapter position is the list index, so
     * getItemCount and items[position] agree.
     */
    val items: TemplateFormatList = TemplateFormatList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateViewHolder.
        val vh = holder.let { it as FormatViewHolder }
        val item = items[position]
        vh.title.text = item.name
        item.icon?.let {
            vh.icon.setBackgroundResource(it)
        }
        vh.cardView.setOnClickListener(
            AdapterClickListener(
                this,
                position,
                item,
                12
            )
        )
        val newIcon = vh.newBadge
        when {
            item.showNewIcon -> {
                // Preferences are read again on each bind of a showNewIcon item.
                val prefs =
                    PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                // Example: a magazine item with showNewIcon, while the MAGAZINE key reads 0 or is
                // missing (default 0), reaches VISIBLE; any other category or a nonzero value
                // hides the badge.
                if (item.category != App.getResString(R.string.format_magazine_category) ||
                    prefs.getInt(
                        NewIconSharedPreferenceUtil.NewIconFeature.MAGAZINE.key,
                        0
                    ) != 0
                ) {
                    // Hide the badge before returning so a recycled holder does not keep a stale
                    // badge state.
                    newIcon.visibility = GONE
                    return
                }
                newIcon.visibility = VISIBLE
            }
            else -> newIcon.visibility = GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = TextCardBinding.inflate(LayoutInflater.from(parent.context), parent)
        return FormatViewHolder(holder)
    }

    class FormatViewHolder(binding: TextCardBinding): RecyclerView.ViewHolder(binding.root) {
        val cardView: MaterialCardView = binding.projectFormatCardView
        val icon: ImageView = binding.projectFormatIcon
        val title: TextView = binding.projectFormatTitle
        val newBadge: ImageView = binding.newBadgeImageView
    }
}
