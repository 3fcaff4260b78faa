/*
 * Receives the result of a font catalogue download and hands it to the font view model. A failed
 * download leaves the cached catalogue in place. When no catalogue is cached yet, a failure
 * reports either a server error or a missing network. A successful download replaces the cached
 * catalogue, queues a write of it to the cache file on the main thread, and applies it. The
 * progress, completion and connectivity hooks do nothing here.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.net.ConnectivityManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.NotModifiedException;

/**
 * @classDescription 字体下载回调类
 */
public class FontDownloadCallback implements APPTemplateNetworkCallback {
    public final FontViewModel viewModel;

    @Override
    public final void finishDownloading() {
    }

    @Override
    public final ConnectivityManager getConnectivityManager() {
        return null;
    }

    @Override
    public final void onProgressUpdate(int progress, int total) {
    }

    public FontDownloadCallback(FontViewModel fontViewModel) {
        this.viewModel = fontViewModel;
    }

    @Override
    public final void updateFromDownload(Object result) {
        FontQueryResult fontQueryResult = (FontQueryResult) result;
        if (fontQueryResult != null) {
            if (fontQueryResult.error != null) {
                FontViewModel fontViewModel = this.viewModel;
                Exception exc = fontQueryResult.error;
                // A not-modified answer means the cached catalogue is still current, so nothing is
                // reapplied.
                if (exc instanceof NotModifiedException) {
                    return;
                }
                if (fontViewModel.contentList == null) {
                    if (App.hasInternetConnection()) {
                        fontViewModel.serverErrorLiveData.postValue(Boolean.TRUE);
                    } else {
                        fontViewModel.errorMessageLiveData.setValue(App.getResString(R.string.CmnErrorMsg_NetworkIsNotAvailable));
                    }
                }
                // The cached catalogue is applied even after an error, so the value passed here
                // may be null when nothing was cached.
                fontViewModel.applyContentList(fontViewModel.contentList);
                return;
            }
            this.viewModel.contentList = (FontContentList) fontQueryResult.data;
            // The cache writer reads contentList when it runs, so the assignment above must come
            // before this call.
            App.runOnMainThread(new TemplateJsonWriter(this));
            FontViewModel fontViewModel2 = this.viewModel;
            fontViewModel2.applyContentList(fontViewModel2.contentList);
        }
    }
}
