/*
 * Dialog click handler that stops the running generation job, clears its unfinished results and
 * then reselects the given style in the adapter.
 */
package app.dorvarix

import android.content.DialogInterface
import dorvarix.model.StyleItem
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter

class BgStyleClickListener(
    private val activity: DorvaRixActivity,
    private val adapter: AIProdBgStyleAdapter,
    private val style: StyleItem
) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        activity.mainViewModel.job?.cancel(null)
        activity.removeUnfinishedResults()
        // The style is matched by guid rather than by identity; if no current entry shares that
        // guid, index 0 is selected instead.
        adapter.styles
            .firstOrNull { it.guid == style.guid }
            ?.let { AIProdBgStyleAdapter.selectStyle(adapter, adapter.styles.indexOf(it)) }
            ?: AIProdBgStyleAdapter.selectStyle(adapter, 0)
    }
}
