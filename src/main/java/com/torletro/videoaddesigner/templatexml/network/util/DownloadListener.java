package com.torletro.videoaddesigner.templatexml.network.util;

/**
 * Hears how one download goes: its progress (0 to 1) and how it ends.
 */
public interface DownloadListener {
    void onProgress(float progress);

    void onFinished();

    void onCancel();

    void onError(Exception exception);
}
