/*
 * An outer list with exactly two fixed rows, each hosting a nested four-column RecyclerView. Row 0
 * shows sampleModelAdapter. Row 1 stacks yourModelAdapter's list and an empty-state view in one
 * FrameLayout. showingEmpty decides which of those two is visible, but it is only applied when row
 * 1 is bound, so the caller must notify row 1 after changing it. Clicking the empty state calls
 * onYourModelEmptyClick.
 */
package talvonix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torletro.videoaddesigner.R

/**
 * 主界面适配器：
 * - 第 0 行：样例模型列表。
 * - 第 1 行：你的模型列表（与空状态叠放在同一容器中）。
 * 通过 showingEmpty 控制第 1 行显示“空状态”还是“模型列表”。
 */
class SampleAdapter(
    private val sampleModelAdapter: CellAdapter,
    private val yourModelAdapter: YourModelAdapter,
    private val onYourModelEmptyClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 是否显示空状态（true=显示空占位，false=显示模型列表） */
    var showingEmpty = true

    /**
     * The position doubles as the view type, so 0 builds SampleHolder and 1 builds EmptyHolder.
     * This only holds while the count stays 2.
     */
    override fun getItemViewType(position: Int) = position

    override fun getItemCount() = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val recyclerView = createRecyclerView(parent)
            SampleHolder(recyclerView)
        } else {
            // The container fills the parent. The list is added before the empty state, so the
            // empty state is drawn above it.
            val root = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val sampleRecyclerView = createRecyclerView(parent)
            val emptyState = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_empty_state, root, false)
            root.addView(sampleRecyclerView)
            root.addView(emptyState)
            EmptyHolder(root, sampleRecyclerView, emptyState)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SampleHolder) {
            // 第 0 行：样例模型列表
            holder.recyclerView.adapter = sampleModelAdapter
        } else if (holder is EmptyHolder) {
            // Keeps a reference to the row-1 holder that was bound most recently.
            this.emptyHolder = holder
            holder.recyclerView.adapter = yourModelAdapter
            holder.emptyState.setOnClickListener { onYourModelEmptyClick() }
            // Exactly one child is shown. isGone removes the list from layout entirely instead of
            // leaving a blank area.
            if (showingEmpty) {
                holder.recyclerView.isGone = true
                holder.emptyState.isVisible = true
            } else {
                holder.recyclerView.isGone = false
                holder.emptyState.isVisible = false
            }
        }
    }

    private var emptyHolder: EmptyHolder? = null

    private class SampleHolder(
        val recyclerView: RecyclerView
    ) : RecyclerView.ViewHolder(recyclerView)

    private class EmptyHolder(
        container: FrameLayout,
        val recyclerView: RecyclerView,
        val emptyState: View
    ) : RecyclerView.ViewHolder(container)

    companion object {
        /**
         * Each nested list fills its row and uses four grid columns. clipToPadding is off so items
         * can draw into the padding. Nested scrolling is disabled so the outer list handles scroll
         * gestures.
         */
        private fun createRecyclerView(parent: ViewGroup): RecyclerView {
            return RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = GridLayoutManager(parent.context, 4)
                clipToPadding = false
                isNestedScrollingEnabled = false
            }
        }
    }
}
