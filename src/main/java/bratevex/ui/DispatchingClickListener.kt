package bratevex.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TagListAdapter
import app.background.FontInfoItem
import app.background.ProjectSettingsItem
import app.background.SourceInfo
import app.preview.ListItemModel
import app.share.ShareAdapter
import app.template.BackgroundAdapter
import app.template.SocialTemplateCategoryAdapter
import app.templatesearch.TemplateFilterItem
import com.torletro.videoaddesigner.toolfragment.cutouttool.adapter.CutoutToolAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.FavoriteClipAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFormatFilterAdapter
import pixabay.ItemInfo

/**
 * Click listener shared by several lists: kind picks what the click does with first and second,
 * the adapter and the bound item in the order the list passes them.
 */
class DispatchingClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (first as ShareAdapter).shareHelper?.invoke(second)
            // The OK of the AI text page's error message closes the message (as the other message
            // dialogs' OK do); the page stays as the failed try left it.
            3 -> (first as DialogFragment).dismiss()
            // A video's play icon in the pickers previews it as the device tab's does (onClickPlayButton):
            // a favourite (4) its file; a stock (5) or Pixabay (7) one from its address on the source.
            4 -> (first as FavoriteClipAdapter).callback.onClickPlayButton(second as SourceInfo)
            5 -> play(view, (first as ProjectSettingsItem).info!!.displaySizes!!.first { it.name == "preview" }.uri)
            7 -> play(view, ItemInfo.downloadUrl((first as FontInfoItem).info!!, true))
            // The left dialog button closes the dialog, then runs its action (as the right button's
            // DialogDismissRunClickListener does).
            8 -> {
                (first as Dialog).dismiss()
                (second as Runnable?)?.run()
            }
            12 -> (first as BackgroundAdapter).listener?.invoke(second)
            13 -> (first as SocialTemplateCategoryAdapter).clickListener?.invoke(second)
            16 -> (second as TemplateFormatFilterAdapter).listener?.onItemSelected(first as TemplateFilterItem)
            // A tapped tool becomes the selection and the old one is redrawn unselected; the
            // listener gets both positions and the tool's label, and redraws or reverts the new one.
            22 -> {
                val adapter = first as CutoutToolAdapter
                val position = (second as RecyclerView.ViewHolder).adapterPosition
                val previousPosition = adapter.selectedPosition
                adapter.selectedPosition = position
                adapter.notifyItemChanged(previousPosition)
                adapter.listener?.onItemClicked(previousPosition, position, (adapter.items[position] as ListItemModel).label)
            }
            // The icon on a tag removes that tag.
            20 -> {
                val adapter = first as TagListAdapter
                val index = adapter.tags.indexOf(second as String)
                if (index >= 0) {
                    adapter.tags.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }
    }

    private fun play(view: View, url: String?) =
        view.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
}
