/*
 * Receives a categories query result and applies it to the StickerViewModel it was built with,
 * using the request's refresh flag. On success it applies the list when it has a categoryList,
 * republishes categories and hands the list to BackgroundTask through App.runOnMainThread with 0
 * as the last argument. An error result is only logged, and a null result is ignored.
 */
package app.sticker2;

import android.net.ConnectivityManager;

import app.log.LogHelper;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;

public class TemplateCategoryCallback implements APPTemplateNetworkCallback {
    public final boolean refresh;
    public final StickerViewModel viewModel;

    public TemplateCategoryCallback(StickerViewModel stickerViewModel, boolean refresh) {
        this.viewModel = stickerViewModel;
        this.refresh = refresh;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return null;
    }

    /**
     * Progress and completion events are ignored; only updateFromDownload acts.
     */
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
                FontCategoryList fontCategoryList = (FontCategoryList) fontQueryResult.data;
                // Without a list, categoryMap is left as it was, yet categories is still set
                // below, repeating the previous map or null.
                if (fontCategoryList != null && fontCategoryList.categoryList != null) {
                    LogHelper.debug("TAG", "updateFromDownload: " + fontCategoryList.categoryList.size());
                    this.viewModel.applyCategories(fontCategoryList, this.refresh);
                }
                this.viewModel.categories.setValue(this.viewModel.categoryMap);
                App.runOnMainThread(new BackgroundTask(this, this.refresh, fontCategoryList, 0));
                return;
            }
            LogHelper.debug("TAG", "updateFromDownload: " + fontQueryResult.error.getMessage());
        }
    }
}
