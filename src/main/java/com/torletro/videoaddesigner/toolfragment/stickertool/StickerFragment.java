package com.torletro.videoaddesigner.toolfragment.stickertool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.FragmentStickerBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerGroupAdapter;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.ZaltaVikItem;
import app.background.VideoTemplate;
import app.editing.commands.AddToolListenerImpl;
import com.torletro.videoaddesigner.App;
import download.ProgressTracker;
import app.sticker2.FavoriteStickerViewModel;
import app.sticker2.StickerAdapter;
import app.sticker2.StickerViewModel;
import app.sticker.listeners.BackClickListener;
import app.sticker.listeners.CategorySelectionListener;
import app.sticker.listeners.GroupSelectionListener;
import app.sticker.listeners.StickerLiveDataObserver;

/**
 * The sticker tool: a strip of sticker groups (static, animated), a strip of categories, and a
 * pager with one grid of stickers per category. A chosen sticker is handed to
 * {@link #toolListener} once its files are on the device.
 */
public class StickerFragment extends ViewDestroyingFragment implements ToolSubFragment {

    public static final String STATIC_GROUP = "G_STATIC";
    public static final String ANIMATED_GROUP = "G_ANIMATED";

    /**
     * Adds a chosen sticker to the scene.
     */
    public interface StickerToolListener {
        void onAddSticker(VideoTemplate template, boolean fromUserTap);
    }

    public FragmentStickerBinding binding;

    public StickerToolListener toolListener;

    /** The group the tool opens on. */
    public String stickerGroup = STATIC_GROUP;

    /** The group shown now. */
    public String selectedGroup = STATIC_GROUP;

    /** The category last picked; empty until one is. */
    public String selectedCategory = "";

    public String title;
    public boolean hasCurrentScene;
    public boolean inlineStyle;

    /** Inline-style projects take static stickers only, so the animated group is left out. */
    public boolean hideAnimatedGroup;

    public StickerViewModel viewModel;

    public final StickerGroupAdapter groupAdapter = new StickerGroupAdapter();
    public final StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter();
    public final DownloadProgressDialogFragment downloadDialog = new DownloadProgressDialogFragment();

    /** Runs the pager's delayed page turn (StickerLiveDataObserver); what is still pending goes with the view. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isStaticGroup() {
        return STATIC_GROUP.equals(selectedGroup);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStickerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedGroup = stickerGroup;
        hideAnimatedGroup = inlineStyle;
        binding.backButton.setOnClickListener(new BackClickListener(this));

        groupAdapter.itemListener = new GroupSelectionListener(this);
        binding.stickerRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.stickerRecyclerview.setAdapter(groupAdapter);

        categoryAdapter.itemListener = new CategorySelectionListener(this);
        binding.stickerCategoryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.stickerCategoryRecyclerview.setAdapter(categoryAdapter);

        viewModel = new ViewModelProvider(this).get(StickerViewModel.class);
        viewModel.categories.observe(getViewLifecycleOwner(), new StickerLiveDataObserver(this, 1));
        viewModel.loadData(isStaticGroup());
    }

    /**
     * A tapped sticker: its archive is fetched and unpacked into its folder of the stickers
     * directory, then StickerDownloadListener hands it to {@link #toolListener}. A made AI sticker
     * (ZaltaVikItem) is already a file on the device and goes to it at once; the AI entry opens the
     * generator as the add menu's AI sticker does.
     */
    public void downloadSticker(VideoTemplate template) {
        if (template instanceof ZaltaVikItem && ((ZaltaVikItem) template).aiFeature) {
            VADEditActivity editor = (VADEditActivity) requireActivity();
            new AddToolListenerImpl(editor, editor).onAddZaltaVikClicked();
            return;
        }
        if (template instanceof ZaltaVikItem) {
            toolListener.onAddSticker(template, true);
            return;
        }
        File folder = new File(App.getStickersDir(), template.getTemplateUniqueId());
        downloadDialog.show(getParentFragmentManager(), DownloadProgressDialogFragment.class.getSimpleName());
        new ProgressTracker(template.getDownloadUrl(), template.getDownloadFileSize(), 0,
                new StickerDownloadListener(this, folder, template)).start();
    }

    /** Set when a download fails while no dialog can be shown; the error is shown on resume. */
    public boolean pendingDownloadError;

    /** Static stickers are plain files that replace the folder's content; only animated ones need their APNG frames extracted. */
    public boolean isReplaceFileCase() {
        return isStaticGroup();
    }

    /** Closes the download dialog and tells the user the sticker could not be downloaded. */
    public void showDownloadErrorDialog() {
        downloadDialog.dismissAllowingStateLoss();
        ClipMessageDialog dialog = ClipMessageDialog.newInstance(R.string.loading_error_retry_title, R.string.loading_error_retry_msg);
        dialog.show(requireActivity().getSupportFragmentManager(), ClipMessageDialog.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingDownloadError) {
            pendingDownloadError = false;
            showDownloadErrorDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        binding = null;
    }

    /**
     * The pager's pages: one grid of stickers per category, in category order.
     */
    public class StickerCategoryListAdapter extends RecyclerView.Adapter<StickerCategoryListAdapter.PageViewHolder> {

        public final StickerFragment fragment;

        /** One list of stickers per page. */
        public List items = new ArrayList();

        public StickerCategoryListAdapter(StickerFragment fragment) {
            this.fragment = fragment;
        }

        public final class PageViewHolder extends RecyclerView.ViewHolder {
            public final RecyclerView list;

            PageViewHolder(RecyclerView list) {
                super(list);
                this.list = list;
            }
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView list = new RecyclerView(parent.getContext());
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setLayoutManager(new GridLayoutManager(parent.getContext(), 4));
            return new PageViewHolder(list);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            StickerAdapter adapter = new StickerAdapter();
            FavoriteStickerViewModel favoriteViewModel = new ViewModelProvider(fragment.requireActivity()).get(FavoriteStickerViewModel.class);
            if (favoriteViewModel.stickers == null) {
                favoriteViewModel.stickers = FavoriteStickerViewModel.loadFavoriteStickers();
            }
            adapter.setStickerList(favoriteViewModel.stickers);
            adapter.setItems((List) items.get(position));
            adapter.setItemListener(fragment::downloadSticker);
            holder.list.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
