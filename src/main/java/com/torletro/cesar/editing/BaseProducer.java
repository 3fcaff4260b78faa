/*
 * Sets up the shared editing engine for a producer and gives it a way to stop. Each constructor
 * writes the process-wide EditingManager statics (app context, stats collector, app name). It then
 * builds one EditingManager per instance, in synchronous preprocessing mode on listed device
 * models and asynchronous mode elsewhere. showMediaError turns a media error code into a localized
 * toast. stop raises the stopped flag and detaches every listener, so callbacks no longer reach
 * this producer.
 */
package com.torletro.cesar.editing;

import android.os.Build;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import java.lang.ref.WeakReference;

import app.background.FontManagerCallbackImpl;

public abstract class BaseProducer {
    /**
     * One manager per producer, built in the constructor; subclasses drive production and
     * cancellation through it.
     */
    public final EditingManager editingManager;
    /**
     * Volatile so a flag set on one thread is seen by another; CESARProducer's message callback
     * reads it before handling each message.
     */
    public volatile boolean stopped = false;

    /**
     * @warning Not thread-safe. Must create instances before threads begin.
     */
    public BaseProducer(EditingManager.EditingMode mode) {
        // Same as the two-argument form with caching off.
        this(mode, false);
    }

    /**
     * @warning Not thread-safe. Must create instances before threads begin.
     */
    public BaseProducer(EditingManager.EditingMode mode, boolean useCache) {
        // These are static assignments, so every construction overwrites state shared by all
        // managers in the process, and the last producer built wins.
        EditingManager.appContext = App.instance.getApplicationContext();
        EditingManager.statsCollector = new FontManagerCallbackImpl();
        String appName = APPTemplateParser.defaultTemplate;
        // Exact match of the device model string against the listed set; a match selects
        // SYNCHRONOUS preprocessing, anything else ASYNCHRONOUS.
        boolean synchronous = APPTemplateParser.LimitedModels.MODELS.contains(Build.MODEL);
        EditingManager.PreProcessingMode threadMode = synchronous ? EditingManager.PreProcessingMode.SYNCHRONOUS : EditingManager.PreProcessingMode.ASYNCHRONOUS;
        editingManager = new EditingManager(mode, useCache, false, threadMode, false);
        if (EditingManager.DEBUG) {
            Log.v("EditingManager", "setAPPName: ADD");
        }
        // Set after the manager exists and always to the same literal, whatever mode or cache flag
        // was passed.
        EditingManager.appName = "ADD";
    }

    /**
     * Starts from the unknown-error text, so a code that matches no branch still produces a
     * message; each branch compares against one MediaErrorType code, for example MEDIA_ERROR_IO's
     * code selects the I/O text.
     */
    public static void showMediaError(int mediaError) {
        String showString = App.getResString(R.string.text_error_media_unknown);

        if (ErrorHandler.MediaErrorType.MEDIA_ERROR_IO.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_io);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_MALFORMED.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_malformed);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_not_valid_for_progressive_playback);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_SERVER_DIED.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_server_died);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_TIMED_OUT.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_timed_out);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_UNKNOWN.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_unknown);
        } else if (ErrorHandler.MediaErrorType.MEDIA_ERROR_UNSUPPORTED.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_unsuppported);
        } else if (ErrorHandler.MediaErrorType.MEDIA_NOT_FOUND.code == mediaError) {
            showString = App.getResString(R.string.text_error_media_not_found);
        }
        // A toast is shown on every call, including for unmatched codes.
        App.showToast(showString);
    }

    /**
     * The flag is raised first, so a message handler that checks it drops work before the
     * listeners below are cleared.
     */
    public void stop() {
        stopped = true;
        editingManager.preparedListener = null;
        editingManager.preparedListener = null;
        editingManager.productionListener = null;
        ErrorHandler.playerListener = null;
        ErrorHandler.errorListener = null;
        // Leaves ErrorHandler only a weak reference to this manager, which does not keep the
        // manager from being garbage collected.
        ErrorHandler.managerRef = new WeakReference<>(editingManager);
        ErrorHandler.errorListener = null;
        editingManager.cancellationListener = null;
        editingManager.completionListener = null;
    }
}
