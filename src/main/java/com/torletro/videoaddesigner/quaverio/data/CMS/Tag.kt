/*
 * Tag record whose fields all have defaults; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep

@Keep
data class Tag (
    val id: Int = 0,
    val guid: String = "",
    val name: String = "",
    val order: Int = 0,
    val SuggestList: Boolean = false,
    val description: String = "",
    val refCategory: List<Any> = emptyList()
)
