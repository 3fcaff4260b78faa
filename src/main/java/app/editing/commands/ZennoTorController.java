/*
 * Handles the music panel's callbacks for remove, replace, trim and volume, working on the
 * project's first audio track through the scene provider, and turns audio files into music-list
 * entries. Removal and committed volume changes run as commands that are applied at once and then
 * pushed to the undo manager, while volume changes without commit set the track volume directly.
 * Replace opens the music picker for a result with the current path, template path and a one-shot
 * category. Trim opens a shared trim fragment unless the current track reads as zero length.
 */
package app.editing.commands;


import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import editpanels.FragmentHelper;
import app.background.ActivityWindowHelper;
import app.background.CrashReporter;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import app.fetch2.LocalMusicViewModel.AudioTrack2;
import app.meta.MediaItem;
import app.mixtape.MixTapeData;
import com.torletro.videoaddesigner.toolfragment.zennotor.MusicTrimFragment;
import app.stock.StockItem;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.Track2;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.MusicSelectionActivity;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicViewModel;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import java.io.File;
import java.io.IOException;

/**
 * Handles preview and undoable editing of the project's music.
 */
public class ZennoTorController implements ZennoTorFragment.ZennoTorListener {

    public final ToolListenerActivityProvider activityProvider;
    public final ToolListenerSceneProvider sceneProvider;

    /**
     * Category to preselect in the picker; onReplaceClicked reads it once and resets it to empty.
     */
    public String defaultCategory = "";

    public ZennoTorController(
            @NonNull ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider,
            @NonNull ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /**
     * Reads the metadata of the audio file at the given path and derives
     * the title and the library asset from the path where needed.
     */
    public static AudioTrack2 readMediaMetadata(String uri) {
        AudioTrack2 track = new AudioTrack2();

        // A null path returns the fresh track untouched, and the path-based fallbacks below are
        // skipped.
        if (uri == null) {
            return track;
        }
        int index;

        MediaMetadataRetriever metadataRetriever = null;

        try {
            metadataRetriever = new MediaMetadataRetriever();
            // An unreadable file throws here; the catch logs it, and the finally block still
            // derives the title and asset from the path.
            metadataRetriever.setDataSource(uri);

            track.contentUri = Uri.fromFile(new File(uri));
            track.mimeType = uri;

            track.title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            track.artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // A missing duration key makes parseInt throw NumberFormatException, which lands in
            // the catch and leaves duration as the new track had it.
            track.duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            CrashReporter.recordException(e);
            CrashReporter.logMessage("file path: " + uri);
        } finally {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (IOException e) {
                    Log.e("IOException", "IOException = " + e);
                }
            }

            // Example: …/Meta/audio/abc/song.mp3 with no title tag gives the title "song"; a name
            // without a dot is used whole.
            if (track.title == null) {
                int filenameIndex = uri.lastIndexOf(File.separator);
                String filename = uri.substring(filenameIndex + 1);
                index = filename.lastIndexOf(".");
                track.title = index >= 0 ? filename.substring(0, index) : filename;
            }

            if (track.audioAsset == null) {
                // The name of the parent folder is the library id
                int libraryIdIndex = uri.lastIndexOf(File.separator, uri.lastIndexOf(File.separator) - 1);
                // Example: for …/Meta/audio/abc/song.mp3 the inner lastIndexOf finds the separator
                // before abc, so libraryId is "abc".
                String libraryId = uri.substring(libraryIdIndex + 1, uri.lastIndexOf(File.separator));
                // The checks run in order, so a path holding both Shutterstock and Meta/audio
                // yields a stock item, and a path matching none leaves the asset unset.
                if (uri.contains("Shutterstock")) {
                    StockItem stockItem = new StockItem();
                    stockItem.stockId = libraryId;
                    track.audioAsset = stockItem;
                } else if (uri.contains("Meta/audio")) {
                    MediaItem item = new MediaItem();
                    item.setId(libraryId);
                    track.audioAsset = item;
                } else if (uri.contains("Mixtape/audio")) {
                    MixTapeData item = new MixTapeData();
                    item.setId(libraryId);
                    track.audioAsset = item;
                }
            }
        }

        return track;
    }

    /**
     * Get the displayable path for currently applied music.
     *
     * @return music path, or {@code null} if no music is set
     */
    @Nullable
    public String getCurrentMusicPath() {
        // Only the first clip on the first audio track is examined; a clip there that is not music
        // counts as no music.
        MovieEdit movie = sceneProvider.getSceneEditor().projectItem.getProject();
        MovieEffectClip clip = movie.getClip(MovieEdit.getAudioIndex(0), 0);
        if (clip != null && clip.getTimelineClip() instanceof MusicClip) {
            return ((MusicClip) clip.getTimelineClip()).getFilePath();
        }
        return null;
    }

