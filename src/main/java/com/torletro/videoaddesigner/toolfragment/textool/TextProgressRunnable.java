/*
 * Posted by the font download listener to set the progress dialog to the overall fraction times
 * 10, truncated toward zero; for example, 0.47 becomes 4.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

public final class TextProgressRunnable implements Runnable {
    public final TextFontDownloadListener owner;
    public final float progress;

    public TextProgressRunnable(TextFontDownloadListener textFontDownloadListener, float f) {
        this.owner = textFontDownloadListener;
        this.progress = f;
    }

    @Override
    public final void run() {
        this.owner.fragment.progressDialog.setProgress((int) (this.progress * 10.0f));
    }
}
