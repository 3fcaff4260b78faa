package com.torletro.videoaddesigner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.csemobile.CSEMobile;
import com.torletro.videoaddesigner.session.AuthTokenManager;

import app.billing.GoogleBillingWrapper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.torletro.videoaddesigner.activity.NetworkDomainCallbackListener;
import com.torletro.videoaddesigner.util.NetworkDomainManager;
import app.ui.AppLifecycleCallbacks;

import java.io.File;
import java.util.concurrent.Executors;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: holds the one instance, the storage folders, the signed-in session, the
 * snackbar and toast helpers and the Realm configurations. Media folders are kept per type:
 * 0 video, 1 photo, 2 music.
 */
public class App extends Application {
    public static App instance;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String[] TYPE_FOLDERS = {"video", "photo", "music", "preview"};

    private CSEMobile cseMobile;
    public Activity currentActivity;
    /** Started activities; 0 while the app is in the background. */
    public int counter;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The default FirebaseApp (crash reports, analytics) from the google-services values; its
        // init provider has made it already where the host starts the manifest's providers first.
        FirebaseApp.initializeApp(this);
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
        // Folders that the tools write into without creating them first.
        for (String dir : new String[]{getBaseStorageDir(), getFontsDir(), getAppTemplatesDir(), getAllTemplatesDir(),
                getShareableTemplateDir(), getFiltersDir(), getStickersDir(), getCmsMgtDir(), getAppDataPath(),
                getCloudProjectsDir(), getCloudProjectsTempDir(), getMagicDesignerDir(), getRenroZoDir(),
                getUserLogoFolderPath()}) {
            new File(dir).mkdirs();
        }
        Realm.init(this);
        // The project format this version writes: content past 21.0 is refused as newer (LauncherProfileFragment).
        MovieEdit.latestProjectVersion = 21;
        // The effect lists load in the background; ProjectInitTask waits on GLFXManager.initTask.
        GLFXManager.init(this);
        cseMobile = new CSEMobile();
        // The product id the member server knows the app by, as the feedback's ProductInfo.appId.
        cseMobile.appId = getPackageName();
        cseMobile.preferences = getSharedPreferences(cseMobile.toEnvironmentKey("CSE_MOBILE.PREFERENCE_FILE_KEY"), MODE_PRIVATE);
        cseMobile.executor = Executors.newCachedThreadPool();
        cseMobile.accessToken = cseMobile.preferences.getString(cseMobile.toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), "");
        AuthTokenManager.instance.init();
        // The Play billing client that the wrapper's queries use; it answers the wrapper's setup
        // listener, and where Play's billing service is absent the app stays unpaid.
        GoogleBillingWrapper billing = GoogleBillingWrapper.getInstance(this);
        billing.setBillingClient(BillingClient.newBuilder(this).setListener(billing)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build());
        billing.getBillingClient().startConnection(billing);
        // The server domain list (domainList.json in the storage folder) is refreshed in the background.
        new NetworkDomainManager().loadDomains(new NetworkDomainCallbackListener(null));
    }

    public CSEMobile getCseMobile() {
        return cseMobile;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Paying users are ready at once; others go through the quota. */
    public boolean checkAppReady(GoogleBillingWrapper billingWrapper) {
        return billingWrapper.isSubscribing2();
    }

    // ---- resources

    public static Resources appResources() {
        return instance.getResources();
    }

    public static String getResString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? instance.getString(resId) : instance.getString(resId, formatArgs);
    }

    // ---- threads and network

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- session

    public static boolean isLoggedIn() {
        return instance.cseMobile != null && instance.cseMobile.isSignedIn();
    }

    /** Drops the token and cached member so the app runs signed out. */
    public static void forceSignOut() {
        CSEMobile cse = instance.cseMobile;
        cse.accessToken = "";
        cse.cachedUserInfo = null;
        cse.preferences.edit().remove(cse.toEnvironmentKey("CSE_MOBILE.CSR_TOKEN")).apply();
    }

    /** Forgets what belongs to the signed-in user: the like sessions kept on disk, the member session and the token. */
    public static void clearUserSession() {
        deleteRecursively(new File(getBaseStorageDir(), "ShareableUserLike"));
        AuthTokenManager.instance.clearSession();
        forceSignOut();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // ---- messages

    public static void showToast(String message) {
        runOnMainThread(() -> Toast.makeText(instance, message, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId, Object... formatArgs) {
        showToast(getResString(resId, formatArgs));
    }

    /** A snackbar on the view; without a view the message shows as a toast. */
    public static void setViewTextWithResult(View root, View anchor, String message) {
        if (root == null) {
            showToast(message);
            return;
        }
        runOnMainThread(() -> {
            Snackbar snackbar = Snackbar.make(root, message == null ? "" : message, Snackbar.LENGTH_LONG);
            if (anchor != null) {
                snackbar.setAnchorView(anchor);
            }
            snackbar.show();
        });
    }

    public static void setViewText(int resId, View root) {
        setViewTextWithResult(root, null, getResString(resId));
    }

    public static void setViewTextAnchored(View root, View anchor, int resId) {
        setViewTextWithResult(root, anchor, getResString(resId));
    }

    public static void setViewTextFormatted(View root, int resId, Object... formatArgs) {
        setViewTextWithResult(root, null, getResString(resId, formatArgs));
    }

    /** Server errors show their code. */
    public static void showError(int errorCode, View root) {
        setViewTextWithResult(root, null, String.valueOf(errorCode));
    }

    // ---- Realm

    public static Realm openRealm(RealmConfiguration config) {
        return Realm.getInstance(config);
    }

    public static RealmConfiguration createShareableRealmConfig() {
        return new RealmConfiguration.Builder()
                .directory(new File(getShareableTemplateDir()))
                .name("shareable.realm")
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    /** The category list that ships in the assets, for when the shareable realm has none. */
    public static RealmConfiguration createAssetRealmConfig() {
        return new RealmConfiguration.Builder()
                .name("shareable_asset.realm")
                .assetFile("shareable.realm")
                .readOnly()
                .allowQueriesOnUiThread(true)
                .build();
    }

    // ---- storage folders

    public static String getBaseStorageDir() {
        File dir = instance.getExternalFilesDir(null);
        return (dir != null ? dir : instance.getFilesDir()).getAbsolutePath();
    }

    private static String folder(String name) {
        return getBaseStorageDir() + File.separator + name;
    }

    /** A per-type media folder, ending with a separator so that a file name can follow. */
    private static String typedFolder(String name, int type) {
        return folder(name) + File.separator + TYPE_FOLDERS[type] + File.separator;
    }

    public static String getAppDataPath() {
        return folder("AppData");
    }

    public static String getFontsDir() {
        return folder("Fonts");
    }

    public static String getAllTemplatesDir() {
        return folder("Templates");
    }

    public static String getAppTemplatesDir() {
        return getAllTemplatesDir() + File.separator + "app_templates";
    }

    /** The blank default template, where AssetCopyTask copies the assets' default_template/0002. */
    public static String getDefaultTemplate0002Dir() {
        return getAppTemplatesDir() + File.separator + "default_template" + File.separator + "0002";
    }

    public static String getShareableTemplateDir() {
        return getAllTemplatesDir() + File.separator + "shareable";
    }

    public static String getMagicDesignerDir() {
        return getAllTemplatesDir() + File.separator + "magic_designer";
    }

    public static String getRenroZoDir() {
        return getAllTemplatesDir() + File.separator + "renrozo";
    }

    /** The object-removal template, where AssetCopyTask copies the assets' default_template/object_removal. */
    public static String getObjectRemovalTemplateDir() {
        return getAppTemplatesDir() + File.separator + "default_template" + File.separator + "object_removal";
    }

    public static String getAiZenvinoTemplateDir() {
        return getAllTemplatesDir() + File.separator + "ai_zenvino";
    }

    public static String getFiltersDir() {
        return folder("Filters");
    }

    public static String getStickersDir() {
        return folder("Stickers");
    }

    public static String getCmsMgtDir() {
        return folder("CmsMgt");
    }

    public static String getUserLogoFolderPath() {
        return folder("UserLogo");
    }

    public static String getCloudProjectsDir() {
        return folder("CloudProjects");
    }

    public static String getCloudProjectsTempDir() {
        return folder("CloudProjectsTemp");
    }

    public static String getMetaDir(int type) {
        return typedFolder("Meta", type);
    }

    public static String getMixtapeDir(int type) {
        return typedFolder("Mixtape", type);
    }

    public static String getShutterstockDir(int type) {
        return typedFolder("Shutterstock", type);
    }

    public static String getGettyImagesDir(int type) {
        return typedFolder("GettyImages", type);
    }

    public static String getPixabayDir(int type) {
        return typedFolder("Pixabay", type);
    }

    public static String getUnsplashDir(int type) {
        return typedFolder("Unsplash", type);
    }

    public static String getGoogleDriveDir(int type) {
        return typedFolder("GoogleDrive", type);
    }

    // ---- activity tracking (AppLifecycleCallbacks keeps currentActivity and counter)

    /**
     * Runs when the app comes back to the foreground: the session in memory takes the stored token
     * again, so a sign-in or sign-out saved while the app was away is what the app now uses.
     */
    public void checkLoginConsistency() {
        String stored = cseMobile.preferences.getString(cseMobile.toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), "");
        if (stored == null ? cseMobile.accessToken != null : !stored.equals(cseMobile.accessToken)) {
            cseMobile.accessToken = stored;
            cseMobile.cachedUserInfo = null;
        }
    }
}
