/*
 * Writes the view model's current font catalogue to its cache file as one line of UTF-8 JSON,
 * replacing earlier content. It reads contentList at the time it runs, not when it is queued.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public final class TemplateJsonWriter implements Runnable {
    public final FontDownloadCallback callback;

    public TemplateJsonWriter(FontDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        final FontViewModel viewModel = this.callback.viewModel;
        try {
            PrintWriter printWriter = new PrintWriter(viewModel.contentCacheFile, "UTF-8");
            printWriter.println(new Gson().toJson(viewModel.contentList));
            printWriter.flush();
            printWriter.close();
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
