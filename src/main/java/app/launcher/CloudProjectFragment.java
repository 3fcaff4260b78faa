package app.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import app.background.VideoTemplate;
import app.binding.ListPanelBinding2;
import static app.launcher.CloudPickerUploadsKt.showImportedProject;
import static app.launcher.CloudPickerUploadsKt.showMovieFromList;
import app.sytevo.SyteVoHelper;
import app.sytevo.SyteVoPoller;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import storage.ThreadUtils;
import sytevo.data.ResultItem;
import sytevo.data.SyteVoType;
import sytevo.ui.GroupedItemAdapter;
import sytevo.ui.ItemListAdapter;
import util.LibraryFunctions;

/**
 * The page the cloud library opens to pick saved projects for the cloud (back-stack entry
 * "cloud_promeo_picker"): the projects in a staggered grid in selection mode, with the number
 * picked in the title. Its second tab picks AI creations: their types as cards
 * (GroupedItemAdapter), a type's results in a grid (aiAdapter, filled by PickerUpdateHandler).
 * Upload queues the picked ones in the cloud library (showMovieFromList / showImportedProject).
 */
public final class CloudProjectFragment extends Fragment {
    /** The grid's adapter while the page is shown; the selection listener reads it. */
    public static ProjectGridAdapter projectAdapter;

    public ListPanelBinding2 binding;

    /** A chosen AI type's results, in selection mode. */
    public final ItemListAdapter aiAdapter = new ItemListAdapter();

    /** The AI creations grouped by type. */
    public final GroupedItemAdapter groupAdapter = new GroupedItemAdapter();

    /** The type of the AI results shown; null while none is. */
    public SyteVoType selectedSource;

    public MyLibraryViewModel viewModel;

    /** The grid's adapter made for this page's current view. */
    private ProjectGridAdapter ownProjectAdapter;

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
        ownProjectAdapter = adapter;
        kotlinx.coroutines.BuildersKt.launch(LibraryFunctions.lifecycleScope(getViewLifecycleOwner()), kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new CloudProjectGridSetupCoroutine(this, binding.itemList, adapter, null));
        updateCountState(-1);
        viewModel = new ViewModelProvider(requireActivity()).get(MyLibraryViewModel.class);
        aiAdapter.setSelectionMode(true);
        aiAdapter.setOnSelectionChanged(new PickerUpdateHandler(this, 1));
        groupAdapter.setOnItemClick(new PickerUpdateHandler(this, 0));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.cloud_picker_tab_projects));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.cloud_picker_tab_ai_creations));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        binding.statusText.setOnClickListener(v -> toggleSelectAll());
        binding.uploadButton.setOnClickListener(v -> upload());
        binding.counter.setVisibility(View.GONE);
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
        if (projectAdapter != null && projectAdapter == ownProjectAdapter) {
            projectAdapter = null;
        }
        ownProjectAdapter = null;
        super.onDestroyView();
    }

    /** A card at position was picked or unpicked: the title shows how many are picked. */
    public void updateCountState(int position) {
        int count = binding.itemList.getAdapter() == aiAdapter ? aiAdapter.getSelectedItems().size()
                : projectAdapter == null ? 0 : projectAdapter.getSelectedItems().size();
        binding.titleText.setText(getString(R.string.cloud_picker_click_listener_string, count));
    }

    /** Puts adapter in the list, then runs action (which may fill it). */
    public void swapAdapter(RecyclerView.Adapter<?> adapter, Function0<Unit> action) {
        binding.itemList.setAdapter(adapter);
        action.invoke();
        updateCountState(-1);
    }

    /** Tab 0 shows the projects grid, tab 1 the AI creations' types. */
    private void showTab(int position) {
        selectedSource = null;
        binding.counter.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.bottomBar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        binding.footer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            kotlinx.coroutines.BuildersKt.launch(LibraryFunctions.lifecycleScope(getViewLifecycleOwner()), kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new CloudProjectGridSetupCoroutine(this, binding.itemList, projectAdapter, null));
            updateCountState(-1);
            return;
        }
        binding.counter.setText(R.string.cloud_picker_tab_ai_creations);
        aiAdapter.clearSelection();
        LinkedHashMap<SyteVoType, List<ResultItem>> groups = new LinkedHashMap<>();
        for (ResultItem item : SyteVoHelper.INSTANCE.filterVisibleItems(SyteVoPoller.INSTANCE.getItems().getValue())) {
            groups.computeIfAbsent(item.getType(), type -> new ArrayList<>()).add(item);
        }
        groupAdapter.setGroupedItems(groups);
        binding.itemList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemList.setAdapter(groupAdapter);
    }

    /** Selects every entry of the list shown, or none when all are. */
    private void toggleSelectAll() {
        if (binding.itemList.getAdapter() == aiAdapter) {
            if (!aiAdapter.getItems().isEmpty() && aiAdapter.getSelectedItems().size() == aiAdapter.getItems().size()) {
                aiAdapter.clearSelection();
                return;
            }
            for (ResultItem item : aiAdapter.getItems()) {
                aiAdapter.getSelectedIds().add(item.getItemId());
            }
            aiAdapter.notifyDataSetChanged();
            new PickerUpdateHandler(this, 1).invoke(aiAdapter.getSelectedIds().size(), true);
        } else if (projectAdapter != null) {
            if (projectAdapter.getSelectedItems().size() == projectAdapter.items.size()) {
                projectAdapter.getSelectedItems().clear();
            } else {
                projectAdapter.getSelectedItems().addAll(projectAdapter.items);
            }
            projectAdapter.notifyDataSetChanged();
            updateCountState(-1);
        }
    }

    /** Queues the picked projects, or the picked AI results, in the cloud library. */
    private void upload() {
        if (binding.itemList.getAdapter() == aiAdapter) {
            showImportedProject(new ArrayList<>(aiAdapter.getSelectedItems()), this, new Ref.BooleanRef(), 0);
        } else if (projectAdapter != null) {
            showMovieFromList(new ArrayList<>(projectAdapter.getSelectedItems()), this, new Ref.BooleanRef(), 0);
        }
    }
}
