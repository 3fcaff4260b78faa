/*
 * Holds two mutable Int resource IDs for a dialog's title and message.
 */
package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep

@Keep
data class SyteVoRefundDialogData(
    var titleResID: Int,
    var messageResID: Int,
)
