/*
 * LiveData observer that loads a new item list into PeldeTixAdapter and gives the tool
 * RecyclerView a horizontal VisibleItemsLinearLayoutManager sized to the item count. Both modes
 * run the same code.
 */
package app.pip.trim

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager

internal class ShadowBorderToolListObserver(
    private val peldeTixAdapter: PeldeTixAdapter,
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment,
    private val mode: Int
) : Observer<Any> {
    override fun onChanged(t: Any) {
        when (mode) {
            0 -> mode2_onChanged(t)
            else -> mode1_onChanged(t)
        }
    }

    /**
     * Shows the new items and sizes the layout manager to their count.
     */
    fun mode1_onChanged(t: Any) {
        val frag = PiPShadowBorderFrag
        val adapter = peldeTixAdapter
        // Throws ClassCastException if the emitted value is not a List.
        val list = t as List<*>

        adapter.items = list
        // A full refresh; items are not diffed.
        adapter.notifyDataSetChanged()

        // A new layout manager is created on every change; with five items it receives 5.
        frag.binding!!.toolRecyclerView.layoutManager = VisibleItemsLinearLayoutManager(
            frag.context,
            LinearLayoutManager.HORIZONTAL,
            false,
            list.size
        )
    }

    fun mode2_onChanged(t: Any) {
        mode1_onChanged(t)
    }
}
