package app.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.ArrayList;
import java.util.Comparator;

import app.background.VideoTemplate;
import app.binding.ListPanelBinding2;
import storage.ThreadUtils;

/**
 * The page the cloud library opens to pick saved projects for the cloud (back-stack entry
 * "cloud_promeo_picker"): the projects in a staggered grid in selection mode, with the number
 * picked in the title.
 */
public final class CloudProjectFragment extends Fragment {
    /** The grid's adapter while the page is shown; the selection listener reads it. */
    public static ProjectGridAdapter projectAdapter;

    public ListPanelBinding2 binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ListPanelBinding2.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProjectGridAdapter adapter = new ProjectGridAdapter();
        adapter.setSelectionMode(true);
        adapter.setSelectionListener(new ProjectSelectionChangedListener(this, 0));
        projectAdapter = adapter;
        kotlinx.coroutines.BuildersKt.launch(androidx.compose.ui.text.android.p_2.o(getViewLifecycleOwner()), kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new SetupGridCoroutine2(this, binding.itemList, adapter, null));
        updateCountState(-1);
        // The saved projects are read off the main thread, newest first, as on the projects tab.
        ThreadUtils.EXECUTOR.execute(() -> {
            ProjectManager manager = ProjectManager.instance;
            manager.awaitInit();
            ProjectManager.scanProjects(manager);
            ArrayList<VideoTemplate> projects = manager.projectList == null
                    ? new ArrayList<>() : new ArrayList<>(manager.projectList.items);
            projects.sort(Comparator.comparingLong(VideoTemplate::getModifiedTime).reversed());
            ThreadUtils.postToMainThread(() -> {
                if (projectAdapter == adapter) {
                    adapter.setProjects(projects);
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        if (projectAdapter != null && projectAdapter == binding.itemList.getAdapter()) {
            projectAdapter = null;
        }
        super.onDestroyView();
    }

    /** A card at position was picked or unpicked: the title shows how many are picked. */
    public void updateCountState(int position) {
        int count = projectAdapter == null ? 0 : projectAdapter.getSelectedItems().size();
        binding.titleText.setText(getString(R.string.cloud_picker_click_listener_string, count));
    }
}
