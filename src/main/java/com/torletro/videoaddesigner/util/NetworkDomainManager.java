/*
 * Loads the list of network domains. loadDomains remembers the listener and cancels any
 * DomainLoadTask that is still running. It then builds a new task whose callback wraps this
 * manager. If domainList.json exists under the base storage directory, it parses that file with
 * Gson and reports parse errors to CrashReporter. Finally it executes the new task.
 */
package com.torletro.videoaddesigner.util;

import android.os.AsyncTask;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.NetworkDomainCallbackListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.background.CrashReporter;

import util.PathUtils;

import domain.DomainListModel;
import domain.DomainLoadTask;

public class NetworkDomainManager {

    public interface NetworkDomainCallback {

        void onSuccess();
        void onFailed(Exception e);
    }

    public DomainLoadTask task;
    public NetworkDomainCallbackListener activity;
    /**
     * The path is fixed when the object is built, as "<base storage dir>/domainList.json".
     */
    public final File domainListFile = new File(PathUtils.join(new StringBuilder().append(App.getBaseStorageDir()), File.separator, "domainList.json"));

    public final void loadDomains(NetworkDomainCallbackListener activity) {
        this.activity = activity;
        AsyncTask previousTask = task;
        if (previousTask != null) {
            // cancel(true) may interrupt the earlier task if it is running, so only the newest
            // load reaches its callback.
            previousTask.cancel(true);
        }
        // An AsyncTask can be executed only once, so each call builds a fresh task and does not
        // reuse the old one.
        task = new DomainLoadTask(new JsonExportCallback(this));
        if (domainListFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(domainListFile))) {
                DomainListModel domainListModel = new Gson().fromJson(br, DomainListModel.class);
            } catch (Exception e) {
                // A missing or malformed file is only recorded; the task below still runs.
                CrashReporter.recordException(e);
            }
        }
        task.execute();
    }

}
