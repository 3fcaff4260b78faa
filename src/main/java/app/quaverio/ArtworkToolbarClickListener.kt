package app.quaverio

import android.content.Intent
import android.view.View
import app.data.QuaveRioPreferences
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity
import com.torletro.videoaddesigner.shareTo.ExportShareFragment

/**
 * Toolbar of the image-to-video artwork history; kind is the view's place in onCreate. Kinds 0-2
 * are the normal-mode views (share, close, start selecting), 3 and 4 the selection-mode cancel and
 * delete; 5 and 6 are the selection mode's two labels and do nothing.
 */
class ArtworkToolbarClickListener(private val activity: QuaveRioArtworkActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // onShareTo shares the selected artwork, or all of it when none is selected.
                val exportShareFragment = ExportShareFragment.newInstance(true, false, true, true)
                exportShareFragment.show(activity.supportFragmentManager, ExportShareFragment::class.java.simpleName)
            }
            1 -> {
                // As task root (opened from a notification) closing goes to the home screen.
                if (activity.isTaskRoot) {
                    activity.startActivity(Intent(activity, ProjectSelectionActivity::class.java))
                }
                activity.finish()
            }
            2 -> activity.updateLoadingState(true)
            3 -> activity.updateLoadingState(false)
            4 -> {
                val adapter = activity.adapter
                val preferences = QuaveRioPreferences()
                adapter.items.filterIndexed { index, _ -> adapter.selected.getOrNull(index) == true }
                    .forEach { preferences.removeSession(it.session) }
                activity.updateLoadingState(false)
                activity.viewModel.startObserving()
            }
        }
    }
}
