/*
 * Models a CMS reply listing inspiration items, with its status, count and project code.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep

@Keep
data class GQuaveRioInspirationCMSResponse(
    val status: String?,
    val totalCount: Int?,
    val projectCode: String?,
    val contentList: List<GQuaveRioInspirationCMSItem>?
)