    /**
     * Sets the volume of the given track and applies it.
     *
     * @param newVolume new volume
     * @param trackIndex the index of the track
     */
    public void setClipVolume(float newVolume, int trackIndex) {
        MovieEdit movieEdit = sceneProvider.getSceneEditor().projectItem.getProject();
        // A missing track is skipped without error; the volume curve is applied after the new
        // level is stored.
        Track2 track = movieEdit.tracks.getTrack(trackIndex);
        if (track != null) {
            track.setVolume(newVolume);
            track.applyVolumeCurve();
        }
    }

    /**
     * Callback method of the music tool fragment when pressing
     * the remove button in the music tool.
     */
    @Override
    public void onRemoveClicked() {
        ToolListenerSceneProvider sceneProvider = this.sceneProvider;

        // Playback stops before the project is changed.
        sceneProvider.stopScenePlaying();

        // Remove the music clip from the project
        MovieEdit movieEdit = sceneProvider.getSceneEditor().projectItem.getProject();
        MovieEffectClip clip = movieEdit.getClip(MovieEdit.getAudioIndex(0), 0);
        MusicClip musicClip = null;
        if (clip != null && clip.getTimelineClip() instanceof MusicClip) {
            musicClip = (MusicClip) clip.getTimelineClip();
        }
        String originalFilePath = musicClip != null ? musicClip.getFilePath() : null;
        // With no music, a null path and an in time of 0 go to the command.
        long inTimeUs = musicClip == null ? 0 : musicClip.getInTimeUs();

        // Perform undoable audio editing
        UndoRedoManager manager = UndoRedoManager.instance;
        SubtitleEditCommand command = new SubtitleEditCommand(this, movieEdit, originalFilePath, inTimeUs);
        // The command is applied first and then handed to the manager, so the manager receives a
        // step that has already been done; onVolumeChanged follows the same order.
        command.doCommand();
        manager.addCommand(command);

        ActivityWindowHelper.showMessageResOnView(activityProvider.getActivity(), activityProvider.snackBarAnchorView(), R.string.music_is_removed);
    }

    /**
     * Callback method of the music tool fragment when pressing
     * the replace button, starting the music selection activity.
     */
    @Override
    public void onReplaceClicked() {
        ToolListenerActivityProvider activityProvider = this.activityProvider;
        Intent intent = new Intent(activityProvider.getActivity(), MusicSelectionActivity.class);
        // May be null when no music is set; it is passed to the picker as is.
        String currentPath = getCurrentMusicPath();

        ToolListenerSceneProvider sceneProvider = this.sceneProvider;
        ProjectItem projectItem = sceneProvider.getSceneEditor().projectItem;
        APPTemplateParser.AspectRatio templateAspectRatio = projectItem.getTemplateAspectRatio();
        // A project made without a template has no template music to go back to.
        String defaultMusicPath = projectItem.getAPPTemplateParser() == null ? null : projectItem.getAPPTemplateParser().getMusicPath(templateAspectRatio);

        String defaultCategory = this.defaultCategory;
        // Cleared before the launch, so a category set once applies to this picker launch only.
        this.defaultCategory = "";

        // Leaving volume mode here returns the scene to plain edit mode before the picker opens.
        if (sceneProvider.getSceneViewLayoutInfoProvider().editMode == SceneLayoutInfoProvider.SceneEditMode.MUSIC_VOLUME) {
            sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
        }

        intent.putExtra("com.torletro.vad.MUSIC_CURRENT_PATH", currentPath);
        intent.putExtra("com.torletro.vad.MUSIC_DEFAULT_PATH", defaultMusicPath);
        intent.putExtra("com.torletro.vad.MUSIC_DEFAULT_CATEGORY", defaultCategory);
        // The project's maximum end time is sent as the minimum length a chosen track must cover.
        intent.putExtra("required_min_duration_us", projectItem.getProject().getMaxEndTime());

        // Request code 2500; the picker's result goes to the activity's result handling, not to
        // this controller.
        activityProvider.getActivity().startActivityForResult(intent, 2500);

        // Stop scene from playing
        sceneProvider.stopScenePlaying();
    }

