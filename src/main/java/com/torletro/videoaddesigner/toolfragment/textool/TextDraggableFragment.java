/*
 * Draggable panel listing downloadable text templates by group (static or animated) and by
 * category, each category a three-column grid page in a view pager. On view creation it raises the
 * scene, builds the group tabs, observes the view model's categories, templates, loading and error
 * state, and loads the current group. Tapping an item whose template id or filename is null goes
 * straight to draggableListener. Otherwise the template file is downloaded first, then each
 * missing font in turn via downloadNext, with a progress dialog, before the add or preview
 * completes.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.DraggableFragment;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableSingleCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextGroupAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;
import com.torletro.videoaddesigner.ui.widget.MessageDialogFragment;
import com.google.android.material.imageview.ShapeableImageView;

import app.binding.ListPanelBinding;
import app.binding.PageViewerBinding;
import app.decor.EdgeSpacingDecoration;
import download.DownloadManager;
import download.ProgressTracker;
import app.background.FontManager;
import app.background.VideoTemplate;
import app.editing.commands.MotionGraphicsTextToolListenerImp;
import app.editing.commands.TextToolEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import util.LibraryFunctions;

public class TextDraggableFragment extends DraggableFragment implements ToolSubFragment {

    /**
     * Download root; each template gets a subfolder named by its unique id.
     */
    public static final File downloadDir = new File(App.getCmsMgtDir(), "downloadMgtPack");
    public static final File BASE_DIR = downloadDir;

    public PageViewerBinding binding;
    public TextGroupViewModel viewModel;
    public TextGroupViewModel.TextGroup currentType = staticType;
    /**
     * Must be set before onViewCreated to drop the animated tab.
     */
    public boolean hideAnimated = false;
    /**
     * Insertion order fixes tab order: static first, then animated when present.
     */
    public final LinkedHashMap<TextGroupViewModel.TextGroup, String> typeLabels = new LinkedHashMap<>();
    public TextPagerAdapter groupAdapter;
    public TextDraggableCategoryAdapter categoryAdapter;

    public TextToolEditor draggableListener;
    public MovieEffectClip addedText;
    public DownloadManager downloader;
    public final DownloadProgressDialogFragment progressDialog = new DownloadProgressDialogFragment();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, the next onResume clears it and shows the notice dialog once.
     */
    public boolean pendingDialog;
    public static final TextGroupViewModel.TextGroup staticType = TextGroupViewModel.TextGroup.Static;
    public static final TextGroupViewModel.TextGroup animatedType = TextGroupViewModel.TextGroup.Animated;
    public MotionGraphicsTextToolListenerImp toolHelper;

    @Override
    public boolean onBackPressed() {
        // Every back press is reported as handled.
        return true;
    }

    @Override
    public void releaseBinding() {
        // After release, the preview, content and root getters all return null.
        binding = null;
    }

    @Override
    public ShapeableImageView getPreviewImage() {
        return binding == null ? null : binding.shapeImage;
    }

    @Override
    public ConstraintLayout getContentLayout() {
        return binding == null ? null : binding.contentLayout;
    }

    @Override
    public ConstraintLayout getRootLayout() {
        return binding == null ? null : binding.rootLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PageViewerBinding.inflate(inflater);
        return binding.rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addedText = null;
        // Undoes the moveUpScene(true) made in onViewCreated.
        if (getContext() instanceof ToolListenerSceneProvider) {
            ((ToolListenerSceneProvider) getContext()).moveUpScene(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingDialog) {
            this.pendingDialog = false;
            showNoticeDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity act = getActivity();
        if (act instanceof ToolListenerSceneProvider) {
            ((ToolListenerSceneProvider) act).setSceneMoveUpPercentage(0.5f);
            ((ToolListenerSceneProvider) act).moveUpScene(true);
        }

        // View model scoped to this fragment, so it lives as long as the fragment does.
        this.viewModel = new ViewModelProvider(this).get(TextGroupViewModel.class);
        categoryAdapter = new TextDraggableCategoryAdapter();
        binding.primaryList.addItemDecoration(new EdgeSpacingDecoration());
        binding.primaryList.setAdapter(categoryAdapter);
        typeLabels.put(staticType, getString(R.string.text_editor_filter_static));
        typeLabels.put(animatedType, getString(R.string.text_editor_filter_animated));
        if (this.hideAnimated) {
            typeLabels.remove(animatedType);
        }
        TextGroupAdapter tndapter = new TextGroupAdapter(typeLabels);
        tndapter.listener = new TextGroupSelectionListener(this);
        binding.secondaryList.setAdapter(tndapter);
        binding.secondaryList.addItemDecoration(new EdgeSpacingDecoration());
        // Position of the current group among the shown groups
        final AtomicInteger selectedIndex = new AtomicInteger(0);
        final AtomicInteger position = new AtomicInteger(0);
        // Finds currentType's position among the shown tabs. For example, with both groups shown
        // and currentType Animated the index is 1; if Animated was removed, nothing matches and it
        // stays 0.
        typeLabels.forEach((type, label) -> {
            if (type == currentType) {
                selectedIndex.set(position.get());
            }
            position.incrementAndGet();
        });
        tndapter.selectedPosition = selectedIndex.get();
        // With one group left the tab strip is hidden.
        int visibility = typeLabels.size() < 2 ? View.GONE : View.VISIBLE;
        binding.secondaryList.setVisibility(visibility);
        // One observer class serves all four streams; the second argument tells them apart: 0
        // categories, 1 template map, 2 loading, 3 error.
        this.viewModel.categoryList.observe(getViewLifecycleOwner(), new TextDraggableObserver(this, 0));
        this.viewModel.templateMap.observe(getViewLifecycleOwner(), new TextDraggableObserver(this, 1));
        this.viewModel.loadingState.observe(getViewLifecycleOwner(), new TextDraggableObserver(this, 2));
        this.viewModel.errorState.observe(getViewLifecycleOwner(), new TextDraggableObserver(this, 3));
        TextGroupSelectionListener listener = new TextGroupSelectionListener(this);
        // The same listener type used for tab selection also receives the progress dialog's
        // dismissal.
        progressDialog.onDismissListener = listener;
        this.binding.thumbnailView.setOnClickListener(new FragmentClickListener(2, this));
        binding.viewPager.registerOnPageChangeCallback(new TextPageChangeCallback(this));
        categoryAdapter.listener = new TextCategorySelectListener(this);
        // The spinner is shown before the load starts so it is visible until the observers react.
        this.binding.progressBar.setVisibility(View.VISIBLE);
        viewModel.loadGroup(currentType);
    }

    public void showNoticeDialog() {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.message = getResources().getString(R.string.text_editor_dialog_content_download);
        dialog.setOnDismissListener(new DownloadDialogDismissListener(this));
        dialog.show(requireActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    /**
     * Returns without calling the listener when toolHelper is null.
     */
    public static void downloadTemplate(TextDraggableFragment fragment, VideoTemplate template, HashMap<String, FontContentList.FontEntryDto> fontSet, TextDownloadListener listener) {
        if (fragment.toolHelper == null) {
            return;
        }
        File dir = new File(downloadDir, template.getTemplateUniqueId());
        File xml = new File(dir, "TitleTemplate.xml");
        File clt = new File(dir, "TitleTemplate.clt");
        // If either template file is already on disk, completion is reported at once and no
        // template or font download starts.
        if (xml.exists() || clt.exists()) {
            listener.onDownloadAllComplete();
            return;
        }
        // End point of the template's progress range: 90 when missing fonts follow, e.g. one font
        // → 90, none → 100.
        int endRatio = fontSet.size() > 0 ? 90 : 100;
        fragment.binding.footerDivider.setClickable(true);
        fragment.progressDialog.show(fragment.requireActivity().getSupportFragmentManager(), fragment.getClass().getSimpleName());
        DownloadManager downloader = DownloadManager.getInstance();
        fragment.downloader = downloader;
        String tencentKey = template.getFilename();
        long expectedSize = template.getDownloadFileSize();
        TemplateDownloadListener trackerListener = new TemplateDownloadListener(fragment, dir, fontSet.size() > 0, xml, clt, listener, fontSet, template, endRatio);
        // A new tracker replaces any earlier one on the shared downloader before start is called.
        downloader.currentTracker = new ProgressTracker(tencentKey, expectedSize, 1, trackerListener);
        fragment.downloader.start();
    }

    /**
     * Downloads one font per call; its listener is given index and the progress range. Once index
     * reaches the list size, e.g. index 2 of 2, it schedules runnable code 5 at 600 ms and
     * completion at 910 ms on the main thread.
     */
    public void downloadNext(List<FontContentList.FontEntryDto> fontlist, int index, long startProgress, long endProgress, VideoTemplate template, TextDownloadListener listener) {
        if (index >= fontlist.size()) {
            File dir = new File(downloadDir, template.getTemplateUniqueId());
            File xml = new File(dir, "TitleTemplate.xml");
            File clt = new File(dir, "TitleTemplate.clt");
            DownloadCompleteListener completeListener = new DownloadCompleteListener(this, xml, clt, listener, 0);
            handler.postDelayed(new TextToolRunnable(this, 5), 600L);
            handler.postDelayed(new TextToolRunnable(completeListener, 0), 910L);
            return ;
        }

        FontContentList.FontEntryDto item = fontlist.get(index);
        // Uses the downloader stored by downloadTemplate, so that method must have run first.
        DownloadManager downloader = this.downloader;
        String tencentKey = item.downloadUrl;
        long expectedSize = item.downloadFileSize;
        TextFontDownloadListener listener2 = new TextFontDownloadListener(this, item, fontlist, index, startProgress,
                endProgress, template, listener);
        downloader.currentTracker = new ProgressTracker(tencentKey, expectedSize, 1, listener2);
        this.downloader.start();
    }

    /**
     * Returns a map of missing fonts keyed by guid, empty when the guid list is null or empty or
     * the name list is null or a different length. A font counts as missing only if it is not
     * installed by guid and its name is in neither the asset nor the system fonts. It is also
     * skipped when no download entry exists for the guid. Repeated guids map to one entry.
     */
    public static HashMap<String, FontContentList.FontEntryDto> collectDependencies(TextDraggableFragment fragment, VideoTemplate template) {
        HashMap<String, FontContentList.FontEntryDto> fonts = new HashMap<>();
        if (template.getFontListGuid() == null || template.getFontListGuid().size() <= 0) {
            return fonts;
        }
        if (template.getFontListName() == null || template.getFontListName().size() != template.getFontListGuid().size()) {
            return fonts;
        }
        for (int i = 0; i < template.getFontListGuid().size(); i++) {
            String fontGuid = template.getFontListGuid().get(i);
            String fontName = template.getFontListName().get(i);
            FontManager fontManager = FontManager.FontManagerHolder.instance;
            boolean isCloudFontInstalled = FontManager.isFontInstalled(fontGuid);
            boolean isNonCloudFontInstalled = fontManager.getAssetFonts().containsKey(fontName)
                    || fontManager.getSystemFonts().containsKey(fontName);
            if (!isCloudFontInstalled && !isNonCloudFontInstalled) {
                FontContentList.FontEntryDto font = FontManager.findDownloadByGuid(fontGuid);
                if (font != null) {
                    fonts.put(fontGuid, font);
                }
            }
        }
        return fonts;
    }

    public interface TextDraggableListener {
        void onPreviewText(VideoTemplate template);
        MovieEffectClip onAddDownloadText(VideoTemplate template);
    }

    public interface TextDownloadListener {
        void onDownloadAllComplete();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final ListPanelBinding binding;

        public GroupViewHolder(ListPanelBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }

    /**
     * One pager page per category. Each page's grid adapter is created once and cached by category
     * name.
     */
    public class TextPagerAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        public final TextDraggableFragment fragment = TextDraggableFragment.this;

        /** The item listener of this adapter's pages; owner is the adapter. */
        public abstract class ItemTouchHandler implements TextDraggableSingleCategoryAdapter.ItemTouchListener {
            public final TextPagerAdapter owner = TextPagerAdapter.this;
        }

        public final ArrayList<String> categories = new ArrayList<>();
        public final HashMap<String, List<VideoTemplate>> itemsByCategory = new HashMap<>();
        public final HashMap<String, TextDraggableSingleCategoryAdapter> adaptersByCategory = new HashMap<>();
        /**
         * Items with a null template id or filename are handled locally and need a name and at
         * least one tag. All others are downloaded with their missing fonts before adding or
         * previewing.
         */
        public final TextDraggableSingleCategoryAdapter.ItemTouchListener itemTouchListener = new ItemTouchHandler() {
            @Override
            public void onItemAddOrDownload(TextDraggableSingleCategoryAdapter adapter, int stateFlag, VideoTemplate item) {
                String templateId = item.getTemplateUniqueId();
                if (templateId == null || item.getFilename() == null) {
                    if (item.getName() == null
                            || item.getTags() == null
                            || item.getTags().size() <= 0) {
                        return;
                    }
                    TextDraggableFragment parentFragment = TextDraggableFragment.this;
                    if (parentFragment.draggableListener == null) {
                        return;
                    }
                    LibraryFunctions.requireNonNull(TextDraggableFragment.this);
                    parentFragment = TextDraggableFragment.this;
                    // Keeps the clip returned for the added template; onDetach clears it.
                    parentFragment.addedText = parentFragment.draggableListener.onAddDownloadText(item);
                } else {
                    HashMap<String, FontContentList.FontEntryDto> fontsNeedDownload = collectDependencies(TextDraggableFragment.this, item);
                    TextAllCompleteListener listener = new TextAllCompleteListener(this, item);
                    downloadTemplate(TextDraggableFragment.this, item, fontsNeedDownload, listener);
                }
            }

            @Override
            public void onItemPlay(TextDraggableSingleCategoryAdapter adapter, int stateFlag, VideoTemplate item) {
                String templateId = item.getTemplateUniqueId();
                if (templateId == null || item.getFilename() == null) {
                    if (item.getName() == null
                            || item.getTags() == null
                            || item.getTags().size() <= 0) {
                        return;
                    }
                    TextDraggableFragment parentFragment = TextDraggableFragment.this;
                    if (parentFragment.draggableListener == null) {
                        return;
                    }
                    parentFragment.draggableListener.onPreviewText(item);
                } else {
                    HashMap<String, FontContentList.FontEntryDto> fontsNeedDownload = collectDependencies(TextDraggableFragment.this, item);
                    TextPreviewCompleteListener listener = new TextPreviewCompleteListener(this, adapter, stateFlag, item);
                    downloadTemplate(TextDraggableFragment.this, item, fontsNeedDownload, listener);
                }
            }
        };

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            return new GroupViewHolder(ListPanelBinding.inflate(from, parent));
        }
        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            String category = this.categories.get(position);
            // The cached adapter copies itemsByCategory's list only on first bind, so later
            // changes to that map do not reach it. A category without an entry makes addAll throw
            // NullPointerException. The touch listener is reassigned on every bind.
            adaptersByCategory.computeIfAbsent(category, k -> {
                TextDraggableSingleCategoryAdapter adapter = new TextDraggableSingleCategoryAdapter();
                List<VideoTemplate> items = itemsByCategory.get(category);
                adapter.items.clear();
                adapter.items.addAll(items);
                return adapter;
            }).itemTouchListener = itemTouchListener;
            // Recycled holders already carry the decoration; adding it again would stack the
            // spacing.
            if (holder.binding.itemList.getItemDecorationCount() == 0) {
                holder.binding.itemList.addItemDecoration(new SpacingItemDecoration());
            }
            holder.binding.itemList.setLayoutManager(
                    new GridLayoutManager(requireContext(), 3)
            );
            holder.binding.itemList.setAdapter(adaptersByCategory.get(category));
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // 8 raw pixels on every side, so neighbouring cells are 16 pixels apart.
            outRect.top = 8;
            outRect.left = 8;
            outRect.right = 8;
            outRect.bottom = 8;
        }
    }
}
