/*
 * Lists local music for the picker in two RecyclerViews: a category panel (itemList) that slides
 * open and closed, and the track list (secondaryList) driven by MusicListAdapter. Choosing a
 * category runs categorySelectCallback, which stops playback and attaches a ListObserver to one of
 * three LiveData sources in LocalMusicViewModel: tracks read from two local folders, a Google
 * Drive list after sign-in, or an album found by index. Track taps and previews return through
 * MusicClickListener and go on to the host's MusicSelectionListener. Views, adapters and the view
 * model are built once in onCreateView and reused as long as rootLayout is set.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ActivityMusicSelectionBinding;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;

import app.binding.ListScreenBinding5;
import app.editing.commands.ZennoTorController;
import app.drive.DownloadTask;
import app.drive.DriveQueryTask;
import app.drive.DriveSignInHelper;
import app.fetch2.LocalMusicViewModel;
import app.callbacks.TaskResultDispatchCallback;
import app.callbacks.TaskFailureLogger;

public class MusicLocalFragment extends ViewDestroyingFragment implements MusicListAdapter.MusicClickListener {
    public FragmentActivity hostActivity;
    public DriveQueryTask driveSession;
    public DownloadTask driveAccount;
    public MusicSelectionListener listener;
    /**
     * Created on each Google Drive selection; onActivityResult and downloadDriveTrack read it
     * later, so both need a Drive selection to have happened first.
     */
    public DriveSignInHelper driveHelper;
    /**
     * Category names in the same order as the category adapter's rows; the callback looks up the
     * selected name here, so this must be filled before any category is chosen.
     */
    public ArrayList categories;
    /**
     * Track last picked by the user; it becomes the adapter's previewItem on each category change
     * so the pick is highlighted again if it shows up in the new list.
     */
    public LocalMusicViewModel.AudioTrack2 selectedItem;
    /**
     * Category position last shown, written by ListObserver and used by onActivityResult to
     * restore the panel after a cancel.
     */
    public int lastPosition = 0;
    // resets the music list and loads the tracks of the selected category
    public final MusicCategoryAdapter.CategorySelectCallback categorySelectCallback = new MusicCategoryAdapter.CategorySelectCallback() {
        @Override
        public void selectedCategory(boolean playback) {
            // With true, animatePanel puts the panel in its closed state, leaving the overlay not
            // clickable and listContainer not selected; it returns early if itemList is already
            // invisible.
            if (playback)
                animatePanel(true);
            binding.headerTitle.setVisibility(View.GONE);
            // Playback is stopped before the list changes, and previewItem is reset from
            // selectedItem so the match in the adapter's bind looks for the user's pick.
            musicAdapter.resetPlayback();
            musicAdapter.previewItem = selectedItem;

            // selected category
            final int position = categoryAdapter.selectedPosition;
            // The category's name chooses the data source; position indexes both the adapter rows
            // and categories.
            String categoryName = (String)categories.get(position);
            // Downloaded category: tracks come from reading every file inside each subfolder of
            // two directories given by App.
            if (categoryName.equals("com.torletro.vad.ALBUM_DOWNLOADED")) {
                binding.emptyText.setText(2131756120);
                LocalMusicViewModel vm = viewModel;
                ArrayList<LocalMusicViewModel.AudioTrack2> results = new ArrayList<>();
                File file = new File(App.getShutterstockDir(2));
                File[] directories = file.listFiles();
                ArrayList<LocalMusicViewModel.AudioTrack2> internalItems = new ArrayList<>();
                File[] metaDirs = new File(App.getMetaDir(2)).listFiles();
                // Both folders are rescanned when placeholder holds no list yet or either folder
                // count differs from the last scan, which is cached in loadCount and pageSize.
                boolean rescan = vm.placeholder.getValue() == null
                        || (directories == null ? 0 : directories.length) != vm.loadCount
                        || (metaDirs == null ? 0 : metaDirs.length) != vm.pageSize;
                // Folder counts are stored and files read only on a rescan; otherwise
                // internalItems stays empty and the LiveData keeps its earlier list. Example: the
                // last scan saw 3 folders and 4 exist now, so rescan is true, loadCount becomes 4
                // and all four folders are read again.
                if (directories != null && rescan && directories.length > 0) {
                    vm.loadCount = directories.length;
                    for (File dir : directories) {
                        String filePath = dir.getAbsolutePath();
                        File[] filesArr = new File(filePath).listFiles();
                        // A plain file or an unreadable folder lists nothing.
                        if (filesArr == null) continue;
                        // read media info
                        for (File musicFile : filesArr) {
                            String path = musicFile.getAbsolutePath();
                            // Each file's metadata becomes one AudioTrack2, added to the list as
                            // returned.
                            LocalMusicViewModel.AudioTrack2 musicItem = ZennoTorController.readMediaMetadata(path);
                            internalItems.add(musicItem);
                        }
                    }
                }
                results.addAll(internalItems);

                file = new File(App.getMetaDir(2));
                directories = file.listFiles();
                ArrayList<LocalMusicViewModel.AudioTrack2> localItems = new ArrayList<>();
                if (directories != null && rescan && directories.length > 0) {
                    // pageSize holds the second directory's folder count for the next rescan
                    // check.
                    vm.pageSize = directories.length;
                    for (File dir : directories) {
                        String filePath = dir.getAbsolutePath();
                        File[] filesArr = new File(filePath).listFiles();
                        // A plain file or an unreadable folder lists nothing.
                        if (filesArr == null) continue;
                        // read media info
                        for (File musicFile : filesArr) {
                            String path = musicFile.getAbsolutePath();
                            LocalMusicViewModel.AudioTrack2 musicItem = ZennoTorController.readMediaMetadata(path);
                            localItems.add(musicItem);
                        }
                    }
                }
                results.addAll(localItems);
                // The list is published only after a rescan; the observer is attached every time,
                // and LiveData hands it the current list once the view lifecycle is active.
                if (rescan)
                    vm.placeholder.setValue(results);
                vm.placeholder.observe(getViewLifecycleOwner(), new ListObserver(MusicLocalFragment.this, position, 0));
            } else if (categoryName.equals("Google Drive")) {
                // A new helper is built on every Drive selection and kept in driveHelper.
                driveHelper = new DriveSignInHelper();
                driveHelper.activity = getActivity();
                driveHelper.context = getContext();
                driveHelper.fragment = MusicLocalFragment.this;
                // reuse the last signed-in account, or ask to sign in
                DriveSignInHelper helper = driveHelper;
                GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(helper.context);
                if (lastSignedInAccount != null) {
                    // A remembered account is used directly; otherwise startSignIn is called, and
                    // onActivityResult reads a sign-in result under request code 1000.
                    helper.onSignedIn(lastSignedInAccount);
                } else {
                    helper.startSignIn();
                }
                // fetch folder media
                binding.emptyText.setText(2131756121);
                LocalMusicViewModel model = viewModel;
                // The Drive list LiveData is made on first use with an empty list and page 0, so
                // the observer first gets an empty list and ListObserver mode 1 then keeps
                // lastPosition until tracks arrive.
                if (model.selectedAlbum == null) {
                    androidx.lifecycle.MutableLiveData albumData = new androidx.lifecycle.MutableLiveData();
                    model.selectedAlbum = albumData;
                    model.currentPage = 0;
                    albumData.setValue(new ArrayList<>());
                }
                model.selectedAlbum.observe(getViewLifecycleOwner(), new ListObserver(MusicLocalFragment.this, position, 1));
            } else {
                binding.emptyText.setText(categoryName);
                // Any other name is treated as an album, and its tracks are looked up by the
                // category position.
                viewModel.getAlbumTracks(position)
                        .observe(getViewLifecycleOwner(), new ListObserver(MusicLocalFragment.this, position, 2));
            }
        }
    };
    public LocalMusicViewModel viewModel;
    public ListScreenBinding5 binding;
    public ConstraintLayout rootLayout;
    public MusicCategoryAdapter categoryAdapter;
    public MusicListAdapter musicAdapter;

    public MusicLocalFragment() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // on cancel, restore the last shown category
        if (resultCode == Activity.RESULT_CANCELED) {
            binding.itemList.scrollToPosition(lastPosition);
            // The callback reads categoryAdapter.selectedPosition, so it has to be set before the
            // call; the callback also closes the panel.
            categoryAdapter.selectedPosition = lastPosition;
            categorySelectCallback.selectedCategory(true);
            categoryAdapter.notifyDataSetChanged();
        }
        // Sign-in result: the account is read from the intent as a Task, with success handed to
        // the helper through TaskResultDispatchCallback and failure to TaskFailureLogger.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            DriveSignInHelper helper = driveHelper;
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnSuccessListener(new TaskResultDispatchCallback(helper,12))
                    .addOnFailureListener(new TaskFailureLogger(5));
        }
    }

    /**
     * true moves the panel toward its closed state and false toward its open state: the overlay is
     * clickable and listContainer selected only while open. A close request is ignored when
     * itemList is already invisible, and VisibilityAnimationListener receives the same flag for
     * the end of the slide.
     */
    public void animatePanel(boolean fromMusicSelection) {
        if (fromMusicSelection && binding.itemList.getVisibility() == View.INVISIBLE)
            return;
        binding.overlay.setClickable(!fromMusicSelection);
        binding.listContainer.setSelected(!fromMusicSelection);
        int anim = fromMusicSelection ? R.anim.album_slide_up : R.anim.album_slide_down;
        Animation slide = AnimationUtils.loadAnimation(requireContext(), anim);
        slide.setAnimationListener(new VisibilityAnimationListener(this, fromMusicSelection));
        binding.itemList.startAnimation(slide);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Callbacks reach the host only if the activity implements MusicSelectionListener;
        // otherwise listener stays null and every forward is skipped.
        if (getActivity() instanceof MusicSelectionListener) {
            listener = (MusicSelectionListener)getActivity();
        }
        hostActivity = getActivity();

        // Views are built only on the first call; later calls return the same rootLayout, so
        // adapters, bindings and their state outlive the view's destruction.
        if (this.rootLayout == null) {
            binding = ListScreenBinding5.inflate(layoutInflater);
            rootLayout = binding.rootView;
            viewModel = new ViewModelProvider(requireActivity()).get(LocalMusicViewModel.class);
            musicAdapter = new MusicListAdapter(getActivity(), this);
            LinearLayoutManager musicListLayout = new LinearLayoutManager(requireActivity(), androidx.recyclerview.widget.RecyclerView.VERTICAL, false);
            binding.secondaryList.setLayoutManager(musicListLayout);
            binding.secondaryList.setHasFixedSize(true);
            binding.secondaryList.setAdapter(musicAdapter);
            // The category adapter shares the activity-scoped LocalMusicViewModel and reports
            // selections to categorySelectCallback.
            categoryAdapter = new MusicCategoryAdapter(categorySelectCallback, viewModel);
            LinearLayoutManager categoryListLayout = new LinearLayoutManager(requireActivity(), androidx.recyclerview.widget.RecyclerView.VERTICAL, false);
            binding.itemList.setHasFixedSize(true);
            binding.itemList.setLayoutManager(categoryListLayout);
            binding.itemList.setAdapter(categoryAdapter);
            // A tap on listContainer toggles the panel and a tap on the overlay closes it; the
            // overlay starts not clickable, matching listContainer's unselected start.
            binding.listContainer.setOnClickListener(new PanelClickListener(this, 0));
            binding.overlay.setOnClickListener(new PanelClickListener(this, 1));
            binding.overlay.setClickable(false);
        }
        return this.rootLayout;
    }

    @Override
    public void releaseResources() { }

    @Override
    public void onDestroyView() {
        // Playback stops and the listener is dropped until onCreateView picks it up again. An open
        // panel is set to its closed state at once, with no animation, so the reused view starts
        // closed.
        if (listener != null) {
            listener.onStopMusic();
            listener = null;
        }
        if (binding.itemList.getVisibility() == View.VISIBLE) {
            binding.itemList.setVisibility(View.INVISIBLE);
            binding.overlay.setClickable(false);
            binding.listContainer.setSelected(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int position) {
        // Nothing happens before the track list has an adapter. The row is selected, its track
        // kept as selectedItem for later category changes, and sent to the host with canceled
        // false.
        if (binding.secondaryList.getAdapter() != null) {
            musicAdapter.selectPosition(position);
            selectedItem = musicAdapter.getSelectedItem();
            if (listener != null) {
                listener.onSelectedItemUpdate(musicAdapter.getSelectedItem(), false);
            }
        }
    }

    @Override
    public void onPreviewClicked(Uri fileUri, LocalMusicViewModel.AudioTrack2 streamItem) {
        // A file URI plays locally, a track with an asset streams, and anything else stops
        // playback; in every case the host is then told the selection is cleared with canceled
        // true.
        if (listener != null) {
            if (fileUri != null)
                listener.onItemPlay(fileUri);
            else if (streamItem != null && streamItem.audioAsset != null) {
                listener.onItemStreamPlay(streamItem);
            }
            else
                listener.onStopMusic();
            listener.onSelectedItemUpdate(null, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observation of the sorted albums is tied to the view lifecycle, so it ends when the view
        // is destroyed.
        LiveDataObserver observer = new LiveDataObserver(this, 2);
        viewModel.getSortedAlbums().observe(getViewLifecycleOwner(), observer);
    }


    /**
     * Downloads a picked Google Drive track (its Drive file id is sourceName) into the Drive audio
     * folder; DownloadCallback shows the progress on the host's loading panel and returns the file.
     */
    public void downloadDriveTrack(LocalMusicViewModel.AudioTrack2 track, ActivityMusicSelectionBinding progressPanel) {
        // driveHelper and its drive must already be set, which needs a Drive selection and sign-in
        // first; the task runs on the shared thread pool executor, so several downloads can run at
        // once.
        driveAccount = new DownloadTask(new DownloadCallback(this, progressPanel));
        driveAccount.drive = driveHelper.drive;
        driveAccount.fileId = track.sourceName;
        driveAccount.fileName = track.fileName;
        driveAccount.mimeType = "audio/";
        driveAccount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
