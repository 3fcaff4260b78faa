/*
 * Background task that queries a font service over HTTPS for either font categories or font
 * contents, chosen by requestType, and wraps the parsed list or any exception in a
 * FontQueryResult. Contents are fetched in pages through fetchFontPage, merged, and saved as JSON
 * in the app's base storage directory. Each request carries the stored etag as If-None-Match, and
 * a 304 reply surfaces as NotModifiedException. Both fetch methods follow the same open, check,
 * parse, log and close steps.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.net.Uri;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.NetworkUtils;
import com.torletro.videoaddesigner.templatexml.network.NotModifiedException;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkAsyncTask;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.background.CrashReporter;
import app.background.DomainConfig;
import app.background.LocaleUtils;

public class FontQueryAsyncTask extends APPTemplateNetworkAsyncTask {
    /**
     * Sent as the If-None-Match header on each request opened by openConnection.
     */
    public String etag;
    /**
     * Either "categories" or "contents"; it picks the branch in doInBackground and forms the last
     * path segment of the URL. Any other value makes doInBackground return null.
     */
    public String requestType;

    @Override
    public final FontQueryResult doInBackground(Void... voidArr) {
        FontQueryResult fontQueryResult = null;
        // A cancelled task returns null without making any request.
        if (!isCancelled()) {
            FontQueryResult categoryResult;
            if (this.requestType.equals("categories")) {
                try {
                    categoryResult = new FontQueryResult(fetchCategories());
                } catch (Exception e) {
                    categoryResult = new FontQueryResult(e);
                }
            } else {
                categoryResult = null;
            }
            if (this.requestType.equals("contents")) {
                try {
                    FontContentList fontContentList = fetchFontPage(1, 100);
                    if (fontContentList != null) {
                        // The first page holds 100 entries; fetch the rest in one more request.
                        int totalCount = fontContentList.totalCount;
                        // Example: totalCount 250 gives a first request for 1 to 100 and a second
                        // for 101 to 250, whose entries are appended to the first list. If the
                        // second call returns null, only the first 100 are kept.
                        if (100 < totalCount) {
                            FontContentList nextPage = fetchFontPage(101, totalCount);
                            if (nextPage != null) {
                                fontContentList.contentList.addAll(nextPage.contentList);
                            }
                        }
                        fontQueryResult = new FontQueryResult(fontContentList);
                        // Saving the merged list is best effort: a missing path or encoding
                        // failure is printed and the result is still returned.
                        try {
                            PrintWriter printWriter = new PrintWriter(new File(App.getBaseStorageDir() + File.separator + "fontList.json"), "UTF-8");
                            printWriter.println(new Gson().toJson(fontContentList));
                            printWriter.flush();
                            printWriter.close();
                        } catch (FileNotFoundException | UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e3) {
                    // Any failure, including NotModifiedException for a 304, becomes an error
                    // result instead of propagating.
                    fontQueryResult = new FontQueryResult(e3);
                }
            } else {
                fontQueryResult = categoryResult;
            }
        }
        return fontQueryResult;
    }

    /**
     * Returns the parsed category list with the reply's ETag attached, or null if the connection
     * gave no input stream. Failures are rethrown, with a 304 status turned into
     * NotModifiedException.
     */
    public final FontCategoryList fetchCategories()
            throws NotModifiedException, IOException {
        InputStream inputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        FontCategoryList fontCategoryList = null;
        int i = -1;
        try {
            httpsURLConnection = openConnection(buildCategoryUri());
            i = httpsURLConnection.getResponseCode();
            // A 304 also takes this throw; the catch below tells it apart by the saved status.
            if (i != 200) {
                throw new IOException("HTTP error code: " + i);
            }
            inputStream = httpsURLConnection.getInputStream();
            // Reports 1, 0 before reading the body and 3, 100 once it is read.
            publishProgress(1, 0);
            if (inputStream != null) {
                String convertStreamToString = NetworkUtils.convertStreamToString(inputStream);
                publishProgress(3, 100);
                fontCategoryList = new Gson().fromJson(convertStreamToString, FontCategoryList.class);
                fontCategoryList.eTag = httpsURLConnection.getHeaderField("ETag");
            }
            return fontCategoryList;
        } catch (Exception e) {
            if (i == 304) {
                throw new NotModifiedException();
            }
            // The status stays -1 when connecting or reading the status failed, so only failures
            // after a status arrived are logged with the URL and code before rethrowing.
            if (i > 0) {
                CrashReporter.logMessage("FontQueryAsyncTask: " + (httpsURLConnection != null ? (httpsURLConnection.getURL() != null ? httpsURLConnection.getURL().toString() : "null") : "null") + "(" + i + ")");
                CrashReporter.recordException(e);
            }
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Category URL: service base plus Font/ and requestType, with only the lang parameter.
     */
    public final Uri buildCategoryUri() {
        return Uri.parse(new DomainConfig().getServiceUrl() + "Font/" + this.requestType).buildUpon().appendQueryParameter("lang", LocaleUtils.getLanguageCode()).build();
    }

    /**
     * Same flow as fetchCategories, but for one page of contents from startIndex to endIndex.
     */
    public final FontContentList fetchFontPage(int startIndex, int endIndex)
            throws NotModifiedException, IOException {
        InputStream inputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        FontContentList fontContentList = null;
        int responseCode = -1;
        try {
            httpsURLConnection = openConnection(buildFontPageUri(startIndex, endIndex));
            responseCode = httpsURLConnection.getResponseCode();
            if (responseCode != 200) {
                throw new IOException("HTTP error code: " + responseCode);
            }
            inputStream = httpsURLConnection.getInputStream();
            publishProgress(1, 0);
            if (inputStream != null) {
                String convertStreamToString = NetworkUtils.convertStreamToString(inputStream);
                publishProgress(3, 100);
                fontContentList = new Gson().fromJson(convertStreamToString, FontContentList.class);
                fontContentList.eTag = httpsURLConnection.getHeaderField("ETag");
            }
            return fontContentList;
        } catch (Exception e) {
            if (responseCode == 304) {
                throw new NotModifiedException();
            }
            if (responseCode > 0) {
                CrashReporter.logMessage("FontQueryAsyncTask: " + (httpsURLConnection != null ? (httpsURLConnection.getURL() != null ? httpsURLConnection.getURL().toString() : "null") : "null") + "(" + responseCode + ")");
                CrashReporter.recordException(e);
            }
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Adds lang, contentVer 1.0, sindex and eindex to the same Font/ plus requestType path.
     */
    public final Uri buildFontPageUri(int startIndex, int endIndex) {
        return Uri.parse(new DomainConfig().getServiceUrl() + "Font/" + this.requestType).buildUpon().appendQueryParameter("lang", LocaleUtils.getLanguageCode()).appendQueryParameter("contentVer", "1.0").appendQueryParameter("sindex", String.valueOf(startIndex)).appendQueryParameter("eindex", String.valueOf(endIndex)).build();
    }

    public final HttpsURLConnection openConnection(Uri uri)
            throws IOException {
        URL url = new URL(uri.toString());
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        // Connecting and reading each time out after 60 seconds.
        httpsURLConnection.setConnectTimeout(60000);
        httpsURLConnection.setReadTimeout(60000);
        httpsURLConnection.setRequestMethod("GET");
        // Lets the server answer 304 when nothing changed since the stored etag.
        httpsURLConnection.setRequestProperty("If-None-Match", this.etag);
        httpsURLConnection.connect();
        return httpsURLConnection;
    }

    public FontQueryAsyncTask(APPTemplateNetworkCallback<FontQueryResult> aPPTemplateNetworkCallback) {
        super(aPPTemplateNetworkCallback);
    }
}
