/*
 * Contract for a content-list reply: status, total count and the content entries.
 */
package com.torletro.videoaddesigner.templatexml.network

interface ContentListBaseResponse {
    val status: String
    val totalCount: Int
    val contentList: List<BaseContentResponse>
}
