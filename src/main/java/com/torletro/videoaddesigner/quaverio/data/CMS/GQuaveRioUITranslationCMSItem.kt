/*
 * One CMS UI translation entry: a non-null guid paired with its name.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep

@Keep
data class GQuaveRioUITranslationCMSItem(
    val guid: String,
    val name: String
)
