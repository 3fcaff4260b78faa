/*
 * Talks to the template sharing server over OkHttp and keeps the state the screens share in static
 * fields. Each request is built by request, which adds the Authorization header from authToken,
 * and sent asynchronously by send; a Callback class relays the reply to a ShareableCallBack. Like
 * and unlike requests instead run as TemplateLikeTask on a single-thread executor, one at a time
 * in the order queued, and postTask can append a completion after them. Favorites and likes are
 * mirrored locally in sets such as favorites, likeIds and unsyncLikeQueue, which the like,
 * favorite and sync methods update.
 */
package com.torletro.videoaddesigner.shareable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import app.shareable.LikeSessionHelper;
import app.shareable.TemplateLikeTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Client of the community template server: browsing and searching shared templates, likes,
 * favorites, the user profile and uploads. Every request carries "CSE " + the auth token; replies
 * come back through a ShareableCallBack. The state the home screens share (selection, paging
 * tokens, category names, pending like/favorite syncs) is kept here too.
 */
public final class ShareableManager {
    /**
     * The single instance; companion refers to the same object.
     */
    public static final ShareableManager INSTANCE = new ShareableManager();
    public static final ShareableManager companion = INSTANCE;

    /** Callback of one server request. */
    public interface ShareableCallBack {
        /**
         * Called on the caller's thread before fetchTemplate, queryUserProfile, queryFavorites,
         * requestReload and fetch send their request.
         */
        void onInit();

        void onQuery(String response);

        void onComplete(Object response);

        void onFailure(Exception e);
    }

    /** A ShareableCallBack that also hears the failed Call. */
    public interface ShareableCallBack2 extends ShareableCallBack {
        void onFailure(okhttp3.Call call, IOException e);
    }

    /** Hears the like count of a template and whether the user likes it. */
    public interface LikeStatusListener {
        void onComplete(int likeCount, boolean myLike);
    }

    /** Hears that a queued like of a template reached the server. */
    public interface UnsyncLikeListener {
        void syncComplete(long templateId);
    }

    /** Hears the bytes written of an upload. */
    public interface ProgressListener {
        void update(long bytesWritten, long contentLength);
    }

    /** What an upload hands back to its callback once its last file is sent. */
    public static class UploadParams {
        /**
         * uploadFile builds the asset upload url from this id.
         */
        public String templateId;
    }

    /**
     * Read once at class initialisation; every url in this class is built from it, so a change
     * takes effect on the next request.
     */
    public static String baseUrl = new app.background.DomainConfig().appUrl;
    public static String authToken = "";
    public static Object serverConfig;
    public static String downloadTempPath = "";
    /**
     * Sent as the part query parameter of every template search.
     */
    public static String part = "";
    public static String launchSource;
    public static String templateId;
    public static Set<String> categorySet;
    public static String templateName;
    public static String longUrl;
    public static String shortUrl;
    public static String shareText;
    /**
     * query resets both tokens; fetch only reads searchToken, and sends it as pageToken when it is
     * not empty.
     */
    public static String nextToken = "";
    public static String searchToken = "";
    public static Object selectedFilterCategory;
    public static List<String> selectedFormats = new ArrayList<>();
    public static Object vipCategoryIds;

    /**
     * clearSelection resets this field and the four below it together.
     */
    public static Object selectedTemplate;
    public static String selectedLogName;
    public static String selectedGuid;
    public static String licenseType = "free";
    public static List<Object> selectedTemplates = new ArrayList<>();

    /**
     * Keyed by category id; joinCategories reads names from here, and an id missing from it
     * contributes the text null.
     */
    public static final Map<Object, String> categoryNames = new ConcurrentHashMap<>();
    public static final Map<Object, String> titles = new ConcurrentHashMap<>();

    public static final Semaphore semaphore = new Semaphore(1);
    public static final LikeSessionHelper likeSession = new LikeSessionHelper();
    /**
     * Keyed by email; each value holds the template ids liked in that session, as saveLikeState
     * maintains them.
     */
    public static final ConcurrentHashMap<String, Set<Long>> likeIds = new ConcurrentHashMap<>();
    public static final Set<Object> pendingCallables = ConcurrentHashMap.newKeySet();
    public static final Set<Long> unsyncQueue = ConcurrentHashMap.newKeySet();
    /**
     * Ids whose like or unlike is still to reach the server; setLikeState, syncLikeState and
     * markLikeSynced change it.
     */
    public static final Set<Long> unsyncLikeQueue = ConcurrentHashMap.newKeySet();
    /**
     * syncFavorites sends one PUT for each id held here.
     */
    public static final Set<Long> unsyncFavoriteQueue = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by template id; a later syncLikeState for the same id replaces the earlier listener.
     */
    public static final ConcurrentHashMap<Long, UnsyncLikeListener> unsyncLikeListeners = new ConcurrentHashMap<>();
    /**
     * Updated through setFavorite by addFavorite and removeFavorite before their requests go out.
     */
    public static final Set<Long> favorites = ConcurrentHashMap.newKeySet();
    public static final Set<Long> registeredTemplates = ConcurrentHashMap.newKeySet();
    public static final Set<Long> finishedRequests = ConcurrentHashMap.newKeySet();

