/*
 * Checks a media source and reports a MediaValidationResult through the onResult callback.
 */
package com.torletro.videoaddesigner.ui.widget.validator

import app.background.SourceInfo

interface MediaItemValidator {
    fun validate(sourceInfo: SourceInfo, onResult: (MediaValidationResult) -> Unit)
}
