package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.content.Intent
import android.view.View
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.credit.ui.CreditUsageGroupAdapter
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ShareableTemplatePagerAdapter
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment
import com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder.ColorPaletteViewHolder
import app.template.PopularTemplateAdapter
import app.template.TemplateAdapter

/**
 * Click listener shared by several screens: action picks what the click does to target (and arg,
 * where the screen passes one).
 */
class MultiActionClickListener(val target: Any, val action: Int, val arg: Any?) : View.OnClickListener {
    constructor(target: Any, action: Int) : this(target, action, null)

    constructor(target: Any, arg: Any) : this(target, -1, arg)

    override fun onClick(view: View) {
        when (action) {
            1 -> (target as MessageDialogFragment).dismiss()
            // The see all button at the end of the home's row of templates opens the whole category.
            4 -> (target as PopularTemplateAdapter).activity?.invoke()
            // The tile at the end of a social row's templates opens the row's category.
            7 -> (target as TemplateAdapter).let { it.sizeProvider?.invoke(it.cachedKey) }
            // The title shown over an empty template list is the "find template" button.
            8 -> (target as ShareableTemplatePagerAdapter).listener?.onFindTemplateButtonClicked()
            // The group header opens or closes the group's detail rows.
            13 -> {
                val holder = target as CreditUsageGroupAdapter.GroupViewHolder
                val expand = holder.detailList.visibility != View.VISIBLE
                holder.detailList.visibility = if (expand) View.VISIBLE else View.GONE
                holder.arrowIcon.rotation = if (expand) 180f else 0f
            }
            // The play button plays or pauses the preview.
            14 -> {
                val videoView = (target as SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder).videoView
                if (videoView.isPlaying) videoView.pause() else videoView.start()
            }
            // The colour palette's back button closes the palette as its drag-down does.
            18 -> (target as ColorPaletteFragment).activity?.onBackPressed()
            // The switch icon of the selected palette moves each colour one place on.
            19 -> {
                val holder = target as ColorPaletteViewHolder
                holder.switchListener?.onSwitchColor(holder.colors.drop(1) + holder.colors.take(1))
            }
            // The remaining credits open the credit shop.
            17 -> {
                val context = target as Context
                context.startActivity(Intent(context, CreditShopActivity::class.java))
            }
        }
    }
}
