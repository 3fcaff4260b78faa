/*
 * Shows the delete-data settings screen. On creation it queues two background queries on a
 * single-thread executor, one for unused templates and one for downloaded media, and their
 * callbacks fill in size summaries and click listeners. A downloaded-media click saves a file map
 * to a cache file and opens a separate activity. That activity's result carries a total size,
 * which onActivityResult writes back into the matching summary. confirmDeleteOrShowEmpty is the
 * shared path for a category that may hold nothing.
 */
package app.settings;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import app.pip.trim.MultiTaskRunnable;
import app.setting.unusedquery.QueryUnusedCacheTask;
import app.setting.unusedquery.QueryUnusedMediaTask;
import app.util.StringUtil;

public class DeleteDataFragment extends PreferenceFragmentCompat {
    /**
     * The three map paths point into the app cache directory and are set, with the size extra key,
     * in the static block.
     */
    public static final String musicMapPath;
    public static final String photoMapPath;
    public static final String totalSizeExtraKey;
    public static final String videoMapPath;
    /**
     * A single thread runs submitted work one at a time, in the order it was submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum DeleteType {
        TEMPLATE,
        FILE_VIDEO,
        FILE_PHOTO,
        FILE_MUSIC
    }

    /**
     * Writes the whole map with Java serialization to the cache file chosen by type, replacing any
     * earlier file there. An exception is printed and otherwise ignored.
     */
    public static final void saveFileMap(DeleteDataFragment deleteDataFragment, Map map, DeleteType deleteType) {
        // Throws NullPointerException for a null fragment before any file is touched.
        deleteDataFragment.getClass();
        try {
            File file = new File(deleteType == DeleteType.FILE_VIDEO ? videoMapPath : deleteType == DeleteType.FILE_PHOTO ? photoMapPath : musicMapPath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(map);
            objectOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_delete_data);
        QueryUnusedCacheTask queryUnusedCacheTask = new QueryUnusedCacheTask(new UnusedTemplatesQueryCallback(this));
        ExecutorService executor = this.executor;
        // Both queries share the one executor thread, so they run back to back, template query
        // first.
        queryUnusedCacheTask.executeOnExecutor(executor, new Void[0]);
        new QueryUnusedMediaTask(new DownloadedDataQueryCallback(this)).executeOnExecutor(executor, new Void[0]);
    }

    public final void confirmDeleteOrShowEmpty(Map map, DeleteType deleteType) {
        // A detached fragment has no activity to host a dialog, so the request is dropped.
        if (getActivity() == null) {
            return;
        }
        AtomicLong atomicLong = new AtomicLong(0L);
        // Values must be Long byte sizes. For example, 300 and 700 sum to 1000, which leads to the
        // confirm dialog for TEMPLATE.
        for (Long size : (Collection<Long>) map.values()) {
            atomicLong.addAndGet(size);
        }
        // A sum of zero or less shows the no-data message for the type. A positive sum opens the
        // confirm dialog only for TEMPLATE.
        if (atomicLong.get() <= 0) {
            DialogManager.showMessageDialog(getActivity(), getActivity().getString(R.string.common_delete),
                    getActivity().getString(deleteType == DeleteType.TEMPLATE ? R.string.no_partial_effect :
                            (deleteType == DeleteType.FILE_VIDEO) ? R.string.no_video_data :
                                    (deleteType == DeleteType.FILE_PHOTO) ? R.string.no_photo_data : R.string.no_audio_data));
        } else if (deleteType == DeleteType.TEMPLATE) {
            // The confirm action receives this fragment, the map and the total counted above.
            DialogManager.showConfirmDialog(getActivity(), getActivity().getString(R.string.common_delete), getActivity().getString(R.string.delete_unused_data_top_popup_content),
                    getActivity().getString(R.string.confirm), null, getActivity().getString(R.string.common_cancel), new MultiTaskRunnable(this, 4, map, atomicLong));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results that carry the size extra update the screen; without it the summaries stay
        // as they were.
        if (intent != null && intent.hasExtra(totalSizeExtraKey)) {
            long longExtra = intent.getLongExtra(totalSizeExtraKey, 0L);
            // For example, 5242880 bytes gives "5.0 MB". String.format here uses the default
            // locale's decimal separator.
            String strFormat = longExtra > 0 ? String.format("%.1f MB", Float.valueOf(((float) longExtra) / 1048576.0f)) : "0 MB";
            boolean isEmpty = longExtra <= 0;
            // The request codes match DownloadedDataClickListener: 100 is video, 200 is photo and
            // anything else is music.
            if (requestCode == 100) {
                Preference preferenceFindPreference = findPreference("key_downloaded_video");
                if (preferenceFindPreference != null) {
                    preferenceFindPreference.setSummary(strFormat);
                    // Once a category is empty, its click goes to DeleteCategoryClickListener,
                    // which shows the no-data message instead of reopening the activity.
                    if (isEmpty) {
                        preferenceFindPreference.setOnPreferenceClickListener(new DeleteCategoryClickListener(this, 0));
                    }
                }
            } else if (requestCode == 200) {
                Preference preferenceFindPreference2 = findPreference("key_downloaded_photo");
                if (preferenceFindPreference2 != null) {
                    preferenceFindPreference2.setSummary(strFormat);
                    if (isEmpty) {
                        preferenceFindPreference2.setOnPreferenceClickListener(new DeleteCategoryClickListener(this, 1));
                    }
                }
            } else {
                Preference preferenceFindPreference3 = findPreference("key_downloaded_music");
                if (preferenceFindPreference3 != null) {
                    preferenceFindPreference3.setSummary(strFormat);
                    if (isEmpty) {
                        preferenceFindPreference3.setOnPreferenceClickListener(new DeleteCategoryClickListener(this, 2));
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Interrupts a running query and discards any query still queued.
        this.executor.shutdownNow();
    }

    static {
        String simpleName = DeleteDataFragment.class.getSimpleName();
        // Reading the cache directory at class load requires App.instance to be set before this
        // class is first used.
        String path = App.instance.getApplicationContext().getCacheDir() + File.separator;
        videoMapPath = path + "video_file_map";
        photoMapPath = App.instance.getApplicationContext().getCacheDir() + File.separator + "photo_file_map";
        musicMapPath = App.instance.getApplicationContext().getCacheDir() + File.separator + "music_file_map";
        totalSizeExtraKey = StringUtil.concatTwo(simpleName, ".intent_total_size");
    }
}
