/*
 * Background job with two jobs chosen by kind, and target and extra are cast to match that kind. A
 * nonzero kind fills up to six preview frames of a CloudPreviewFragment and posts each frame to a
 * LinearLayout on that view's thread. Kind 0 opens MusicSelectionActivity from a VADEditActivity
 * through its result launcher, passing the required duration and the current and default music
 * paths.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import app.launcher.CloudPreviewFragment;
import app.pip.trim.ViewTaskRunnable;

public final class EditBackgroundRunnable implements Runnable
{
    /**
     * Selects the branch in run: 0 launches music selection, any other value extracts preview
     * frames.
     */
    public final int kind;
    public final Object target;
    /**
     * In the frame branch this is the spacing between frames; in the music branch it is sent as
     * the required minimum duration.
     */
    public final long durationUs;
    public final Object extra;
    
    public EditBackgroundRunnable(final Object target, final long durationUs, final Object extra, final int kind) {
        this.kind = kind;
        this.target = target;
        this.durationUs = durationUs;
        this.extra = extra;
    }
    
    @Override
    public final void run() {
        final Object extra = this.extra;
        final Object target = this.target;
        final long durationUs = this.durationUs;
        if (this.kind != 0) {
            // Frames already stored in the fragment are reused, so repeated runs only retrieve the
            // slots that are still null.
            for (int i = 0; i < 6; ++i) {
                final CloudPreviewFragment trimPreviewFragment = (CloudPreviewFragment)target;
                if (trimPreviewFragment.frames[i] == null) {
                    try {
                        // The frame time is i * durationUs * 1000; for example i = 2 and
                        // durationUs = 500 ask for time 1,000,000. Any exception is swallowed and
                        // the slot stays null, so that frame is skipped now and retried on a later
                        // run.
                        trimPreviewFragment.frames[i] = trimPreviewFragment.retriever.getFrameAtTime(i * durationUs * 1000L, 3);
                    }
                    catch (Exception ex) {}
                }
                final Bitmap bitmap = trimPreviewFragment.frames[i];
                if (bitmap != null) {
                    final View view = (LinearLayout)extra;
                    // A frame that was retrieved is handed to the layout through post, so the view
                    // is updated on its own thread, with the slot index i and code 6.
                    view.post(new ViewTaskRunnable(view, i, bitmap, 6));
                }
            }
            return;
        }
        final VADEditActivity vadEditActivity = (VADEditActivity)target;
        final ProjectItem projectItem = vadEditActivity.sceneEditor.projectItem;
        final APPTemplateParser.AspectRatio templateAspectRatio = projectItem.getTemplateAspectRatio();
        // The default music path comes from the project's template parser for the template's
        // aspect ratio.
        final String defaultMusicPath = projectItem.getAPPTemplateParser().getMusicPath(templateAspectRatio);
        final Intent intent = new Intent(vadEditActivity, MusicSelectionActivity.class);
        intent.putExtra("required_min_duration_us", durationUs);
        // Extra is cast to String here, so in this branch it must be the current music path or
        // null.
        intent.putExtra("com.torletro.vad.MUSIC_CURRENT_PATH", (String)extra);
        intent.putExtra("com.torletro.vad.MUSIC_DEFAULT_PATH", defaultMusicPath);
        vadEditActivity.musicSelectionLauncher.launch(intent);
    }
}
