/*
 * Shows templates from a BackgroundAdapter in a two-column grid on the project selection screen.
 * The view is inflated in onCreateView, and the list is configured in onViewCreated, once the
 * binding exists.
 */
package app.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.telrenor.SingleTargetCallbackDispatcher
import app.binding.ListScreenBinding
import app.template.BackgroundAdapter
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class TemplateGridFragment : ViewDestroyingFragment() {
    private lateinit var binding: ListScreenBinding
    private lateinit var activity: ProjectSelectionActivity
    private val adapter = BackgroundAdapter()

    /**
     * Nothing to release: the adapter belongs to this instance alone.
     */
    override fun releaseResources() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListScreenBinding.inflate(layoutInflater, container)
        activity = getActivity() as ProjectSelectionActivity
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click events from the adapter go through the shared dispatcher.
        adapter.listener = SingleTargetCallbackDispatcher(this, 20)
        binding.listView.layoutManager = GridLayoutManager(activity, 2)
        // setPadding takes raw pixels, so this horizontal inset changes with screen density.
        binding.listView.setPadding(16, 0, 16, 0)
        binding.listView.adapter = adapter
        // Sizes are treated as independent of adapter contents, which avoids relayout when items
        // change.
        binding.listView.setHasFixedSize(true)
    }

    companion object
}
