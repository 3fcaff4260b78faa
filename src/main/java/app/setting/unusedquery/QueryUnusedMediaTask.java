/*
 * Finds media files that nothing refers to, together with UnusedMediaCollector. doInBackground
 * takes the single semaphore permit, submits the collector to ProjectManager, then blocks on a
 * second acquire until the collector sets results or error and releases the permit. The static
 * helpers list candidate files per data type, strip paths quoted in project JSON, measure what
 * remains and read text files.
 */
package app.setting.unusedquery;

import android.os.AsyncTask;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.setting.deletedata.asynctask.QueryUnusedDataCallback;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Semaphore;

import org.apache.commons.text.StringEscapeUtils;

public class QueryUnusedMediaTask extends AsyncTask<Void, Object, TaskResult> {
    public final Semaphore lock = new Semaphore(1);
    public final QueryUnusedDataCallback callback;
    /**
     * Keyed by a MIME prefix such as video/, each inner map gives the remaining files and their
     * sizes in bytes.
     */
    public final HashMap<String, HashMap<File, Long>> results = new HashMap<>();
    public Exception error;

    public QueryUnusedMediaTask(final QueryUnusedDataCallback<TaskResult> callback) {
        this.callback = callback;
    }

    @Override
    public final TaskResult doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        try {
            lock.acquire();
            ProjectManager.submitAsync(new UnusedMediaCollector(this));
            lock.acquire();
            return error != null ? new TaskResult(error) : new TaskResult(results);
        } catch (Exception e) {
            return new TaskResult(e);
        } finally {
            lock.release();
        }
    }

    @Override
    public final void onPostExecute(TaskResult result) {
        if (result == null) {
            return;
        }
        if (callback != null) {
            callback.updateFromQuery(result);
            callback.finish();
        }
    }

    @Override
    public final void onProgressUpdate(Object... objs) {
        // Requires more than two values but forwards only the first two, cast to Integer.
        if (callback != null && objs != null && objs.length > 2) {
            callback.onProgressUpdate((Integer)objs[0], (Integer)objs[1]);
        }
    }

    /**
     * Strips from set every path that the project JSON quotes under any of the seven source
     * directories for dataType; matching is by exact string.
     */
    public static void removeReferenced(final QueryUnusedMediaTask task, final HashSet<String> set, final String jsonData, final int dataType) {
        HashSet<String> temp = new HashSet<>();

        temp.addAll(extractEscapedValues(jsonData, App.getShutterstockDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getGoogleDriveDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getUnsplashDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getGettyImagesDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getPixabayDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getMetaDir(dataType)));
        temp.addAll(extractEscapedValues(jsonData, App.getMixtapeDir(dataType)));
        set.removeAll(temp);
    }

    // Collects the quoted string values in the JSON text that contain the given key.
    public static HashSet<String> extractEscapedValues(String jsonData, final String key) {
        HashSet<String> values = new HashSet<>();
        // Each match of key is taken to sit inside a JSON string: the opening quote is the last
        // one after the previous match, and the closing quote is the first one after this match.
        // For {"p":"/d/a.mp4"} and key /d, index is 6, lastQuote 5 and nextQuote 14, giving
        // /d/a.mp4; a match with no quote on either side is skipped.
        int index = jsonData.indexOf(key, 0);
        for (int i = 0;  index != -1; i = index + 1, index = jsonData.indexOf(key, i)) {
            final int lastQuote = jsonData.substring(i, index).lastIndexOf("\"");
            final int nextQuote = jsonData.indexOf("\"", index+1);
            if (lastQuote == -1 || nextQuote == -1) {
                continue;
            }
            // The raw text is passed through unescapeJava so that escaped characters can match an
            // on-disk path.
            values.add(StringEscapeUtils.unescapeJava(jsonData.substring(i+lastQuote+1, nextQuote)));
        }
        return values;
    }

    /**
     * Returns the union of listFilesFrom over the seven source directories for dataType.
     */
    public static HashSet<String> collectFiles(final QueryUnusedMediaTask task, final int dataType) {
        final HashSet<String> temp = new HashSet<>();
        temp.addAll(listFilesFrom(App.getShutterstockDir(dataType)));
        temp.addAll(listFilesFrom(App.getGoogleDriveDir(dataType)));
        temp.addAll(listFilesFrom(App.getUnsplashDir(dataType)));
        temp.addAll(listFilesFrom(App.getGettyImagesDir(dataType)));
        temp.addAll(listFilesFrom(App.getPixabayDir(dataType)));
        temp.addAll(listFilesFrom(App.getMetaDir(dataType)));
        temp.addAll(listFilesFrom(App.getMixtapeDir(dataType)));
        return temp;
    }

    /**
     * Lists at most one level deep and skips any top-level entry named thumbnail: for dir/a.jpg,
     * dir/7/b.mp3 and dir/thumbnail/t.jpg it returns dir/a.jpg and dir/7/b.mp3 as absolute paths.
     * Children of subdirectories are added unchecked, directories included; a missing or empty dir
     * gives an empty set.
     */
    public static HashSet<String> listFilesFrom(final String path) {
        final HashSet<String> paths = new HashSet<>();
        final File file = new File(path);
        if (!file.exists()) {
            return paths;
        }
        final File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return paths;
        }
        final ArrayList<File> paste = new ArrayList<>();
        for (File f : files) {
            if (f.getName().equals("thumbnail")) {
                continue;
            }
            if (f.isDirectory()) {
                paste.addAll(Arrays.asList(f.listFiles()));
            } else {
                paths.add(f.getAbsolutePath());
            }
        }
        for (File f : paste) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Paths that no longer exist are dropped.
     */
    public static HashMap<File, Long> measureFileSizes(final QueryUnusedMediaTask task, final HashSet<String> paths) {
        final HashMap<File, Long> results = new HashMap<>();
        for (String path : paths) {
            final File file = new File(path);
            if (file.exists()) {
                results.put(file, file.length());
            }
        }
        return results;
    }

    /**
     * Reads the file as UTF-8 in 1024-character chunks; a read error is swallowed and the text
     * read so far is returned.
     */
    public static String readText(final QueryUnusedMediaTask task, final File file) throws IOException {
        final FileInputStream inputStream = new FileInputStream(file);
        final StringWriter writer = new StringWriter();
        final char[] buffer = new char[1024];
        try (Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 1024)) {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // NOOP
        }
        inputStream.close();
        final String text = writer.toString();
        inputStream.close();
        return text;
    }

    /**
     * Each constant's value is the dataType passed to the App directory getters.
     */
    public enum FileType {
        FILE_VIDEO(0),
        FILE_PHOTO(1),
        FILE_MUSIC(2);

        public final int value;
        FileType(final int value) {
            this.value = value;
        }
    }
}
