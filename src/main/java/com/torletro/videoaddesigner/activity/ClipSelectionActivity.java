package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.torletro.shutterstock.util.DownloadUriTask;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ActivityClipSelectionBinding;
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipAdapterCallback;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipFragmentBase;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionDialog;
import com.torletro.videoaddesigner.ui.ClipSelection.StockClipSearchFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ColorBoardFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.FavoriteStocksFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashPhotoFragment;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;
import com.torletro.videoaddesigner.util.UnsplashInfo;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.background.SourceInfo;
import app.background.TextToolState;
import app.billing.GoogleBillingWrapper;
import app.pip.trim.DispatchListener;
import app.telrenor.DispatchTask;
import storage.ThreadUtils;
import storage.ThumbnailPaths;

/**
 * The media picker: tabs for the phone's videos and photos, AI images and videos, color boards,
 * stock sources and favorites. The picked clip goes back to the caller in
 * com.torletro.vad.CLIP_SOURCE_INFO (or a list in com.torletro.vad.CLIP_SOURCE_INFO_LIST when
 * several are picked). com.torletro.vad.CLIP_TYPE says what the clip is for.
 */
public class ClipSelectionActivity extends AppCompatActivity implements ClipAdapterCallback, FavoriteStocksFragment.GotoStockListener {

    /** Request code of the system picker this screen opens. */
    public static final int REQUEST_CODE = 3001;

    /** What the caller picks a clip for. */
    public enum ClipSelectionMode {
        Clip,
        Video,
        Image,
        Logo,
        ColorBoard,
        PhotoTool,
        ElteTia,
        AldeRix,
        QuaveRio
    }

    /** Told when a stock or favorite download has finished. */
    public interface FavoriteDownloadCallback {
        void onSuccess();
    }

    /** Told when a picked file has been copied for the project. */
    public interface FileCopyCallback {
        void onFailed(Exception exc);

        void onSuccess(SourceInfo sourceInfo);
    }

    /** A picked photo to store upright (rotated by its orientation) before it is returned. */
    public static final class OrientationFixTask {
        public final SourceInfo clip;
        /** Where the copy goes when no project is open. */
        public final String fallbackDir;

        public OrientationFixTask(SourceInfo clip, String fallbackDir) {
            this.clip = clip;
            this.fallbackDir = fallbackDir;
        }
    }

    /** Analytics parameters naming the stock item that a downloaded file comes from. */
    public static HashMap<String, String> getStockItemId(ClipSelectionActivity activity, String filePath) {
        HashMap<String, String> params = new HashMap<>();
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        params.put("item_id", dot > 0 ? name.substring(0, dot) : name);
        return params;
    }

    public ActivityClipSelectionBinding binding;
    public ClipSelectionMode clipSelectionMode = ClipSelectionMode.Clip;
    public boolean fromReplace;
    /** A picked photo first has its background cut out (com.torletro.vad.IS_AUTO_CUTOUT). */
    public boolean autoCutout;
    /** Grid taps toggle clips in the multi-select bar, whose button returns them all. */
    public boolean multiSelect;
    public boolean campaignDialogShown;
    public boolean panelDismissed;

    public ClipFragmentBase currentFragment;
    public ClipFragmentBase videoFragment;
    public ClipFragmentBase photoFragment;
    public ClipFragmentBase stockFragment;

    public File downloadFile;
    public DownloadProgressDialogFragment downloadProgressDialog = new DownloadProgressDialogFragment();

