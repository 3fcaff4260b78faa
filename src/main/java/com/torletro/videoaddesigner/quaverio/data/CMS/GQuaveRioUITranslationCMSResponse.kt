/*
 * Models a CMS reply listing UI translation items, where every field may be null.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep

@Keep
data class GQuaveRioUITranslationCMSResponse(
        val status: String?,
        val totalCount: Int?,
        val projectCode: String?,
        val contentList: List<GQuaveRioUITranslationCMSItem>?
)