    /**
     * One thread, so queued like tasks and postTask completions run one at a time, in submission
     * order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final MediaType JSON = MediaType.parse("application/json");

    private ShareableManager() {
    }

    private static OkHttpClient client() {
        // A new client is built per request, with 60-second connect and read timeouts.
        return new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static Request.Builder request(String url) {
        // The header is CSE followed by authToken as it is at the time of the call.
        return new Request.Builder().url(url).addHeader("Authorization", "CSE " + authToken);
    }

    private static void send(Request request, Callback callback) {
        // enqueue returns at once; the callback runs on an OkHttp worker thread, not the caller's.
        client().newCall(request).enqueue(callback);
    }

    public static String locale() {
        return Locale.getDefault().toString();
    }

    /** The names of the categories, joined by commas, for the analytics events. */
    public static String joinCategories(Collection<?> categoryIds) {
        // For ids 3 and 7 named Art and Food this gives Art,Food; a null or empty collection gives
        // an empty string.
        StringBuilder names = new StringBuilder();
        if (categoryIds != null) {
            for (Object id : categoryIds) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(categoryNames.get(id));
            }
        }
        return names.toString();
    }

    /** Reads the server settings; without a config the default server is kept. */
    public static void initServerConfig(Object config) {
        // Only stores the object; baseUrl is not changed here.
        serverConfig = config;
    }

    /** Runs the callback's completion after the requests already queued. */
    public static void postTask(ShareableCallBack callback) {
        // Because the executor has one thread, this onComplete runs after every task queued before
        // it has finished, and on the executor thread rather than the main thread.
        executor.execute(() -> callback.onComplete(null));
    }

    /** Clears the selection the home screens share. */
    public static void clearSelection(Object unused) {
        selectedTemplate = null;
        selectedLogName = null;
        selectedGuid = null;
        licenseType = "free";
        selectedTemplates = new ArrayList<>();
    }

    /** Drops the captured share image and the urls of the last share. */
    public static void clearCaptureImage(Object unused) {
        // File.delete returns false rather than throwing when there is no such file, and its
        // result is ignored.
        new File(downloadTempPath).delete();
    }

    /** Opens the sign-in page; the launcher hears when it closes. */
    public static void requestSignIn(Activity activity, ActivityResultLauncher<Intent> launcher) {
        // The activity is not needed; the launcher starts a view intent for the sign-in page with
        // ap=ADD.
        launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + "/embedded/signin?ap=ADD")));
    }

    public static void showSignInDialog(Activity activity, ActivityResultLauncher<Intent> launcher) {
        requestSignIn(activity, launcher);
    }

    public static void login(Context context, ActivityResultLauncher<Intent> launcher) {
        // Launches the same sign-in intent as requestSignIn.
        launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + "/embedded/signin?ap=ADD")));
    }

    public static void openFormatPicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        requestSignIn(activity, launcher);
    }

    /** One template's detail. */
    public static void fetchTemplate(long id, ShareableCallBack callback) {
        callback.onInit();
        send(request(baseUrl + "/api/share/templates/" + id).get().build(), new ShareableQueryCallback(callback));
    }

    /** Sets up the page a project is shared on; longUrl and shortUrl hold its addresses. */
    public static void initShare(ShareableCallBack callback) {
        // POSTs an empty JSON body; ShareableInitCallback sets longUrl and shortUrl before it
        // calls onComplete.
        send(request(baseUrl + "/api/share/templates/init").post(RequestBody.create("", JSON)).build(), new ShareableInitCallback(callback));
    }

    /** The like count of a template and whether the user likes it. */
    public static void queryLikeStatus(long id, LikeStatusListener listener) {
        // Uses the same detail endpoint as fetchTemplate, but LikeStatusQueryParser turns the
        // reply into a count and a flag for the listener, and no onInit is called.
        send(request(baseUrl + "/api/share/templates/" + id).get().build(), new ShareableQueryCallback(new LikeStatusQueryParser(listener)));
    }

    public static void queryLikeState(long id, boolean unlike, ShareableCallBack callback) {
        fetchTemplate(id, callback);
    }

    public static void queryUserProfile(ShareableCallBack callback) {
        callback.onInit();
        send(request(baseUrl + "/api/share/users/me").get().build(), new ShareableQueryCallback(callback));
    }

    public static void queryFavorites(ShareableCallBack callback) {
        callback.onInit();
        // The reply goes through ShareableLikeListCallback rather than ShareableQueryCallback.
        send(request(baseUrl + "/api/share/favorite/templates/ids").get().build(), new ShareableLikeListCallback(callback));
    }

    /** Reloads the category list. */
    public static void requestReload(ShareableCallBack callback) {
        callback.onInit();
        send(request(baseUrl + "/api/share/categories").get().build(), new ShareableQueryCallback(callback));
    }

    /** The first page of a search: categories, formats, keyword and category filter. */
    public static void query(Collection<?> categoryIds, Collection<?> formats, String keyword, Object filter, ShareableCallBack callback) {
        // With both tokens cleared, fetch omits pageToken, so the server is asked for the first
        // page.
        nextToken = "";
        searchToken = "";
        fetch(categoryIds, formats, keyword, filter, callback);
    }

    /** The next page of a search, from searchToken. */
    public static void fetch(Object categoryIds, Object formats, Object keyword, Object filter, ShareableCallBack callback) {
        // For example, categoryIds [3, 7], keyword cat and no filter give
        // /api/share/templates?locale=en_US&part=…&categoryIds=3&categoryIds=7&keyword=cat.
        Uri.Builder uri = Uri.parse(baseUrl + "/api/share/templates").buildUpon()
                .appendQueryParameter("locale", locale())
                .appendQueryParameter("part", part);
        // Arguments that are not collections, null included, are skipped; each element becomes its
        // own repeated parameter.
        if (categoryIds instanceof Collection) {
            for (Object id : (Collection<?>) categoryIds) {
                uri.appendQueryParameter("categoryIds", String.valueOf(id));
            }
        }
        if (formats instanceof Collection) {
            for (Object format : (Collection<?>) formats) {
                uri.appendQueryParameter("formats", String.valueOf(format));
            }
        }
        // A null or empty keyword is left out; any non-null filter is sent as its string form.
        if (keyword != null && !String.valueOf(keyword).isEmpty()) {
            uri.appendQueryParameter("keyword", String.valueOf(keyword));
        }
        if (filter != null) {
            uri.appendQueryParameter("filter", String.valueOf(filter));
        }
        if (searchToken != null && !searchToken.isEmpty()) {
            uri.appendQueryParameter("pageToken", searchToken);
        }
        callback.onInit();
        send(request(uri.build().toString()).get().build(), new ShareableQueryCallback(callback));
    }

    public static void likeTemplate(long id, ShareableCallBack callback) {
        queueLike(id, callback);
    }

    public static void unlikeTemplate(long id, ShareableCallBack callback) {
        queueUnlike(id, callback);
    }

    public static void queueLike(long id, ShareableCallBack callback) {
        // On the single executor thread, like and unlike tasks for one id run in call order;
        // queueLike and queueUnlike differ only in the last TemplateLikeTask argument.
        executor.execute(new TemplateLikeTask(baseUrl, id, callback, 1));
    }

    public static void queueUnlike(long id, ShareableCallBack callback) {
        executor.execute(new TemplateLikeTask(baseUrl, id, callback, 0));
    }

    public static void finishUnlike(long id, ShareableCallBack callback) {
        queueUnlike(id, callback);
    }

    /** Like state of a template in the user's session, kept locally until synced. */
    public static void saveLikeState(long id, String email, boolean liked) {
        // Without an email nothing is recorded.
        if (email == null) {
            return;
        }
        Set<Long> ids = likeIds.get(email);
        // A set is created for an email on first use and kept even after it becomes empty.
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            likeIds.put(email, ids);
        }
        if (liked) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
    }

    public static void updateLocalLikeState(long id, String email, boolean unlike) {
        // unlike true is stored as not liked.
        saveLikeState(id, email, !unlike);
    }

    public static void setLikeState(long id, boolean liked) {
        if (liked) {
            unsyncLikeQueue.add(id);
        } else {
            unsyncLikeQueue.remove(id);
        }
    }

    public static void updateLikeStatus(long id, boolean liked) {
        setLikeState(id, liked);
    }

    public static void markLikeSynced(long id, String email, boolean liked) {
        unsyncLikeQueue.remove(id);
        // Removes the id from both the queue and the listener map.
        unsyncLikeListeners.remove(id);
    }

    /** Queues the like for a later sync; the listener hears when it reaches the server. */
    public static void syncLikeState(long id, boolean liked, UnsyncLikeListener listener) {
        // The id is queued and its listener stored before the task is submitted, so both are in
        // place before the task can run.
        unsyncLikeQueue.add(id);
        unsyncLikeListeners.put(id, listener);
        if (liked) {
            queueLike(id, new UnsyncLikeQueueRemover(id));
        } else {
            queueUnlike(id, new UnsyncLikeQueueRemover(id));
        }
    }

    public static void like(long id, String email, boolean liked) {
        // Records the local state before queueing, so screens read the new state before the server
        // answers; unlike syncLikeState, it neither adds to unsyncLikeQueue nor stores a listener.
        saveLikeState(id, email, liked);
        if (liked) {
            queueLike(id, new UnsyncLikeQueueRemover(id));
        } else {
            queueUnlike(id, new UnsyncLikeQueueRemover(id));
        }
    }

    public static void setFavorite(long id, boolean favorite) {
        if (favorite) {
            favorites.add(id);
        } else {
            favorites.remove(id);
        }
    }

    public static void addFavorite(long id, Activity activity, Object state, ShareableCallBack callback) {
        // The local set and the favourite store change before the PUT goes out;
        // FavoriteAddCallback removes the id from the store again if the server refuses it or the
        // call fails.
        setFavorite(id, true);
        FavoriteTemplateStore.moveToFront(String.valueOf(id));
        send(request(baseUrl + "/api/share/favorite/templates/" + id).put(RequestBody.create("", JSON)).build(),
                new FavoriteAddCallback(id, callback));
    }

    public static void removeFavorite(long id, Activity activity, Object state, ShareableCallBack callback) {
        removeFavorite(id, callback);
    }

    public static void removeFavorite(long id, ShareableCallBack callback) {
        // Removed locally before the DELETE is sent; ShareableRequestCallback handles the answer.
        setFavorite(id, false);
        send(request(baseUrl + "/api/share/favorite/templates/" + id).delete(RequestBody.create("", JSON)).build(),
                new ShareableRequestCallback(id, callback));
    }

    /** Sends the favorites kept locally that the server does not know yet. */
    public static void syncFavorites(ShareableCallBack callback) {
        // The set's iterator is weakly consistent, so ids added or removed during the loop cause
        // no ConcurrentModificationException.
        for (Long id : unsyncFavoriteQueue) {
            send(request(baseUrl + "/api/share/favorite/templates/" + id).put(RequestBody.create("", JSON)).build(),
                    new ShareableCompleteCallback(new UnsyncFavoriteQueueRemover(id)));
        }
    }

    public static void upsertBatch(List<String> ids, ShareableCallBack callback) {
        // Ids are inserted as they stand, so each must already be a JSON value: ids 12 and 34 give
        // [12,34], and an empty list gives [].
        StringBuilder body = new StringBuilder("[");
        for (String id : ids) {
            // A length above 1 means an id already follows the bracket, so commas fall only
            // between ids.
            if (body.length() > 1) {
                body.append(",");
            }
            body.append(id);
        }
        body.append("]");
        send(request(baseUrl + "/api/share/favorite/templates").put(RequestBody.create(body.toString(), JSON)).build(),
                new ShareableCompleteCallback(callback));
    }

    public static void markRequestFinished(long id, boolean finished) {
        if (finished) {
            finishedRequests.add(id);
        } else {
            finishedRequests.remove(id);
        }
    }

    public static void registerTemplate(long id) {
        // A concurrent set, so registering the same id twice has no further effect.
        registeredTemplates.add(id);
    }

    public static void removeTemplate(long id) {
        registeredTemplates.remove(id);
    }

    /** Uploads one file of a template; the next file follows from the callback. */
    public static void uploadFile(String assetPathName, File file, Map<String, File> files, UploadParams uploadParams,
                                  ShareableCallBack callback, ProgressListener progressListener) {
        // OkHttp reads the file from disk while it writes the request.
        RequestBody fileBody = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", assetPathName,
                        progressListener == null ? fileBody : new ProgressRequestBody(fileBody, progressListener))
                .build();
        // uploadParams.templateId must be set before the call, since it forms the asset path;
        // MultiFileUploadCallback receives the file map and parameters to carry on.
        send(request(baseUrl + "/api/share/templates/" + uploadParams.templateId + "/assets").post(body).build(),
                new MultiFileUploadCallback(callback, files, uploadParams, progressListener));
    }
}
