/*
 * Runs on the async task's worker thread. It builds the URL from DomainConfig's service URL plus
 * the file name, requires an HTTP 200 answer, and parses the body with Gson into a
 * DomainListModel. Any failure, including a non-200 code, is handed on as a FontQueryResult
 * holding the exception rather than thrown. A task cancelled before it runs returns null instead
 * of a result.
 */
package domain;

import com.google.gson.Gson;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkAsyncTask;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.background.DomainConfig;

/**
 * Fetches the server domain list (domainList.json) from the service server; the callback gets a
 * FontQueryResult holding the DomainListModel, or the error.
 */
public class DomainLoadTask extends APPTemplateNetworkAsyncTask {

    public DomainLoadTask(APPTemplateNetworkCallback callback) {
        super(callback);
    }

    @Override
    protected FontQueryResult doInBackground(Void... voids) {
        // A task cancelled before it runs returns null.
        if (isCancelled()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(new DomainConfig().getServiceUrl() + "domainList.json").openConnection();
            int code = connection.getResponseCode();
            // Throwing here lets the catch below report a bad status code the same way as a
            // network or parse failure.
            if (code != 200) {
                throw new IOException("HTTP error code: " + code);
            }
            try (InputStream inputStream = connection.getInputStream()) {
                String json = NetworkUtils.convertStreamToString(inputStream);
                return new FontQueryResult(new Gson().fromJson(json, DomainListModel.class));
            }
        } catch (Exception e) {
            return new FontQueryResult(e);
        } finally {
            // The connection is released on every path, after try-with-resources has already
            // closed the stream.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
