/*
 * Wraps a CMS reply whose fields are all nullable, so callers must null-check contentList before
 * use.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep

@Keep
data class GQuaveRioAIModelCMSResponse(
    val status: String?,
    val totalCount: Int?,
    val projectCode: String?,
    val contentList: List<GQuaveRioAIModelCMSItem>?
)
