/*
 * Receives a contents query result and applies it to the StickerViewModel with the request's
 * refresh flag. A non-empty success replaces items, republishes contents, hands the list to
 * BackgroundTask through App.runOnMainThread with 1 as the last argument and sets loading to true.
 * A null result is ignored.
 */
package app.sticker2;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;

public class TemplateContentCallback implements APPTemplateNetworkCallback {
    public final boolean refresh;
    public final StickerViewModel viewModel;

    public TemplateContentCallback(StickerViewModel stickerViewModel, boolean refresh) {
        this.viewModel = stickerViewModel;
        this.refresh = refresh;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        // Gives the query task the system connectivity service from the application.
        return (ConnectivityManager) this.viewModel.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    @Override
    public void finishDownloading() {
    }

    @Override
    public void updateFromDownload(Object result) {
        FontQueryResult fontQueryResult = (FontQueryResult) result;
        if (fontQueryResult != null) {
            if (fontQueryResult.error == null) {
                FontContentList fontContentList = (FontContentList) fontQueryResult.data;
                // A success result must carry a list here. A totalCount of 0 applies nothing and
                // sets noNetwork, even when cached items are showing.
                if (fontContentList.totalCount == 0) {
                    this.viewModel.noNetwork.setValue(Boolean.TRUE);
                    return;
                }
                this.viewModel.applyContents(fontContentList, this.refresh);
                this.viewModel.contents.setValue(this.viewModel.items);
                App.runOnMainThread(new BackgroundTask(this, this.refresh, fontContentList, 1));
                this.viewModel.loading.setValue(Boolean.TRUE);
                return;
            }
            // On error, loaded decides the outcome. When cached items are showing, nothing else is
            // reported. Otherwise noNetwork is set when App.hasInternetConnection is true, and the
            // no-network message is set when it is false.
            this.viewModel.loading.setValue(Boolean.FALSE);
            if (!this.viewModel.loaded) {
                if (App.hasInternetConnection()) {
                    this.viewModel.noNetwork.setValue(Boolean.TRUE);
                } else {
                    this.viewModel.errorMessage.setValue(App.getResString(R.string.v_no_network_error_message));
                }
            }
        }
    }
}
