/*
 * Implements the template network callback with no connectivity manager and no progress or finish
 * handling. Each download update is cast to FontQueryResult and triggers a font sync on the shared
 * RenvaVanCache.
 */
package app.background;

import android.net.ConnectivityManager;

import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;

public final class TemplateDownloadCallback implements APPTemplateNetworkCallback {
    @Override
    public ConnectivityManager getConnectivityManager() {
        return null;
    }
    @Override
    public void onProgressUpdate(int downloadSize, int totalSize) {
    }
    @Override
    public void finishDownloading() {
    }
    @Override
    public void updateFromDownload(final Object usrObj) {
        // Any other object type throws ClassCastException here, before the sync runs.
        FontQueryResult query = (FontQueryResult) usrObj;
        RenvaVanCache.INSTANCE.syncFonts();
    }
}
