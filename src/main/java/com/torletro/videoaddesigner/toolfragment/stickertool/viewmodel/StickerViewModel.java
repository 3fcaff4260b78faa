/*
 * Builds the sticker catalogue from a server list response, which is also cached as JSON in the
 * app data folder. queryStickers first publishes the cached copy and keeps its eTag. It then calls
 * queryStickerFromServer, which runs a StickerQueryAsyncTask with that eTag. A successful result
 * is converted by makeStickerInfo, published through categoriesMap and stickerInfoList, and
 * written back to the cache file. makeStickerInfo rebuilds allCategoriesMap and allStickerInfo
 * from scratch on each call, with the favourite category first.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool.viewmodel;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerQueryAsyncTask;
import com.torletro.videoaddesigner.util.BasicProjectInfo;
import app.background.CrashReporter;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerViewModel extends AndroidViewModel {
    public static final String STICKER_LIST_FILE_NAME = "stickerList.json";
    /**
     * Key of the first entry in every categories map built by makeStickerInfo.
     */
    public static String FAVORITE_TAG = "special_Favorite";
    private File stickerListFile = new File(App.getAppDataPath() + File.separator + STICKER_LIST_FILE_NAME);

    private MutableLiveData<LinkedHashMap<String, String>> categoriesMap = new MutableLiveData<>();
    private MutableLiveData<List<BasicProjectInfo>> stickerInfoList = new MutableLiveData<>();
    private LinkedHashMap<String, String> allCategoriesMap;
    private List<BasicProjectInfo> allStickerInfo;
    /**
     * Taken from the cached file by queryStickers and handed to the query task. It is set to null
     * when the cache cannot be read.
     */
    private String eTag;
    private StickerQueryAsyncTask queryAsyncTask;

    public StickerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each content entry becomes a BasicProjectInfo: guid becomes the unique id, contentId the
     * template id, downloadUrl the filename and usageType the purchase value. Each category guid
     * is added to the entry's tags. The first time a guid is seen, it is also added to the map
     * with its name. Because LinkedHashMap keeps insertion order, entries tagged [A, B] and [B, C]
     * give the order favourite, A, B, C.
     */
    private void makeStickerInfo(FontContentList response) {
        allCategoriesMap = new LinkedHashMap<>();
        allCategoriesMap.put(FAVORITE_TAG, getApplication().getString(R.string.clip_selection_favorite));
        allStickerInfo = new ArrayList<>();

        for (FontContentList.FontEntryDto content : response.contentList) {
            BasicProjectInfo info = new BasicProjectInfo();
            info.setName(content.name);
            info.setDownloadFileSize(content.downloadFileSize);
            info.setTemplateId(content.contentId);
            info.setTemplateUniqueId(content.guid);
            info.setThumbnailPath(content.thumbnail);
            info.setFilename(content.downloadUrl);
            info.setPurchase(content.usageType);
            List<String> tags = new ArrayList<>();
            for (FontContentList.TemplateContentTag category : content.categories) {
                // A guid that repeats keeps the name from its first occurrence.
                if (!allCategoriesMap.containsKey(category.guid)) {
                    allCategoriesMap.put(category.guid, category.name);
                }
                tags.add(category.guid);
            }
            info.setTags(tags);
            allStickerInfo.add(info);
        }
    }

    public MutableLiveData<LinkedHashMap<String, String>> getCategories() {
        return categoriesMap;
    }

    public MutableLiveData<List<BasicProjectInfo>> getServerStickers() {
        return stickerInfoList;
    }

    public boolean isStickerFileExists() {
        return stickerListFile.exists();
    }

    public void queryStickerFromServer() {
        queryAsyncTask = new StickerQueryAsyncTask(new APPTemplateNetworkCallback<FontQueryResult>() {
            @Override
            public void onProgressUpdate(int percent, int interrupt) {

            }

            @Override
            public ConnectivityManager getConnectivityManager() {
                return (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            @Override
            public void updateFromDownload(FontQueryResult result) {
                // A null result or an error publishes nothing, so any values already published
                // from the cache stay in place.
                if (result != null) {
                    if (result.error == null) {
                        FontContentList response = (FontContentList) result.data;
                        Log.d("TAG", "updateFromDownload: " + response.totalCount);
                        makeStickerInfo(response);
                        categoriesMap.setValue(allCategoriesMap);
                        stickerInfoList.setValue(allStickerInfo);
                        //update json file
                        App.runOnMainThread(() -> {
                            PrintWriter writer = null;
                            try {
                                // Opening the PrintWriter truncates the file, so each successful
                                // query replaces the previous cache.
                                writer = new PrintWriter(stickerListFile, "UTF-8");
                                writer.println(new Gson().toJson(response));
                                writer.flush();
                                writer.close();
                            } catch (FileNotFoundException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        Log.d("TAG", "updateFromDownload: " + result.error.getMessage());
                    }
                }
            }

            @Override
            public void finishDownloading() {
            }
        });
        // Must be set before executeOnExecutor, because the task is started right after.
        queryAsyncTask.setETag(eTag);
        // Each query gets its own single thread. shutdown still lets the submitted task run, and
        // the thread ends once the task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        queryAsyncTask.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * With a cached file, its eTag is taken and its content published before the server query
     * starts, and the server result replaces it if one arrives. A cached file
     * that fails to read or parse is recorded, and the full list is queried from the server.
     */
    public void queryStickers() {
        if (stickerListFile.exists()) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(stickerListFile))) {
                FontContentList response = new Gson().fromJson(bufferedReader, FontContentList.class);
                // Gson returns null for an empty file. In that case nothing is published, and eTag
                // keeps its previous value.
                if (response != null) {
                    eTag = response.eTag;
                    makeStickerInfo(response);
                    categoriesMap.setValue(allCategoriesMap);
                    stickerInfoList.setValue(allStickerInfo);
                }
            } catch (Exception e) {
                CrashReporter.recordException(e);
                eTag = null;
            }
        }
        queryStickerFromServer();
    }
}
