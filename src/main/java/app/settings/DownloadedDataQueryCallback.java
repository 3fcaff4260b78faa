/*
 * Turns the downloaded-media query result into three preference summaries and click listeners. The
 * result's value is expected to be a map keyed by the prefixes video/, image/ and audio/, each
 * holding a map of per-item byte sizes. Each category's sizes are summed into its own AtomicLong.
 * That AtomicLong is then shared with the DownloadedDataClickListener attached to the category's
 * preference. The progress and finish callbacks do nothing.
 */
package app.settings;

import androidx.preference.Preference;

import com.torletro.videoaddesigner.setting.deletedata.asynctask.QueryUnusedDataCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.setting.unusedquery.TaskResult;

public class DownloadedDataQueryCallback implements QueryUnusedDataCallback {
    /**
     * DownloadedDataClickListener also reads this field to reach the fragment when it starts the
     * delete activity.
     */
    public final DeleteDataFragment fragment;

    public DownloadedDataQueryCallback(DeleteDataFragment deleteDataFragment) {
        this.fragment = deleteDataFragment;
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void onProgressUpdate(int progress, int total) {
    }

    @Override
    public final void updateFromQuery(Object result) {
        TaskResult taskResult = (TaskResult) result;
        DeleteDataFragment deleteDataFragment = this.fragment;
        // A null result, or a value that is not a map, leaves the screen as it was.
        if (taskResult == null) {
            return;
        }
        if (taskResult.value instanceof Map) {
            try {
                Map fileMaps = (Map) taskResult.value;
                // A missing category key yields null, and iterating it throws. The catch below
                // then stops processing, so the categories after it are left unset.
                Map videoMaps = (Map) fileMaps.get("video/");
                Map photoMaps = (Map) fileMaps.get("image/");
                Map musicMaps = (Map) fileMaps.get("audio/");
                AtomicLong videoTotalSize = new AtomicLong();
                AtomicLong photoTotalSize = new AtomicLong();
                AtomicLong musicTotalSize = new AtomicLong();
                // For example, items of 1048576 and 524288 bytes sum to 1572864, which shows as
                // "1.5 MB".
                Iterator it = videoMaps.values().iterator();
                while (it.hasNext()) {
                    videoTotalSize.addAndGet(((Long) it.next()).longValue());
                }
                Preference findPreference = deleteDataFragment.findPreference("key_downloaded_video");
                // This is the default summary for the music preference, replaced only when its
                // total is positive.
                String musicSummary = "0 MB";
                if (findPreference != null) {
                    // Bytes over 1048576 (one MB): 1048576 bytes shows "1.0 MB".
                    findPreference.setSummary(videoTotalSize.get() > 0 ? String.format("%.1f MB", Float.valueOf(((float) videoTotalSize.get()) / 1048576.0f)) : "0 MB");
                    // The listener holds these same AtomicLong and map objects, so a click works
                    // from exactly the totals computed here.
                    findPreference.setOnPreferenceClickListener(new DownloadedDataClickListener(this, videoTotalSize, videoMaps, 0));
                }
                Iterator photoSizeIterator = photoMaps.values().iterator();
                while (photoSizeIterator.hasNext()) {
                    photoTotalSize.addAndGet(((Long) photoSizeIterator.next()).longValue());
                }
                Preference findPreference2 = deleteDataFragment.findPreference("key_downloaded_photo");
                if (findPreference2 != null) {
                    findPreference2.setSummary(photoTotalSize.get() > 0 ? String.format("%.1f MB", Float.valueOf(((float) photoTotalSize.get()) / 1048576.0f)) : "0 MB");
                    findPreference2.setOnPreferenceClickListener(new DownloadedDataClickListener(this, photoTotalSize, photoMaps, 1));
                }
                Iterator musicSizeIterator = musicMaps.values().iterator();
                while (musicSizeIterator.hasNext()) {
                    musicTotalSize.addAndGet(((Long) musicSizeIterator.next()).longValue());
                }
                Preference findPreference3 = deleteDataFragment.findPreference("key_downloaded_music");
                if (findPreference3 != null) {
                    if (musicTotalSize.get() > 0) {
                        musicSummary = String.format("%.1f MB", Float.valueOf(((float) musicTotalSize.get()) / 1048576.0f));
                    }
                    findPreference3.setSummary(musicSummary);
                    findPreference3.setOnPreferenceClickListener(new DownloadedDataClickListener(this, musicTotalSize, musicMaps, 2));
                }
            } catch (Exception exc) {
                // A failure such as a missing key or a non-Long value ends processing. Preferences
                // already updated keep their new summaries and listeners.
                exc.printStackTrace();
            }
        }
    }
}
