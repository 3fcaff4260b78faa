/*
 * Network callback that saves a successful domain-list download to disk as JSON.
 * updateFromDownload expects a FontQueryResult. When its error is null, the result's data is
 * serialised with Gson as one UTF-8 line into the manager's domainListFile, replacing any previous
 * contents. The other callback methods do nothing, and no ConnectivityManager is supplied.
 */
package com.torletro.videoaddesigner.util;

import android.net.ConnectivityManager;

import com.torletro.videoaddesigner.activity.NetworkDomainCallbackListener;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;

import com.google.gson.Gson;

import domain.DomainListModel;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * the callback will export the result to json after the call completes
 */
public class JsonExportCallback implements APPTemplateNetworkCallback {
    public final NetworkDomainManager manager;

    public JsonExportCallback(NetworkDomainManager data) {
        this.manager = data;
    }


    @Override
    public final ConnectivityManager getConnectivityManager() {
        return null;
    }

    @Override
    public final void updateFromDownload(final Object o) {
        // Any other result type throws ClassCastException here, and a null result is ignored.
        final FontQueryResult result = (FontQueryResult) o;
        if (null != result) {
            if(null == result.error) {
                final DomainListModel data = (DomainListModel)result.data;
                try {
                    // Opening the PrintWriter creates or truncates the file. If it cannot be
                    // opened, the exception is only printed and nothing is written.
                    final PrintWriter out = new PrintWriter(manager.domainListFile, "UTF-8");
                    out.println(new Gson().toJson(data));
                    out.flush();
                    out.close();

                } catch (FileNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else {
                final NetworkDomainCallbackListener listener = manager.activity;
            }
        }
    }

    @Override
    public final void finishDownloading() {
    }

    @Override
    public final void onProgressUpdate(int progress, int total) {
    }

}
