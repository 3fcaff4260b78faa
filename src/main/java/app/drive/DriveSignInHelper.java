/*
 * Handles Google sign-in for Drive read-only access and starts the first Drive query for the
 * fragment that asked. The caller sets activity and fragment before startSignIn(), which launches
 * the sign-in screen through the fragment with request code 1000. Context must be set before
 * onSignedIn(), which builds the Drive client from the chosen account. It then starts a
 * DriveQueryTask for either a clip-source fragment or a music fragment and cancels any query that
 * fragment was already running.
 */
package app.drive;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.DriveListCallback;
import com.torletro.videoaddesigner.ui.MusicSelection.MusicLocalFragment;
import com.torletro.videoaddesigner.ui.MusicSelection.QueryCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;
import java.util.Collections;

public class DriveSignInHelper {

    public Fragment fragment;
    public FragmentActivity activity;
    public Drive drive;
    public Context context;

    public final void onSignedIn(GoogleSignInAccount signedInAccount) {
        // The credential requests only the read-only Drive scope, matching the scope asked for at
        // sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton(DriveScopes.DRIVE_READONLY));
        credential.setSelectedAccount(signedInAccount.getAccount());
        drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),
                credential)
                .setApplicationName("Promeo")
                .build();

        if (fragment instanceof SourceCategoryFragment) {

            SourceCategoryFragment fragmentSource = (SourceCategoryFragment) fragment;
            // The previous query is cancelled so two tasks never feed the same fragment's
            // callback.
            if (fragmentSource.driveQueryHelper != null)
                fragmentSource.driveQueryHelper.cancel(true);

            // A query only runs when the view model has no photos or no cached count, so data
            // already loaded is not refetched.
            if (fragmentSource.viewModel.getAllPhotos() == null || fragmentSource.viewModel.getCachedCount() <= 0) {
                fragmentSource.driveQueryHelper = new DriveQueryTask(new DriveListCallback(fragmentSource));

                // The task takes its client from the fragment's googleDrive field, not from the
                // drive field set just above.
                fragmentSource.driveQueryHelper.drive = fragmentSource.googleDrive.drive;

                SourceCategoryFragment.SourceType sType = (SourceCategoryFragment.SourceType) fragmentSource.getArguments().getSerializable("param1");
                // Only Video and Photo source types set a category; any other type leaves category
                // unset on the task.
                if (sType == SourceCategoryFragment.SourceType.Video)
                    fragmentSource.driveQueryHelper.category = "Video";
                if (sType == SourceCategoryFragment.SourceType.Photo) {
                    fragmentSource.driveQueryHelper.category = "Image";
                }

                fragmentSource.driveQueryHelper.execute();
            }
        }

        if (fragment instanceof MusicLocalFragment) {

            MusicLocalFragment fragmentMusic = (MusicLocalFragment) fragment;
            if (fragmentMusic.driveSession != null)
                fragmentMusic.driveSession.cancel(true);

            // On first use the album starts as an empty list at page 0.
            if (fragmentMusic.viewModel.selectedAlbum == null)
            {
                fragmentMusic.viewModel.selectedAlbum = new MutableLiveData();
                fragmentMusic.viewModel.currentPage = 0;
                fragmentMusic.viewModel.selectedAlbum.setValue(new ArrayList<>());
            }
            // After that setup selectedAlbum is never null, so the test reduces to currentPage
            // being 0 or less, which holds on first sign-in.
            if (fragmentMusic.viewModel.selectedAlbum == null || fragmentMusic.viewModel.currentPage <= 0) {
                fragmentMusic.driveSession = new DriveQueryTask(new QueryCallback(fragmentMusic));
                fragmentMusic.driveSession.drive = fragmentMusic.driveHelper.drive;
                fragmentMusic.driveSession.category = "Audio";
                fragmentMusic.driveSession.execute();
            }
        }
    }

    /**
     * Activity must be set for the client, and fragment for the launch; the result arrives in the
     * fragment's onActivityResult.
     */
    public final void startSignIn() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_READONLY))
                .build();

        GoogleSignInClient client = GoogleSignIn.getClient(activity, googleSignInOptions);

        // Only these two fragment types launch sign-in; for any other fragment this method does
        // nothing visible.
        if (fragment instanceof SourceCategoryFragment)
            fragment.startActivityForResult(client.getSignInIntent(), 1000);

        if (fragment instanceof MusicLocalFragment)
            fragment.startActivityForResult(client.getSignInIntent(), 1000);
    }
}