    private final ArrayList<SourceInfo> multiSelectItems = new ArrayList<>();
    /** The file the camera writes the photo it takes to. */
    private File cameraFile;
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), this::onCameraResult);
    private MultiSelectBottomFragment multiSelectFragment;
    private View selectedTabLayout;
    private TextView selectedTabText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClipSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        Object mode = intent.getSerializableExtra("com.torletro.vad.CLIP_TYPE");
        if (mode instanceof ClipSelectionMode) {
            clipSelectionMode = (ClipSelectionMode) mode;
        }
        fromReplace = intent.getStringExtra("com.torletro.vad.CLIP_PREVIOUS") != null;
        autoCutout = intent.getBooleanExtra("com.torletro.vad.IS_AUTO_CUTOUT", false);
        // A caller with room for more than one clip (com.torletro.vad.MAX_SCENE_PIP_COUNT beyond
        // CURRENT_SCENE_PIP_COUNT) takes several at once.
        multiSelect = intent.getIntExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", 0)
                - intent.getIntExtra("com.torletro.vad.CURRENT_SCENE_PIP_COUNT", 0) > 1;

        binding.backButton.setOnClickListener(new ClipSelectionClickListener(this, 10));
        binding.photoCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 3));
        binding.aiImageCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 4));
        binding.aiVideoCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 5));
        binding.colorBoardCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 6));
        binding.stockCategoryRoot.setOnClickListener(new ClipSelectionClickListener(this, 7));
        binding.pixabayCategoryRoot.setOnClickListener(new ClipSelectionClickListener(this, 8));
        binding.favoriteCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 9));
        binding.unsplashInfoIcon.setOnClickListener(new ClipSelectionClickListener(this, 11));
        binding.videoCategoryText.setOnClickListener(new ClipSelectionClickListener(this, 12));
        binding.titleClipText.setOnClickListener(new ClipSelectionClickListener(this, 13));
        binding.premiumUpgradeView.btnUpgrade.setOnClickListener(new ClipSelectionClickListener(this, 0));
        binding.premiumUpgradeView.btnCancelUpgrade.setOnClickListener(new ClipSelectionClickListener(this, 14));

        // A change of subscription shows or hides the stock upgrade banner.
        GoogleBillingWrapper.Companion.getInstance(App.instance).getSubscribedState().observe(this, new ClipSelectionObserver(this, 0));

        // Modes that take a still image open on photos; the others open on videos.
        boolean photoOnly = clipSelectionMode != ClipSelectionMode.Clip && clipSelectionMode != ClipSelectionMode.Video;
        binding.videoCategoryText.setVisibility(photoOnly ? View.GONE : View.VISIBLE);
        if (clipSelectionMode == ClipSelectionMode.ColorBoard) {
            selectTab(null, binding.colorBoardCategoryText);
            showSource(SourceCategoryFragment.SourceType.ColorBoard);
        } else if (photoOnly) {
            selectTab(null, binding.photoCategoryText);
            showSource(SourceCategoryFragment.SourceType.Photo);
        } else {
            selectTab(null, binding.videoCategoryText);
            showSource(SourceCategoryFragment.SourceType.Video);
        }
    }

    /** Marks the tab of the source shown; layout is the tab's frame when it has one. */
    public void selectTab(View layout, TextView text) {
        if (selectedTabLayout != null) {
            selectedTabLayout.setSelected(false);
        }
        if (selectedTabText != null) {
            selectedTabText.setSelected(false);
        }
        selectedTabLayout = layout;
        selectedTabText = text;
        if (layout != null) {
            layout.setSelected(true);
        }
        text.setSelected(true);
    }

    /** Shows the list of one source below the tabs. */
    public void showSource(SourceCategoryFragment.SourceType sourceType) {
        ClipFragmentBase fragment;
        if (sourceType == SourceCategoryFragment.SourceType.Video && videoFragment != null) {
            fragment = videoFragment;
        } else if (sourceType == SourceCategoryFragment.SourceType.Photo && photoFragment != null) {
            fragment = photoFragment;
        } else if (sourceType == SourceCategoryFragment.SourceType.GettyImages && stockFragment != null) {
            fragment = stockFragment;
        } else if (sourceType == SourceCategoryFragment.SourceType.Favorite) {
            fragment = new FavoriteStocksFragment();
        } else if (sourceType == SourceCategoryFragment.SourceType.GettyImages) {
            fragment = stockFragment = new StockClipSearchFragment();
        } else if (sourceType == SourceCategoryFragment.SourceType.Pixabay) {
            fragment = new ClipSelectionDialog();
        } else if (sourceType == SourceCategoryFragment.SourceType.Unsplash) {
            fragment = new UnsplashPhotoFragment();
        } else if (sourceType == SourceCategoryFragment.SourceType.ColorBoard) {
            fragment = new ColorBoardFragment();
        } else {
            // The "continue editing" row offers the previous scene's clip (com.torletro.vad.CLIP_PREVIOUS).
            fragment = SourceCategoryFragment.newInstance(sourceType,
                    getIntent().getStringExtra("com.torletro.vad.CLIP_PREVIOUS"), clipSelectionMode);
            if (sourceType == SourceCategoryFragment.SourceType.Video) {
                videoFragment = fragment;
            } else if (sourceType == SourceCategoryFragment.SourceType.Photo) {
                photoFragment = fragment;
            }
        }
        if (multiSelect) {
            fragment.setCheckedSelection(new HashSet<>(multiSelectItems), true);
        }
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.source_fragment, fragment).commit();
        refreshUi();
    }

    /** The favourites' button opens the stock source (FavoriteStocksFragment.GotoStockListener). */
    @Override
    public void gotoStock() {
        selectTab(binding.stockCategory, binding.stockCategoryText);
        showSource(SourceCategoryFragment.SourceType.GettyImages);
    }

    /** Shows the upgrade banner on stock sources to users who are not subscribed, unless dismissed. */
    public void refreshUi() {
        boolean stock = currentFragment != null && currentFragment == stockFragment;
        boolean subscribed = GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2();
        binding.premiumUpgradeView.getRoot().setVisibility(stock && !subscribed && !panelDismissed ? View.VISIBLE : View.INVISIBLE);
    }

    /** Opens the system picker for the media type. */
    public void openMediaPicker(MediaPicker.ClipMediaType mediaType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediaType == MediaPicker.ClipMediaType.VIDEO ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setUri(uri);
        sourceInfo.isPhoto = currentFragment == photoFragment;
        sourceInfo.loadMetadata();
        onClickAddButton(sourceInfo, null);
    }

    /** Adds or removes an item of the multi-select strip. */
    @Override
    public void onMultiSelectToggle(SourceInfo sourceInfo) {
        if (!multiSelectItems.remove(sourceInfo)) {
            multiSelectItems.add(sourceInfo);
        }
        if (multiSelectFragment == null) {
            multiSelectFragment = new MultiSelectBottomFragment();
            multiSelectFragment.setConfirmListener(new ClipSelectionConfirmListener(this));
            // Committed at once: updateItems needs the bar's view.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tool_fragment_container_view_full, multiSelectFragment).commitNow();
        }
        multiSelectFragment.updateItems(new ArrayList<>(multiSelectItems));
        currentFragment.setCheckedSelection(new HashSet<>(multiSelectItems), true);
    }

    // ClipAdapterCallback

    /**
     * Returns the picked clip to the caller. A photo with an orientation is first stored upright,
     * off the UI thread.
     */
    @Override
    public void onClickAddButton(SourceInfo sourceInfo, Bitmap icon) {
        if (autoCutout && sourceInfo.isPhoto) {
            // The cutout dialog returns the cut-out clip through DispatchListener's result branch.
            CutoutAutoFragment cutout = CutoutAutoFragment.newInstance(sourceInfo);
            cutout.setCutoutResultListener(new DispatchListener(6, this, cutout));
            cutout.show(getSupportFragmentManager(), CutoutAutoFragment.class.getSimpleName());
            return;
        }
        // The media store's rows give a video's length and size but not its type or rotation.
        if (!sourceInfo.isPhoto && sourceInfo.mimeType == null) {
            sourceInfo.loadMetadata();
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        if (sourceInfo.isPhoto && sourceInfo.orientation != 0) {
            OrientationFixTask task = new OrientationFixTask(sourceInfo, getCacheDir().getAbsolutePath());
            ThreadUtils.EXECUTOR.submit(new DispatchTask(14, task, new ClipFileCopyCallback(this, intent)));
            return;
        }
        intent.putExtra("com.torletro.vad.FROM_REPLACE", fromReplace);
        intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo);
        finish();
    }

    @Override
    public void onClickPlayButton(UnsplashInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(info.getFilePath())), "video/*");
        startActivity(intent);
    }

    @Override
    public void onClickPlayButton(SourceInfo sourceInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sourceInfo.path));
        intent.setDataAndType(uri, sourceInfo.isPhoto ? "image/*" : "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * A color board swatch: the picked clip is a TextToolState color board of that swatch's color
     * (ColorBoardFragment shows TextEditorBaseViewModel's list, whose colors this view model has too).
     */
    @Override
    public void onColorClick(int position) {
        TextStyleItem2 item = new ViewModelProvider(this).get(TextEditorBaseViewModel.class).styleLiveData.getValue().get(position);
        TextToolState colorBoard = new TextToolState();
        colorBoard.isColorBoard = true;
        colorBoard.textToolViewModel = new TextStyleItem2();
        colorBoard.textToolViewModel.color = item.color;
        onClickAddButton(colorBoard, null);
    }

    @Override
    public void onClickCameraButton() {
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraLauncher.launch(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
    }

    /** The camera has taken its photo (or was cancelled): the photo is picked like any other. */
    private void onCameraResult(Boolean taken) {
        if (!Boolean.TRUE.equals(taken) || cameraFile == null || !cameraFile.exists()) {
            return;
        }
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setUri(Uri.fromFile(cameraFile));
        sourceInfo.path = cameraFile.getAbsolutePath();
        sourceInfo.isPhoto = true;
        sourceInfo.loadMetadata();
        onClickAddButton(sourceInfo, null);
    }

    @Override
    public void onContinueClipSelected() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void isShowDownloadDialog(File outputFile, boolean show) {
        downloadFile = outputFile;
        if (show) {
            if (!downloadProgressDialog.isAdded()) {
                downloadProgressDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
            }
        } else {
            downloadProgressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void downloadItem(String url, File outputFile, boolean isPhoto, FavoriteDownloadCallback callback) {
        isShowDownloadDialog(outputFile, true);
        DownloadUriTask task = new DownloadUriTask(URI.create(url), outputFile);
        task.setListener(new FavoriteDownloadTask(this, callback, outputFile, isPhoto));
        ThreadUtils.EXECUTOR.submit(task);
    }

    @Override
    public void downloadThumbnail(String url, File outputFile, Object id, SourceInfo.SourceType sourceType) {
        final File thumbFile = new File(ThumbnailPaths.getThumbnailPath(String.valueOf(id), sourceType));
        DownloadUriTask task = new DownloadUriTask(URI.create(url), outputFile);
        task.setListener(new DownloadUriTask.DownloadListener() {
            @Override
            public void complete(File file) {
                file.renameTo(thumbFile);
            }

            @Override
            public void error(Exception ex) {
                outputFile.delete();
            }

            @Override
            public void cancel() {
                outputFile.delete();
            }
        });
        ThreadUtils.EXECUTOR.submit(task);
    }

    @Override
    public void checkUseToShowUpgradeView() {
        refreshUi();
    }

    @Override
    public void onClickGenerateAIImage() {
        selectTab(null, binding.aiImageCategoryText);
        showSource(SourceCategoryFragment.SourceType.AiImage);
    }

    @Override
    public void onClickGenerateQuaveRio() {
        selectTab(null, binding.aiVideoCategoryText);
        showSource(SourceCategoryFragment.SourceType.AiVideo);
    }
}
