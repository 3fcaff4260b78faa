/*
 * Turns one page of font content entries into VideoTemplate objects, one per entry in the same
 * order, copying name, size, ids, thumbnail, download URL, usage type, sub type and any font list.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import app.background.VideoTemplate
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.torletro.videoaddesigner.util.MultiPageRequest

class TemplateResponseConverter(private val viewModel: TextGroupViewModel) : MultiPageRequest.MultiPageResponseConverter<ContentListBaseResponse, Any?> {
    override fun convertFrom(response: ContentListBaseResponse?): List<VideoTemplate> {
        // The response must be a FontContentList; any other type, or null, throws here.
        val contentList = (response as FontContentList).contentList as List<FontContentList.FontEntryDto>
        val filteredItems = ArrayList<VideoTemplate>()
        for (content in contentList) {
            val item = VideoTemplate()
            item.name = content.name
            item.downloadFileSize = content.downloadFileSize
            item.templateId = content.contentId
            item.templateUniqueId = content.guid
            item.thumbnailPath = content.thumbnail11
            item.filename = content.downloadUrl
            // Category GUIDs come first and search tag GUIDs are appended, e.g. categories [c1]
            // and tags [t1, t2] give [c1, t1, t2]; ContentsLoadCallback groups by the first entry.
            val tags = content.categories.map { it.guid }
            item.tags = ArrayList(tags)
            val tag4Search = content.tags
            if (tag4Search.isNotEmpty()) {
                item.tags = ArrayList(item.tags.toMutableList().apply {
                    tag4Search.forEach {
                        this.add(it.guid)
                    }
                })
            }
            item.purchase = content.usageType
            val fontList = content.fontList
            // With no font list, fontListGuid and fontListName are not assigned.
            if (fontList != null) {
                item.fontListGuid = fontList.map { it.guid }
                item.fontListName = fontList.map { it.fontName }
            }
            item.subType = content.subType
            filteredItems.add(item)
        }
        return filteredItems
    }
}
