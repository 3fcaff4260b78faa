/*
 * Wraps a TextDownloadListener so that, when a download finishes, the progress dialog is closed
 * and the wrapped listener is told only if at least one of two expected files is on disk. The
 * owner leads to that progress dialog, either directly or through a TextArchiveDownloadListener's
 * fragment, depending on mode.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import java.io.File;

public final class DownloadCompleteListener implements TextDraggableFragment.TextDownloadListener {
    public final /* synthetic */ int mode;
    public final /* synthetic */ Object owner;
    public final /* synthetic */ File primaryFile;
    public final /* synthetic */ File secondaryFile;
    public final /* synthetic */ TextDraggableFragment.TextDownloadListener listener;

    public /* synthetic */ DownloadCompleteListener(Object owner, File primaryFile, File secondaryFile, TextDraggableFragment.TextDownloadListener listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.primaryFile = primaryFile;
        this.secondaryFile = secondaryFile;
        this.listener = listener;
    }

    @Override
    public final void onDownloadAllComplete() {
        // Mode 0 means owner is a TextDraggableFragment; any other mode means a
        // TextArchiveDownloadListener.
        switch (this.mode) {
            case 0:
                ((TextDraggableFragment) this.owner).progressDialog.dismissAllowingStateLoss();
                // If neither file exists the download produced nothing usable, so the wrapped
                // listener is not called and the flow stops with the dialog closed.
                if (this.primaryFile.exists() || this.secondaryFile.exists()) {
                    this.listener.onDownloadAllComplete();
                    return;
                }
                return;
            // Same steps, with the dialog reached through the archive listener's fragment.
            default:
                ((TextArchiveDownloadListener) this.owner).fragment.progressDialog.dismissAllowingStateLoss();
                if (this.primaryFile.exists() || this.secondaryFile.exists()) {
                    this.listener.onDownloadAllComplete();
                    return;
                }
        }
    }
}
