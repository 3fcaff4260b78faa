/*
 * Fragment that shows one media source (video, photo, AI image or AI video) as an album list next
 * to a three-column grid of items. onCreateView builds the binding, the view model and both
 * adapters only once, then keeps the root view. onViewCreated and onResume observe the album
 * names, which select a default album through albumSelectCallback. That callback observes the
 * album's media and passes it to updateGrid, which puts header rows from buildItemList in front
 * before handing the list to the grid adapter. The Google Drive album signs in through
 * DriveSignInHelper, and each Drive download runs in a DownloadTask that reports to
 * DriveDownloadCallback.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.zenrofen.AiImageViewModel;
import app.zenrofen.AiVideoViewModel;
import app.zenrofen.MediaSourceViewModel;
import app.zenrofen.PhotoViewModel;
import app.zenrofen.VideoViewModel;
import app.background.FontMappingItem;
import app.background.SourceInfo;
import app.binding.ContentPanelBinding;
import app.binding.ToolItemBinding;
import app.drive.DownloadTask;
import app.drive.DriveQueryTask;
import app.drive.DriveSignInHelper;
import app.quaverio.ListenerAdapter;
import app.log.LogHelper;
import app.callbacks.TaskResultDispatchCallback;
import app.callbacks.TaskFailureLogger;

public class SourceCategoryFragment extends ClipFragmentBase implements SourceGridAdapter.GoogleDriveDownloadListener {

    /**
     * Album index used when defaultTitle is null or does not match any loaded album name.
     */
    public static final int DEFAULT_INDEX = 0;

    public ClipSelectionActivity.ClipSelectionMode clipSourceMode;
    public SharedPreferences preferences;
    public MediaSourceViewModel viewModel;
    public ArrayList albumNames;
    public ArrayList items;
    public SourceGridAdapter gridAdapter;
    public SourceAlbumAdapter albumAdapter;
    public String headerText;
    public String defaultTitle;
    public DriveSignInHelper googleDrive;
    public DriveQueryTask driveQueryHelper;
    public DownloadTask downloadTask;
    /**
     * Index committed by onAlbumNamesLoaded. It is reselected when an activity result is cancelled
     * and when resetViewModel refreshes.
     */
    public int selectedAlbumIndex = 0;
    /**
     * Passed to the grid adapter when onCreateView creates it, so it must be set before then to
     * reach the adapter.
     */
    public long maxDuration = 0;
    /**
     * Set by resetViewModel. onResume clears it and observes the album names again.
     */
    public boolean needsRefresh = false;
    public ContentPanelBinding binding;
    /**
     * Kept across view destruction, so that onCreateView inflates and wires everything only the
     * first time.
     */
    public ConstraintLayout rootView;
    /**
     * pendingChecked and pendingSelection hold a setCheckedSelection request made before the grid
     * adapter exists. onCreateView replays it.
     */
    public boolean pendingChecked = false;
    public Set pendingSelection = null;
    /**
     * Raised on every album selection. Each observer captures the value it was registered with and
     * updates the grid only while that value is still the latest.
     */
    private int albumSelection = 0;
    /**
     * Called by the album adapter, onAlbumNamesLoaded, onActivityResult and resetViewModel with an
     * album index. When animate is true, the album panel is collapsed first.
     */
    public final SourceAlbumAdapter.AlbumSelectCallback albumSelectCallback = (index, animate) -> {
        if (animate)
            animatePanel(true);

        binding.subtitleText.setVisibility(View.GONE);
        // Example: selecting album 2 and then album 5 gives generations 1 and 2. If album 2's data
        // arrives afterwards, 1 != 2, so it is dropped.
        final int generation = ++albumSelection;

        // Album names double as identifiers: the two "com.torletro.vad.ALBUM_..." keys and
        // "Google Drive" get special handling, and any other name is shown as the title as is.
        String albumName = (String) SourceCategoryFragment.this.albumNames.get(index);
        LogHelper.info("T", "[TTI][SourceCategoryFragment] selectedAlbum / name = " + albumName);
        switch (albumName) {
            case "Google Drive":
                // A new helper is built on each Drive selection and replaces the earlier one.
                // onActivityResult, DriveListCallback and onDownloadClick all reach it through
                // googleDrive.
                googleDrive = new DriveSignInHelper();
                googleDrive.activity = getActivity();
                googleDrive.context = getContext();
                googleDrive.fragment = SourceCategoryFragment.this;
                GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(googleDrive.context);
                // A cached account skips the interactive sign-in. Otherwise startSignIn starts
                // the flow whose result comes back through onActivityResult with request code
                // 1000.
                if (lastSignedInAccount != null)
                    googleDrive.onSignedIn(lastSignedInAccount);
                else
                    googleDrive.startSignIn();
                binding.titleText.setText(R.string.source_panel_google_drive);
                // The Drive album shows what getAllPhotos emits. DriveListCallback.onPostQuery
                // puts the queried file list into the view model with setMediaList.
                viewModel.getAllPhotos().observe(getViewLifecycleOwner(), data -> {
                    if (data != null && generation == albumSelection) {
                        ArrayList dataClone = new ArrayList<>(data);
                        updateGrid(dataClone, false);
                    }
                });
                break;

            case "com.torletro.vad.ALBUM_DOWNLOADED":
                binding.titleText.setText(R.string.source_panel_download);
                viewModel.getDownloadedMedia().observe(getViewLifecycleOwner(), data -> {
                     if (data != null && generation == albumSelection) {
                         ArrayList dataClone = new ArrayList<>(data);
                         updateGrid(dataClone, false);
                     }
                 });
                break;

            case "com.torletro.vad.ALBUM_ALL":
                binding.titleText.setText(R.string.source_panel_all);
                // Only the all-media album passes true for updateTitles.
                viewModel.getAlbumPhotos(index).observe(getViewLifecycleOwner(), data -> {
                    if (data != null && generation == albumSelection) {
                        var dataClone = new ArrayList<>(data);
                        updateGrid(dataClone, true);
                    }
                });
                break;

            default:
                binding.titleText.setText(albumName + "");
                viewModel.getAlbumPhotos(index).observe(getViewLifecycleOwner(), data -> {
                    if (data != null && generation == albumSelection) {
                        var dataClone = new ArrayList<>(data);
                        updateGrid(dataClone, false);
                    }
                });
                break;
        }
    };

    /**
     * Only the source type goes into the arguments bundle. headerText and clipSourceMode are plain
     * fields, so they are not restored if the system recreates the fragment from its arguments.
     */
    public static SourceCategoryFragment newInstance(SourceType sourceType, String _headerText, ClipSelectionActivity.ClipSelectionMode _clipSourceMode) {
        SourceCategoryFragment fragment = new SourceCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", sourceType);
        fragment.setArguments(args);
        fragment.headerText = _headerText;
        fragment.clipSourceMode = _clipSourceMode;
        return fragment;
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void refreshDownloadedAlbum() {
        // Does nothing until onCreateView and the album names have set up the adapters and the
        // name list.
        if (albumAdapter == null || albumNames == null || gridAdapter == null)
            return;

        int selectedAlbumPos = albumAdapter.selectedPosition;
        // -1 means no album is selected, so there is nothing to refresh.
        if (selectedAlbumPos == -1)
            return;

        String albumName = (String) albumNames.get(selectedAlbumPos);
        // The grid is only redrawn when the downloaded-media album is the one on screen.
        if (albumName.equals("com.torletro.vad.ALBUM_DOWNLOADED"))
            gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMaxDuration(long duration) {
        maxDuration = duration;
    }

    @Override
    public void setCheckedSelection(Set check, boolean startMultipleSelection) {
        // If called before onCreateView creates the adapter, the request is parked in the pending
        // fields instead.
        if (gridAdapter != null) {
            gridAdapter.setChecked(startMultipleSelection, check);
            gridAdapter.notifyDataSetChanged();
        } else {
            pendingChecked = startMultipleSelection;
            pendingSelection = check;
        }
    }

    /**
     * Builds the full grid list: header rows from buildItemList first, then the album items. A new
     * span lookup is set each time so that it reads the same list the adapter receives. A lookup
     * over an older list would report titles at the wrong positions or read past its end.
     */
    public void updateGrid(ArrayList gridList, boolean updateTitles) {
        var data = new ArrayList(buildItemList(true));
        if (gridList != null)
            data.addAll(gridList);

        // Grid content replaces the detail layout.
        binding.detailLayout.setVisibility(View.GONE);

        CustomGridLayoutManager layoutManager = (CustomGridLayoutManager) binding.chapterList.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridItemSpanLookup(this, data));
        }

        gridAdapter.setItems(data, updateTitles);
        binding.chapterList.onScrolled(0, 0);
    }

    /**
     * Returns the header rows that come before the media items. They are cached in items and
     * rebuilt when rebuild is true. When headerText is set there are two continue-editing rows, a
     * title and the path. Then, except for AI sources, there is a title row naming the selected
     * album. Example: headerText set, ALBUM_ALL selected and a Video source give three rows: the
     * continue title, the path row, and a title with the all-media label. albumAdapter must
     * already exist.
     */
    public ArrayList buildItemList(boolean rebuild) {
        if (items == null || rebuild) {
            items = new ArrayList();
            if (headerText != null) {
                SourceInfo folderName = new SourceInfo();
                folderName.isContinue = true;
                folderName.isTitle = true;
                folderName.title = App.getResString(R.string.mode_continue_editing);
                items.add(folderName);

                SourceInfo folderPath = new SourceInfo();
                folderPath.isContinue = true;
                folderPath.path = headerText;
                items.add(folderPath);
            }
            int selectedIndex = albumAdapter.selectedPosition;
            // With no album selected (-1), the all-media label is used.
            String albumName = (selectedIndex == -1) ? App.getResString(R.string.source_panel_all) : (String) albumNames.get(selectedIndex);
            // The downloaded and all-media albums are named as the album list names them, not by their keys.
            if (MediaSourceViewModel.ALBUM_DOWNLOADED.equals(albumName)) {
                albumName = App.getResString(R.string.source_panel_download);
            } else if (MediaSourceViewModel.ALBUM_ALL.equals(albumName)) {
                albumName = App.getResString(R.string.source_panel_all);
            }
            if (getArguments() != null) {
                SourceType sourceType = (SourceType) getArguments().getSerializable("param1");
                // AI sources return before the album title row is added, so they get only the
                // continue rows, if there are any.
                if (sourceType == SourceType.AiImage || sourceType == SourceType.AiVideo) {
                    return items;
                }
            }
            SourceInfo albumNameInfo = new SourceInfo();
            albumNameInfo.isTitle = true;
            albumNameInfo.title = albumName;
            items.add(albumNameInfo);
        }

        return items;
    }

    /**
     * Clears the cached data of a video or photo view model. When refresh is true, it also
     * reselects the committed album straight away and flags onResume to reload the album names.
     * Other view model types are not cleared.
     */
    public void resetViewModel(boolean refresh) {

        if (viewModel instanceof VideoViewModel) {
            var videoViewModel = (VideoViewModel) viewModel;
            videoViewModel.clearData();
            if (refresh)
                albumSelectCallback.selectedAlbum(selectedAlbumIndex, true);
        } else if (viewModel instanceof PhotoViewModel) {
            var imageViewModel = (PhotoViewModel) viewModel;
            imageViewModel.clearData();
            if (refresh)
                albumSelectCallback.selectedAlbum(selectedAlbumIndex, true);
        }
        needsRefresh = refresh;
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // A cancelled result with any request code scrolls back to the committed album and
        // reselects it.
        if (resultCode == Activity.RESULT_CANCELED) {
            binding.episodeList.scrollToPosition(selectedAlbumIndex);
            albumAdapter.selectedPosition = selectedAlbumIndex;
            albumSelectCallback.selectedAlbum(selectedAlbumIndex, true);
            albumAdapter.notifyDataSetChanged();
        }

        if (requestCode == 1000) {
            activity = getActivity();
            // On RESULT_OK the account is read from the result intent. Success is forwarded to
            // googleDrive through TaskResultDispatchCallback, and failure goes to
            // TaskFailureLogger.
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnSuccessListener(new TaskResultDispatchCallback(googleDrive, 12))
                        .addOnFailureListener(new TaskFailureLogger(5));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On later calls the kept rootView is returned with its adapters and listeners unchanged.
        if (rootView == null) {
            binding = ContentPanelBinding.inflate(inflater, container);
            rootView = binding.rootLayout;

            preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
            // Video is the default when no arguments were set.
            SourceType sourceTpye = SourceType.Video;
            if (getArguments() != null)
                sourceTpye = (SourceType) getArguments().getSerializable("param1");

            boolean useAlbum = false;
            // useAlbum is false only for Photo and AiImage. It is true for Video and for every
            // other type.
            if (sourceTpye != SourceType.Video) {
                if (sourceTpye == SourceType.Photo) {
                    viewModel = new ViewModelProvider(requireActivity()).get(PhotoViewModel.class);

                } else if (sourceTpye == SourceType.AiImage) {
                    viewModel = new ViewModelProvider(requireActivity()).get(AiImageViewModel.class);
                } else {
                    if (sourceTpye == SourceType.AiVideo)
                        viewModel = new ViewModelProvider(requireActivity()).get(AiVideoViewModel.class);
                    useAlbum = true;
                }
            } else {
                viewModel = new ViewModelProvider(requireActivity()).get(VideoViewModel.class);
                useAlbum = true;
            }
            gridAdapter = new SourceGridAdapter(getActivity(), getClipCallback(), this, useAlbum, maxDuration);
            gridAdapter.notifyDataSetChanged();
            // Replays a selection that setCheckedSelection parked before the adapter existed. A
            // parked request with startMultipleSelection false is not replayed.
            if (pendingChecked) {
                gridAdapter.setChecked(pendingChecked, pendingSelection);
                gridAdapter.notifyDataSetChanged();
                pendingSelection = null;
            }

            // Three columns, which matches the full-row span that GridItemSpanLookup gives title
            // rows.
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(requireActivity(), 3);
            binding.chapterList.setHasFixedSize(true);
            binding.chapterList.setLayoutManager(layoutManager);
            binding.chapterList.setAdapter(gridAdapter);

            albumAdapter = new SourceAlbumAdapter(viewModel, albumSelectCallback);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
            binding.episodeList.setHasFixedSize(true);
            binding.episodeList.setLayoutManager(linearLayoutManager);
            binding.episodeList.setAdapter(albumAdapter);

            // AI image hides the album list and the grid and shows a detail panel whose button
            // starts AI image generation.
            if (sourceTpye == SourceType.AiImage) {
                binding.episodeList.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.captionText.setText(R.string.source_panel_ai_image);
                binding.secondaryText.setText(R.string.ai_image_desc);
                binding.primaryText.setText(R.string.ai_image_go);

                LogHelper.info("T", "[TTI][SourceCategoryFragment] onCreateView / current = " + Locale.getDefault().getLanguage());
                // Only language codes are compared, so every Chinese locale takes the first
                // branch, Japanese takes the second, and all other languages get the English
                // image.
                if (Locale.getDefault().getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()))
                    binding.thumbnailImage.setImageResource(R.drawable.image_aiphoto_zhtw);
                else if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()))
                    binding.thumbnailImage.setImageResource(R.drawable.image_aiphoto_ja);
                else
                    binding.thumbnailImage.setImageResource(R.drawable.image_aiphoto_en);
                binding.primaryText.setOnClickListener(__ -> {
                    getClipCallback().onClickGenerateAIImage();
                });
            }
            // AI video shows the same detail panel, with AI video texts and a button that starts
            // video generation, and sets no image.
            if (sourceTpye == SourceType.AiVideo) {
                binding.episodeList.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.captionText.setText(R.string.source_panel_ai_video);
                binding.secondaryText.setText(R.string.ai_video_desc);
                binding.primaryText.setText(R.string.ai_video_go);
                binding.primaryText.setOnClickListener(__ -> {
                    getClipCallback().onClickGenerateQuaveRio();
                });
            }

            binding.chapterList.addOnScrollListener(new ScrollListener(this));
            // The footer toggles the album panel: it hides the panel when it is visible and shows
            // it otherwise. The divider only hides it, and animatePanel makes the divider
            // clickable only while the panel is open.
            binding.footerLayout.setOnClickListener(__ -> animatePanel(binding.episodeList.getVisibility() == View.VISIBLE));
            binding.divider.setOnClickListener(__ -> animatePanel(true));
            binding.divider.setClickable(false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // An open album panel is closed without animation, so that the kept root view comes back
        // with the panel hidden and the divider and footer states matching.
        if (binding.episodeList.getVisibility() == View.VISIBLE) {
            binding.episodeList.setVisibility(View.INVISIBLE);
            binding.divider.setClickable(false);
            binding.footerLayout.setSelected(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset first, so later resumes don't observe again until resetViewModel asks.
        if (needsRefresh) {
            needsRefresh = false;
            viewModel.getAlbumNames().observe(getViewLifecycleOwner(), this::onAlbumNamesLoaded);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Album names that arrive later, for example after a reload, reselect an album through
        // onAlbumNamesLoaded.
        viewModel.getAlbumNames().observe(getViewLifecycleOwner(), this::onAlbumNamesLoaded);
    }

    // Selects the requested album (or the first one) once the album names are available
    private void onAlbumNamesLoaded(List names) {
        // A null list changes nothing. An empty list replaces albumNames but selects nothing.
        if (names == null)
            return;

        albumNames = new ArrayList(names);
        if (albumNames.isEmpty())
            return;

        // defaultTitle is used once and cleared. Example: names [ALL, Camera, Downloads] with
        // defaultTitle "Camera" select index 1. With a defaultTitle of "Missing", indexOf gives -1
        // and index 0 is used.
        int titleIndex = defaultTitle != null ? albumNames.indexOf(defaultTitle) : -1;
        int defaultIndex = titleIndex >= 0 ? titleIndex : DEFAULT_INDEX;
        defaultTitle = null;

        selectedAlbumIndex = defaultIndex;
        albumAdapter.selectedPosition = defaultIndex;
        // animate is false, so the first selection does not run the collapse animation.
        albumSelectCallback.selectedAlbum(defaultIndex, false);
        albumAdapter.notifyDataSetChanged();
    }

    public void animatePanel(boolean hide) {
        // Only INVISIBLE counts as hidden. A show request runs the stretch animation whatever the
        // current state.
        boolean hidden = binding.episodeList.getVisibility() == View.INVISIBLE;
        if (hide && hidden)
            // already hidden
            return;

        // The divider is clickable and the footer selected exactly while the panel is meant to be
        // open.
        binding.divider.setClickable(!hide);
        binding.footerLayout.setSelected(!hide);

        int effect = hide ? R.anim.shrink : R.anim.stretch;
        Animation animation = AnimationUtils.loadAnimation(requireContext(), effect);
        animation.setAnimationListener(new PanelAnimationListener(this, hide));
        binding.episodeList.startAnimation(animation);
    }

    /**
     * A parent fragment that implements ClipAdapterCallback takes precedence. Otherwise the
     * hosting activity is cast, which throws ClassCastException if the activity does not implement
     * it.
     */
    public ClipAdapterCallback getClipCallback() {
        if (getParentFragment() instanceof ClipAdapterCallback)
            return (ClipAdapterCallback) getParentFragment();

        return (ClipAdapterCallback) (getActivity());
    }

    /**
     * Stored in the arguments under "param1" by newInstance, and read back in onCreateView and
     * buildItemList.
     */
    public enum SourceType {
        Video,
        Photo,
        AiImage,
        AiVideo,
        ColorBoard,
        Unsplash,
        GettyImages,
        Pixabay,
        Favorite
    }

    @Override
    public void onDownloadClick(FontMappingItem driveItem, ToolItemBinding tool, int index) {
        // The item's displayName is used as the Drive file id.
        String fileId = driveItem.displayName;
        String fileName = driveItem.title;
        String mimeType = driveItem.mimeType;
        DownloadProgressDialogFragment progressFragment = new DownloadProgressDialogFragment();
        progressFragment.onDismissListener = new ListenerAdapter(this, 26);
        DriveDownloadCallback downloadCallback = new DriveDownloadCallback(this, driveItem, progressFragment);
        // The download runs on AsyncTask's shared thread pool, and DriveDownloadCallback updates
        // the dialog and adds the file when it is done. googleDrive must come from an earlier
        // Drive album selection, because its drive client is handed to the task.
        downloadTask = new DownloadTask(downloadCallback);
        downloadTask.fileId = fileId;
        downloadTask.fileName = fileName;
        downloadTask.mimeType = mimeType;
        downloadTask.drive = googleDrive.drive;
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
