/*
 * The outcome of a check: either the ValidResult singleton, or Invalid with string resource ids
 * for a title and a message.
 */
package com.torletro.videoaddesigner.ui.widget.validator

import androidx.annotation.StringRes

sealed interface MediaValidationResult {
    object ValidResult : MediaValidationResult
    data class Invalid(
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int) : MediaValidationResult
}
