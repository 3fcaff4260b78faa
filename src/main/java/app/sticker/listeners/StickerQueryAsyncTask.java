/*
 * Fetches sticker metadata over HTTPS on a background thread and wraps the outcome, data or
 * exception, in a FontQueryResult. Callers set queryType, isStatic and etag before execution;
 * doInBackground then calls fetchCategories or fetchContents, which build the URI, open a
 * conditional GET through openConnection, parse the JSON body with Gson and release the stream and
 * connection. Contents are requested in pages of 100 and merged into one list.
 */
package app.sticker.listeners;

import android.net.Uri;

import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkAsyncTask;
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.NetworkUtils;
import com.torletro.videoaddesigner.templatexml.network.NotModifiedException;
import com.torletro.videoaddesigner.templatexml.network.ServerErrorException;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.background.CrashReporter;
import app.background.DomainConfig;
import app.background.LocaleUtils;

public class StickerQueryAsyncTask extends APPTemplateNetworkAsyncTask {
    /**
     * Chooses the phdm_StaticSticker or Sticker service path in both URI builders.
     */
    public boolean isStatic;
    /**
     * Sent as If-None-Match on every request, so the server can answer 304 for unchanged data.
     */
    public String etag;
    /**
     * Compared with categories and contents in doInBackground; any other value yields null, and a
     * null queryType throws NullPointerException there.
     */
    public String queryType;


    public StickerQueryAsyncTask(APPTemplateNetworkCallback<FontQueryResult> callback) {
        super();
        this.callback = callback;
    }

    /**
     * Both timeouts are 60 seconds; connect() runs here, so callers receive an opened connection
     * and read the status next.
     */
    public final HttpsURLConnection openConnection(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        c.setConnectTimeout(60000);
        c.setReadTimeout(60000);
        c.setRequestMethod("GET");
        c.setRequestProperty("If-None-Match", etag);
        c.connect();
        return c;
    }

