/*
 * Collects storage-usage snapshots from a flow and shows each one as a percentage in the
 * fragment's progress bar and its text labels. The colours and warning text change with how full
 * the storage is: red at 100 percent or more, amber above 95, and the default look otherwise. Each
 * emission fully sets the tint, label4 colour and label5 visibility, so the last snapshot decides
 * the look.
 */
package app.launcher

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import app.mylibrary.ProgressSnapshot
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.ceil

/** Shows each progress snapshot in the fragment's progress bar and labels. */
class CloudStorageUsageCollector(private val fragment: DefaultFragment) : FlowCollector<ProgressSnapshot?> {

    override suspend fun emit(value: ProgressSnapshot?) {
        // A null snapshot leaves the previous display unchanged.
        val snapshot = value ?: return

        val done = snapshot.used
        val total = snapshot.total
        // ceil rounds up, so 1 used of 1000 shows 1 rather than 0. The clamp caps used-over-total
        // at 100, and a total of 0 gives 0 without dividing.
        val pct = if (total > 0L) ceil(done * 100.0 / total).toInt().coerceIn(0, 100) else 0

        fragment.binding.progressBar.progress = pct

        val doneStr = fragment.formatSize(done)
        val totalStr = fragment.formatSize(total)
        fragment.binding.label4.text = fragment.getString(2131757402, doneStr, totalStr)

        when {
            // The ≥100 case must come first, or the >95 branch would also catch a full bar.
            pct >= 100 -> {
                fragment.binding.progressBar.progressTintList =
                    ColorStateList.valueOf(Color.parseColor("#EF4444"))
                fragment.binding.label4.setTextColor(Color.parseColor("#EF4444"))
                fragment.binding.label5.visibility = View.VISIBLE
                fragment.binding.label5.text = fragment.getString(2131757401)
                fragment.binding.label5.setTextColor(Color.parseColor("#EF4444"))
            }
            pct > 95 -> {
                fragment.binding.progressBar.progressTintList =
                    ColorStateList.valueOf(Color.parseColor("#F59E0B"))
                fragment.binding.label4.setTextColor(Color.parseColor("#F59E0B"))
                fragment.binding.label5.visibility = View.VISIBLE
                fragment.binding.label5.text = fragment.getString(2131757400)
                fragment.binding.label5.setTextColor(Color.parseColor("#F59E0B"))
            }
            else -> {
                // A null tint restores the bar's default colour; label5 keeps its old text but is
                // hidden.
                fragment.binding.progressBar.progressTintList = null
                fragment.binding.label4.setTextColor(Color.BLACK)
                fragment.binding.label5.visibility = View.GONE
            }
        }
    }
}
