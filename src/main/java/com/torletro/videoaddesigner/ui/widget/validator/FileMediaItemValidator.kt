package com.torletro.videoaddesigner.ui.widget.validator

import androidx.annotation.StringRes
import app.background.SourceInfo
import app.pip.trim.MultiTaskRunnable

/**
 * Reports a media item without a source path as invalid at once;
 * otherwise the check runs on a new thread.
 */
class FileMediaItemValidator(@StringRes val titleRes: Int, @StringRes val messageRes: Int) : MediaItemValidator {

    override fun validate(sourceInfo: SourceInfo, onResult: (MediaValidationResult) -> Unit) {
        val path = sourceInfo.path
        // A null or empty path fails at once on the caller's thread, with no thread started.
        if (path.isNullOrEmpty()) {
            onResult.invoke(MediaValidationResult.Invalid(titleRes, messageRes))
            return
        }

        // The validator passes itself along, so the runnable can read its titleRes and messageRes.
        val runnable = MultiTaskRunnable(path, 28, onResult, this)
        // With a path, onResult comes from the new thread, so callers must not assume the UI
        // thread.
        Thread(runnable).start()
    }
}