    @Override
    public void onTrimClicked() {
        AudioTrack2 currentMediaItem = null;
        // With no music the item stays null, which skips the message branch and opens trim with
        // null data.
        if (getCurrentMusicPath() != null) {
            currentMediaItem = readMediaMetadata(getCurrentMusicPath());
        }
        // A track whose duration reads as 0 shows a message with 00:00:00 and its title instead of
        // opening the trim panel.
        if (currentMediaItem != null && currentMediaItem.duration == 0) {
            AppCompatActivity activity = activityProvider.getActivity();
            ActivityWindowHelper.Companion.showFormattedMessage(activity, R.plurals.manual_select_8s_content,
                    new Object[]{"00:00:00", currentMediaItem.title});
        } else {
            sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.MUSIC_TRIM;
            MusicTrimFragment musicTrimFragment;
            // One trim fragment is created and shared through FragmentHelper; locking on the class
            // prevents two callers from each creating one.
            synchronized (FragmentHelper.class) {
                if (FragmentHelper.musicTrimFragment == null) {
                    FragmentHelper.musicTrimFragment = new MusicTrimFragment();
                }
                musicTrimFragment = FragmentHelper.musicTrimFragment;
            }
            // A repeat tap while the fragment is attached returns here, after edit mode has
            // already been switched to MUSIC_TRIM.
            if (musicTrimFragment.isAdded()) {
                return;
            }
            musicTrimFragment.sceneProvider = sceneProvider;
            // The fragment takes the duration in microseconds from the item (8000 ms: 8000000 us).
            musicTrimFragment.setCurrentAudioData(currentMediaItem);
            FragmentManager fm = activityProvider.getActivity().getSupportFragmentManager();
            // Add the trim fragment to the edit panel with custom animations and put it on the back stack
            androidx.fragment.app.FragmentTransaction ft = GlfxUtils.createTransaction(fm, R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit);
            ft.add(R.id.editPanelContent, musicTrimFragment, null);
            ft.addToBackStack(null);
            // commit schedules the transaction, so isAdded can still be false for a short time
            // afterwards.
            ft.commit();
            // Stop scene from playing
            sceneProvider.stopScenePlaying();
        }
    }

    @Override
    public void onVolumeChanged(int trackIndex, float newValue, float oldValue, boolean commit) {
        sceneProvider.stopScenePlaying();
        // commit false is the live path: the volume changes with no undo entry, refresh or save.
        // commit true records oldValue to newValue as one step.
        if (commit) {
            UndoRedoManager manager = UndoRedoManager.instance;
            VolumeCommand command = new VolumeCommand(this, trackIndex, newValue, oldValue);
            command.doCommand();
            manager.addCommand(command);
        } else {
            setClipVolume(newValue, trackIndex);
        }
    }

    @Override
    public void onVolumeClicked(boolean request) {
        // request true enters music volume mode; false returns to edit mode.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = request ? SceneLayoutInfoProvider.SceneEditMode.MUSIC_VOLUME : SceneLayoutInfoProvider.SceneEditMode.EDIT;
    }

    @Override
    public void onVolumeInit(SeekBar videoBar, SeekBar musicBar) {
        MovieEdit movieEdit = sceneProvider.getSceneEditor().projectItem.getProject();
        // Track 0 feeds the video bar and the first audio track feeds the music bar. Volumes scale
        // by 100 and truncate, so 0.756 shows as 75.
        float videoVolume = movieEdit.getTrackVolume(0);
        float musicVolume = movieEdit.getTrackVolume(MovieEdit.getAudioIndex(0));
        videoBar.setProgress((int) (videoVolume * 100));
        musicBar.setProgress((int) (musicVolume * 100));
    }


    /** A stock music file as a music-list entry, from the same metadata as readMediaMetadata. */
    public static MusicViewModel.AudioData retrieveMusicData(String path) {
        // Only a StockItem asset is carried over; Meta and Mixtape assets are not copied to the
        // entry.
        AudioTrack2 track = readMediaMetadata(path);
        MusicViewModel.AudioData data = new MusicViewModel.AudioData();
        data.uri = track.contentUri;
        data.path = path;
        data.title = track.title;
        data.artist = track.artist;
        data.duration = track.duration;
        if (track.audioAsset instanceof StockItem) {
            data.stockData = (StockItem) track.audioAsset;
        }
        return data;
    }

    /** A Google Drive audio file as a music-list entry: its Drive id and its name. */
    public static MusicViewModel.AudioData retrieveGoogleDriveMusicData(com.google.api.services.drive.model.File file) {
        // Only the Drive id and the name are set; uri, path and duration stay as the new AudioData
        // had them.
        MusicViewModel.AudioData data = new MusicViewModel.AudioData();
        data.driveId = file.getId();
        data.title = file.getName();
        return data;
    }
}
