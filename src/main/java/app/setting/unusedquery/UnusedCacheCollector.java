/*
 * Completes an unused-cache query for QueryUnusedCacheTask. onSuccess receives the template list
 * and marks each template's private and shared cache directory as in use. It then stores every
 * other entry of the DownloadedFileIndex size map in the task, ordered by OldestFirstComparator.
 * Both onSuccess, through its finally block, and onFailure release the task's semaphore, which
 * unblocks the waiting doInBackground.
 */
package app.setting.unusedquery;

import app.files.OldestFirstComparator;

import app.files.ResultCallback;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.DownloadedFileIndex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.background.VideoTemplate;

public class UnusedCacheCollector extends ResultCallback {

    public static final int DEFAULT_FLAGS = 0;
    public final QueryUnusedCacheTask cacheTask;

    public UnusedCacheCollector(final QueryUnusedCacheTask task) {
        cacheTask = task;
    }

    @Override
    public final void onSuccess(Object templates) {
        try {
            final File privCacheDir = new File(App.getAppTemplatesDir());
            final File shareCacheDir = new File(App.getShareableTemplateDir());

            final HashSet<String> using = new HashSet<>();
            for (VideoTemplate template : (List<VideoTemplate>) templates) {
                //private dir.
                String path = template.getTemplateName() + File.separator + template.getTemplateVersion();
                using.add(new File(privCacheDir, path).getAbsolutePath());
                //shared dir.
                using.add(new File(shareCacheDir, template.getTemplateVersion()).getAbsolutePath());
            }

            final HashMap<String, Long> fileSizes = DownloadedFileIndex.getFileSizes();
            final Set<String> used = fileSizes.keySet();
            // keySet is a view of the map, so removing in-use paths also drops their entries from
            // fileSizes; the later get still finds sizes for the paths that remain.
            used.removeAll(using);
            // The results are sorted oldest file first (OldestFirstComparator).
            final TreeMap<File, Long> results = new TreeMap<>(new OldestFirstComparator());
            for (String file : used) {
                final Long value = fileSizes.get(file);
                if (value != null) {
                    results.put(new File(file), value);
                }
            }

            cacheTask.sizes = results;

        } catch (Exception e) {
            e.printStackTrace();
            cacheTask.error = e;
        } finally {
            cacheTask.lock.release();
        }
    }

    @Override
    public final void onFailure(Object unit) {
        cacheTask.error = unit instanceof Exception ? (Exception) unit : new Exception(String.valueOf(unit));
        cacheTask.lock.release();
    }

}
