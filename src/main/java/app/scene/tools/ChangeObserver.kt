/*
 * Updates a tool panel's horizontal list each time the observed value changes, choosing the update
 * by the integer kind passed in. Each branch casts owner and payload to the fragment and adapter
 * it expects. In kinds 3 and 5 the roles are swapped, so owner is the adapter and payload the
 * fragment, and a pairing that does not match throws ClassCastException. Most branches install a
 * VisibleItemsLinearLayoutManager sized to a visible item count, hand the new list to the adapter
 * and call notifyDataSetChanged. The last branch also shows overlay layouts on VADEditActivity and
 * moves its guidelines to line up with specific tool items.
 */
package app.scene.tools

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.TipKeys
import app.preview.ListItemModel
import app.filter.ui.FragmentRunnable
import app.filter.ui.LutFilterInfo
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.notice.NoticeFragment
import com.torletro.videoaddesigner.notice.NoticeItemAdapter
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment
import com.torletro.videoaddesigner.toolfragment.cutouttool.adapter.CutoutToolAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.globaltool.GlobalToolFragment
import com.torletro.videoaddesigner.toolfragment.globaltool.adapter.GlobalToolAdapter
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.adapter.SceneEditToolAdapter
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment3
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter
import kotlin.math.min

class ChangeObserver(
        private val kind: Int,
        val owner: Any,
        val payload: Any) : Observer<Any?> {
    /**
     * Every branch expects t to be a list. Kind 1 passes it on to NoticeFragment.updateNotices,
     * and any kind other than 0 to 5 takes the else branch.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                owner as SceneEditToolFragment
                payload as SceneEditToolAdapter
                val datas = t as List<*>
                // More than 4.5 items means five or more, so the list overflows and the trailing
                // view is hidden; with three items it stays visible.
                owner.binding.trailingView.visibility = if (datas.size.toFloat() > 4.5f) View.GONE else View.VISIBLE
                // Caps the shown count at four and a half items, so seven items leave half an item
                // peeking at the edge, while three items give exactly 3.
                val visibleCount = min(4.5f, datas.size.toFloat())
                owner.binding.sceneEditToolRecyclerView.layoutManager = VisibleItemsLinearLayoutManager(owner.context,
                    LinearLayoutManager.HORIZONTAL, false, visibleCount)
                payload.items = datas
                payload.notifyDataSetChanged()
            }
            1 -> {
                owner as NoticeFragment
                payload as NoticeItemAdapter
                owner.updateNotices(payload, t as List<*>)
            }
            2 -> {
                owner as TextToolFragment3
                payload as TextToolAdapter
                val datas = t as List<*>
                val velocity = (LinearLayoutManager.HORIZONTAL)
                // The count is capped by the fragment's maxVisibleItems. When the list holds more
                // items than that, the end margin drops to 0 so the list runs to the edge;
                // otherwise it mirrors the start margin.
                val visibleCount = min(datas.size.toFloat(), owner.maxVisibleItems)
                owner.binding!!.list.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    marginEnd = if (datas.size.toFloat() > owner.maxVisibleItems) 0 else marginStart
                }
                owner.binding!!.list.layoutManager = VisibleItemsLinearLayoutManager(owner.context,
                    velocity, false, visibleCount)
                payload.items = datas
                payload.notifyDataSetChanged()
                owner.binding!!.list.scrollToPosition(-1)
            }
            3 -> {
                // Here the adapter arrives as owner and the fragment as payload, and the layout
                // manager always shows 4.5 items whatever the list size.
                payload as BriteVanSubFragment
                owner as PeldeTixAdapter
                owner.items = t as List<*>
                owner.notifyDataSetChanged()
                payload.binding!!.recyclerView.layoutManager = VisibleItemsLinearLayoutManager(payload.context,
                    LinearLayoutManager.HORIZONTAL, false, 4.5f)
            }
            4 -> {
                payload as CutoutToolAdapter
                owner as CutoutFragment
                // Every item is shown at once, so the visible count equals the list size.
                owner.binding.recyclerView.layoutManager = VisibleItemsLinearLayoutManager(owner.context,
                    LinearLayoutManager.HORIZONTAL, false, (t as List<*>).size.toFloat())
                // Selects the last item; on an empty list lastIndex is -1.
                payload.selectedPosition = t.lastIndex
                payload.items = t as MutableList<Any>
                payload.notifyDataSetChanged()
            }
            5 -> {
                payload as FilterFragment
                owner as FilterAdapter
                owner.items = t as List<LutFilterInfo>
                owner.notifyDataSetChanged()
                // The runnable is posted only when filters arrived, and it runs later on the main
                // thread, after this callback returns.
                if ((t as List<*>).isNotEmpty()) {
                    payload.binding.rootView.post(FragmentRunnable(payload, 0))
                }
            }
            else -> {
                owner as GlobalToolFragment
                payload as GlobalToolAdapter
                val datas = t as List<ListItemModel>
                // Up to 5.5 items are visible, so with eight tools the guideline maths below
                // divides by 5.5.
                val k = 5.5f
                val visibleCount = min(k, datas.size.toFloat())
                owner.binding.recyclerView.layoutManager = VisibleItemsLinearLayoutManager(owner.context,
                    LinearLayoutManager.HORIZONTAL, false, visibleCount)
                payload.items = datas
                payload.notifyDataSetChanged()

                // Any stored deep_link_function value counts as a deep link and leaves both
                // overlay layouts untouched.
                val bDeepLink = owner.preferences.getString("deep_link_function", null) != null

                // The tip flag of the current project type; an unset flag counts as true.
                val bShowTutorial = (owner.isBlankProject && PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).getBoolean(
                    TipKeys.tipBlankProjectReplaceMedia, true)) ||
                        (!owner.isBlankProject && PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).getBoolean(
                    TipKeys.tipTemplateProjectReplaceMedia, true))

                // Another host activity, or none while detached, has no layouts to update here.
                val activityBinding = (owner.activity as? VADEditActivity)?.binding ?: return
                if (!bDeepLink) {
                    // The footer layout takes precedence; the action layout is shown only when no
                    // footer is wanted and the tip for this project type is still on.
                    if (owner.showFooterLayout) {
                        activityBinding.footerLayout.visibility = View.VISIBLE
                    } else if (bShowTutorial) {
                        activityBinding.actionLayout.visibility = View.VISIBLE
                    }
                }

                if (owner.activity is VADEditActivity) {
                    // Each search below starts from the previous result, so a missing label reuses
                    // the last found position, or 0 for the first search.
                    var position = 0
                    for (item in datas) {
                        if (item.label == R.string.guide_function_item_action_guide) {
                            position = datas.indexOf(item)
                            break
                        }
                    }
                    val actionParams = activityBinding.actionGuideline.layoutParams as ConstraintLayout.LayoutParams
                    // Centres the guideline on the item as a fraction of the visible count; an
                    // item at position 2 with 5.5 visible gives 2.5 / 5.5, about 0.45.
                    actionParams.guidePercent = (position + 0.5f) / visibleCount
                    activityBinding.actionGuideline.layoutParams = actionParams
                    for (item in datas) {
                        if (item.label == R.string.guide_function_item_guide) {
                            position = datas.indexOf(item)
                            break
                        }
                    }
                    val sideGuideline = activityBinding.sideGuideline
                    val sideParams = sideGuideline.layoutParams as ConstraintLayout.LayoutParams
                    sideParams.guidePercent = (position + 0.5f) / visibleCount
                    sideGuideline.layoutParams = sideParams
                    for (item in datas) {
                        if (item.label == R.string.guide_function_item_preview_guide) {
                            position = datas.indexOf(item)
                            break
                        }
                    }
                    val topGuideline = activityBinding.topGuideline
                    val topParams = topGuideline.layoutParams as ConstraintLayout.LayoutParams
                    // Without the 0.5 offset this guideline sits at the item's leading edge, so
                    // position 2 gives 2 / 5.5, about 0.36.
                    topParams.guidePercent = position / visibleCount
                    topGuideline.layoutParams = topParams
                }
            }
        }
    }
}
