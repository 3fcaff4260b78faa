/*
 * Turns processing, failed and succeeded counts into the badge: it is hidden when the total is
 * zero, shows succeeded/total, and picks a sync, error or done icon in that priority. shownFlag
 * records that processing was seen.
 */
package app.launcher

import android.view.View
import app.mylibrary.CustomSnackbar
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class BadgeCountCollector(
    private val fragment: DefaultFragment,
    private val shownFlag: Ref.BooleanRef
) : FlowCollector<Triple<Int, Int, Int>> {
    override suspend fun emit(value: Triple<Int, Int, Int>) {
        val (a, b, c) = value
        val total = a + b + c
        fragment.binding.list3.visibility = if (total > 0) View.VISIBLE else View.GONE
        fragment.binding.label7.text = "$c/$total"
        val iconRes = when {
            a > 0 -> R.drawable.ic_sync_24dp
            b > 0 -> R.drawable.ic_error_24dp
            else -> R.drawable.ic_done_24dp
        }
        Glide.with(fragment.binding.icon3).load(iconRes).into(fragment.binding.icon3)
        if (a > 0) {
            shownFlag.element = true
        } else if (shownFlag.element && b == 0 && c > 0) {
            shownFlag.element = false
            CustomSnackbar.showSnackbar(fragment.binding.root, fragment.binding.icon1)
        }
    }
}
