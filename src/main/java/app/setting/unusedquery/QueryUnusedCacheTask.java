/*
 * Runs an unused-cache query off the main thread: doInBackground hands an UnusedCacheCollector to
 * ProjectManager.submitAsync and blocks until that collector releases the shared semaphore. It
 * then wraps either the collector's error or its sorted size map in a TaskResult, which
 * onPostExecute passes to the callback.
 */
package app.setting.unusedquery;

import android.os.AsyncTask;

import com.torletro.videoaddesigner.setting.deletedata.asynctask.QueryUnusedDataCallback;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class QueryUnusedCacheTask extends AsyncTask<Void, Integer, TaskResult> {
    public final QueryUnusedDataCallback callback;

    public final Semaphore lock = new Semaphore(1);

    public TreeMap<File, Long> sizes = new TreeMap<>();
    public Exception error;

    public QueryUnusedCacheTask(final QueryUnusedDataCallback<TaskResult> callback) {
        this.callback = callback;
    }

    @Override
    public final TaskResult doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        try {
            // Taking the only permit here makes the second acquire block until the collector's
            // onSuccess or onFailure releases it; the finally release restores the permit for the
            // next run.
            lock.acquire();
            ProjectManager.submitAsync(new UnusedCacheCollector(this));
            lock.acquire();
            return error != null ? new TaskResult(error) : new TaskResult(sizes);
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
    public final void onProgressUpdate(Integer... objs) {
        // Expects two integers and forwards them as the callback's two progress arguments.
        if (callback != null && objs != null && objs.length > 1) {
            callback.onProgressUpdate(objs[0], objs[1]);
        }
    }

}
