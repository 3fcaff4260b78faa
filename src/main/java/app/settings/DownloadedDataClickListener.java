/*
 * Handles a click on one downloaded-media preference, using the map and total computed by
 * DownloadedDataQueryCallback. When the total is positive, it writes the map to the category's
 * cache file and starts the delete-data activity for a result. The intent carries the category
 * index and that file path. Otherwise it hands the map to the fragment's empty-or-confirm path.
 * The request code it uses, 100, 200 or 300, is what DeleteDataFragment.onActivityResult reads to
 * pick which summary to refresh.
 */
package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.torletro.videoaddesigner.activity.SettingsDeleteDataActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.background.ClickThrottle;

public final class DownloadedDataClickListener implements Preference.OnPreferenceClickListener {
    public final int category;
    public final Map fileMap;
    /**
     * This is the same AtomicLong the query callback filled. It is read at click time, so it
     * reflects the sum as it stands then.
     */
    public final AtomicLong totalSize;
    public final DownloadedDataQueryCallback queryCallback;

    public DownloadedDataClickListener(DownloadedDataQueryCallback downloadedDataQueryCallback, AtomicLong atomicLong, Map map, int category) {
        this.category = category;
        this.queryCallback = downloadedDataQueryCallback;
        this.totalSize = atomicLong;
        this.fileMap = map;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Map map = this.fileMap;
        DeleteDataFragment fragment;
        Intent intent;
        AtomicLong atomicLong = this.totalSize;
        DownloadedDataQueryCallback downloadedDataQueryCallback = this.queryCallback;
        // 0 is video and 1 is photo; any other value is treated as music.
        switch (this.category) {
            case 0:
                if (!ClickThrottle.Gate.isDebounced()) {
                    long videoSize = atomicLong.get();
                    fragment = downloadedDataQueryCallback.fragment;
                    // The map is written before the activity starts, because the intent carries
                    // only the file path, not the map itself.
                    if (videoSize > 0) {
                        DeleteDataFragment.saveFileMap(fragment, map, DeleteDataFragment.DeleteType.FILE_VIDEO);
                        Intent videoIntent = new Intent(fragment.getActivity(), SettingsDeleteDataActivity.class);
                        videoIntent.putExtra(SettingsDeleteDataActivity.i, 0);
                        videoIntent.putExtra(SettingsDeleteDataActivity.j, DeleteDataFragment.videoMapPath);
                        // Request code 100 routes the returned size to the video summary in
                        // onActivityResult.
                        fragment.startActivityForResult(videoIntent, 100);
                    } else {
                        // A zero or negative total goes to confirmDeleteOrShowEmpty, which shows
                        // the no-video message.
                        fragment.confirmDeleteOrShowEmpty(map, DeleteDataFragment.DeleteType.FILE_VIDEO);
                    }
                }
                // The click is reported as handled even when the throttle dropped it.
                return true;
            case 1:
                if (!ClickThrottle.Gate.isDebounced()) {
                    long photoSize = atomicLong.get();
                    fragment = downloadedDataQueryCallback.fragment;
                    if (photoSize > 0) {
                        DeleteDataFragment.saveFileMap(fragment, map, DeleteDataFragment.DeleteType.FILE_PHOTO);
                        Intent photoIntent = new Intent(fragment.getActivity(), SettingsDeleteDataActivity.class);
                        photoIntent.putExtra(SettingsDeleteDataActivity.i, 1);
                        photoIntent.putExtra(SettingsDeleteDataActivity.j, DeleteDataFragment.photoMapPath);
                        fragment.startActivityForResult(photoIntent, 200);
                    } else {
                        fragment.confirmDeleteOrShowEmpty(map, DeleteDataFragment.DeleteType.FILE_PHOTO);
                    }
                }
                return true;
            default:
                if (!ClickThrottle.Gate.isDebounced()) {
                    long musicSize = atomicLong.get();
                    fragment = downloadedDataQueryCallback.fragment;
                    if (musicSize > 0) {
                        DeleteDataFragment.saveFileMap(fragment, map, DeleteDataFragment.DeleteType.FILE_MUSIC);
                        intent = new Intent(fragment.getActivity(), SettingsDeleteDataActivity.class);
                        intent.putExtra(SettingsDeleteDataActivity.i, 2);
                        intent.putExtra(SettingsDeleteDataActivity.j, DeleteDataFragment.musicMapPath);
                        // Request code 300 falls into the final else branch of onActivityResult,
                        // which updates the music summary.
                        fragment.startActivityForResult(intent, 300);
                    } else {
                        fragment.confirmDeleteOrShowEmpty(map, DeleteDataFragment.DeleteType.FILE_MUSIC);
                    }
                }
                return true;
        }
    }
}