    public final FontCategoryList fetchCategories() throws NotModifiedException, IOException {
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        FontCategoryList result = null;
        int statusCode = -1;
        try {
            try {
                urlConnection = this.openConnection(this.buildCategoriesUri());
                statusCode = urlConnection.getResponseCode();
                // Any status other than 200, including 304, becomes an IOException so that the
                // catch below can classify it by statusCode.
                if (statusCode == 200) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    throw new IOException("HTTP error code: " + statusCode);
                }
                // Progress is reported as pairs: [1, 0] once the body stream is available, then
                // [3, 100] after it has been read.
                this.publishProgress(new Integer[]{1, 0});
                if (inputStream != null) {
                    String json = NetworkUtils.convertStreamToString(inputStream);
                    this.publishProgress(new Integer[]{3, 100});
                    result = new Gson().fromJson(json, FontCategoryList.class);
                    result.eTag = urlConnection.getHeaderField("ETag");
                }
            } catch (Exception e) {
                // A 304 becomes NotModifiedException; other received codes are logged with the
                // request URL and recorded before the original exception is rethrown. statusCode
                // stays -1 when no response was read, e.g. a connect timeout, and then nothing is
                // logged.
                if (statusCode == 304) {
                    throw new NotModifiedException();
                } else if (statusCode > 0) {
                    String requestUrl = urlConnection != null && urlConnection.getURL() != null ? urlConnection.getURL().toString() : "null";
                    CrashReporter.logMessage("StickerQueryAsyncTask: " + requestUrl + "(" + statusCode + ")");
                    CrashReporter.recordException(e);
                }
                throw e;
            }
        } finally {
            // Runs on success and failure alike, closing the stream before disconnecting.
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    public final Uri buildCategoriesUri() {
        // The path is concatenated directly onto the service URL, so that URL must already end
        // with a slash; the only query parameter is lang.
        String quueryPath = isStatic ? "phdm_StaticSticker" : "Sticker";
        Uri builtUri;
        DomainConfig domainConfig = new DomainConfig();
        String url = domainConfig.getServiceUrl();
        builtUri = Uri.parse(url + quueryPath + "/categories").buildUpon()
                .appendQueryParameter("lang", LocaleUtils.getLanguageCode())
                .build();
        return builtUri;
    }

    /**
     * sindex and eindex are sent as given, e.g. 101 and 200 for the second page, alongside lang
     * and contentVer=2.0.
     */
    public final Uri buildContentsUri(int sindex, int eindex) {
        Uri builtUri;
        String quueryPath = isStatic ? "phdm_StaticSticker" : "Sticker";
        DomainConfig domainConfig = new DomainConfig();
        String url = domainConfig.getServiceUrl();
        builtUri = Uri.parse(url + quueryPath + "/contents").buildUpon()
                .appendQueryParameter("lang", LocaleUtils.getLanguageCode())
                .appendQueryParameter("contentVer", "2.0")
                .appendQueryParameter("sindex", String.valueOf(sindex))
                .appendQueryParameter("eindex", String.valueOf(eindex))
                .build();
        return builtUri;
    }

    /**
     * Same flow as fetchCategories, but paged by index and additionally mapping status 500 to
     * ServerErrorException instead of logging it.
     */
    public final FontContentList fetchContents(int startIndex, int endIndex) throws ServerErrorException, NotModifiedException, IOException {
        String json;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        FontContentList result = null;
        int statusCode = -1;
        try {
            try {
                urlConnection = this.openConnection(this.buildContentsUri(startIndex, endIndex));

                statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    throw new IOException("HTTP error code: " + statusCode);
                }
                this.publishProgress(new Integer[]{1, 0});
                if (inputStream != null) {
                    json = NetworkUtils.convertStreamToString(inputStream);
                    this.publishProgress(new Integer[]{3, 100});
                    result = new Gson().fromJson(json, FontContentList.class);
                    result.eTag = urlConnection.getHeaderField("ETag");
                }
            } catch (Exception e) {
                if (statusCode == 304) {
                    throw new NotModifiedException();
                } else if (statusCode == 500) {
                    throw new ServerErrorException();
                } else if (statusCode > 0) {
                    String requestUrl = urlConnection != null && urlConnection.getURL() != null ? urlConnection.getURL().toString() : "null";
                    CrashReporter.logMessage("StickerQueryAsyncTask: " + requestUrl + "(" + statusCode + ")");
                    CrashReporter.recordException(e);
                }
                throw e;
            }
        } finally {
            if (inputStream != null){
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    public final FontQueryResult doInBackground(final Void... params) {
        FontQueryResult categoryResult = null;
        FontQueryResult contentResult = null;
        if (!isCancelled()) {
            if (queryType.equals("categories")) {
                try {
                    FontCategoryList fontCategoryList = fetchCategories();
                    categoryResult = new FontQueryResult(fontCategoryList);
                } catch (Exception exception) {
                    categoryResult = new FontQueryResult(exception);
                }
            }
            if (queryType.equals("contents")) {
                try {
                    // Pages are inclusive ranges of 100 starting at 1, fetched while eindex <=
                    // totalCount: with totalCount 250, ranges 101-200 and 201-300 follow, then 300
                    // > 250 stops; totalCount 100 still requests 101-200.
                    int sindex = 1, eindex = 100;
                    FontContentList result = fetchContents(sindex, eindex);
                    // Check for next set if totalcount larger then 100 items
                    if (result != null) {
                        while (eindex <= result.totalCount) {
                            sindex += 100;
                            eindex += 100;
                            FontContentList moreData = fetchContents(sindex, eindex);
                            if (moreData != null) {
                                // A null page is skipped; the loop still advances because the
                                // indexes were raised before fetching.
                                result.contentList.addAll(moreData.contentList);
                            }
                        }
                        contentResult = new FontQueryResult(result);
                    }
                } catch (Exception exception) {
                    contentResult = new FontQueryResult(exception);
                }
            }
        }
        // Only one branch runs for a given queryType, so this returns whichever result was set, or
        // null.
        return contentResult == null ? categoryResult : contentResult;
    }
}
