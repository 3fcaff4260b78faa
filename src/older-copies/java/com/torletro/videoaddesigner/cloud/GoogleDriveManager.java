/*
 * Process-wide singleton that signs the user in to Google and builds a Drive client for the
 * screens that browse Drive media. Callers first register a Context, Activity and Fragment, held
 * only through weak references so the manager does not keep them alive. requestSignInGoogleDrive
 * reuses the last signed-in account if one exists, else starts the sign-in intent from the
 * fragment, and handleGoogleDriveSignInResult takes the returned Intent. Both paths end in
 * getGoogleDriveData, which builds the Drive service with a credential for the full drive scope
 * and asks a SourceCategoryFragment or MusicCategoryFragment to query.
 */
package com.torletro.videoaddesigner.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;
import com.torletro.videoaddesigner.ui.MusicSelection.MusicCategoryFragment;
import app.background.CrashReporter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class GoogleDriveManager {

    /**
     * Request code passed to startActivityForResult, identifying the sign-in result when it comes
     * back.
     */
    public static final int REQUEST__ACCOUNT_PICKER = 1000;
    private static GoogleDriveManager instance;
    // Google Drive variable
    private Drive googleDriveService;

    /**
     * Start as empty references, so the getters return null rather than throw before any setter
     * runs.
     */
    private WeakReference<Context> mContent = new WeakReference<>(null);
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private WeakReference<Fragment> mfragment = new WeakReference<>(null);

    /**
     * synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized GoogleDriveManager getManager() {//singleton
        if (instance == null) {
            instance = new GoogleDriveManager();
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public Context getContent() {
        return mContent.get();
    }

    public Fragment getFragment() {
        return mfragment.get();
    }

    /**
     * Builds the Drive client from the registered Context and stores it for getGoogleDriveService;
     * only the two known fragment types are told to query, so any other fragment, or none, leaves
     * the new service idle until it is fetched.
     */
    public void getGoogleDriveData(GoogleSignInAccount googleAccount){
        // Use the authenticated account to sign in to the Drive service.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        getContent(), Collections.singleton("https://www.googleapis.com/auth/drive"));
        credential.setSelectedAccount(googleAccount.getAccount());
        googleDriveService =
                new com.google.api.services.drive.Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("AdDirector")
                        .build();

        Fragment fragment = getFragment();
        if (fragment instanceof SourceCategoryFragment) {
            ((SourceCategoryFragment)fragment).queryGoogleDriveData();
        }

        if (fragment instanceof MusicCategoryFragment) {
            ((MusicCategoryFragment)fragment).queryGoogleDriveData();
        }

    }

    public Drive getGoogleDriveService(){
        return googleDriveService;
    }

    /**
     * The intent is started only from a SourceCategoryFragment or MusicCategoryFragment; with any
     * other fragment nothing is shown.
     */
    public void getSignInGoogleDriveIntent(){

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"));

        // Needs a live Activity; getActivity returns null once the registered activity has been
        // garbage collected.
        GoogleSignInClient client = GoogleSignIn.getClient(getActivity(), builder.build());

        Fragment fragment = getFragment();
        if (fragment instanceof SourceCategoryFragment) {
            fragment.startActivityForResult(client.getSignInIntent(), REQUEST__ACCOUNT_PICKER);
        }

        if (fragment instanceof MusicCategoryFragment) {
            fragment.startActivityForResult(client.getSignInIntent(), REQUEST__ACCOUNT_PICKER);
        }
    }

    /**
     * Success continues into getGoogleDriveData; failure is only logged and recorded, with no call
     * back to the screen.
     */
    public void handleGoogleDriveSignInResult(Intent data) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(this::getGoogleDriveData)
                .addOnFailureListener(e -> {
                    CrashReporter.logMessage("GoogleDriveSignInFailure: " + e);
                    CrashReporter.recordException(e);
                });

    }

    public void requestSignInGoogleDrive() {
        // A cached account skips the sign-in screen entirely.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContent());
        if (account != null) {
            getGoogleDriveData(account);
        } else {
            getSignInGoogleDriveIntent();
        }
    }


    /**
     * Each setter replaces the whole reference; the previous target is simply dropped.
     */
    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void setContent(Context content) {
        mContent = new WeakReference<>(content);
    }

    public void setFragment(Fragment fragment) {
        mfragment = new WeakReference<>(fragment);
    }


}
