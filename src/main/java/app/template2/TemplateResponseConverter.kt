/*
 * Converts a paged server response into LutFilterInfo items, one per font entry.
 */
package app.template2

import app.filter.ui.LutFilterInfo
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.torletro.videoaddesigner.util.MultiPageRequest

class TemplateResponseConverter(private val viewModel: TemplateViewModel) : MultiPageRequest.MultiPageResponseConverter<ContentListBaseResponse, Any?> {
    override fun convertFrom(response: ContentListBaseResponse?): List<LutFilterInfo?> {
        // Copies the entry's download, thumbnail, category, size, name and GUID fields onto a new
        // LutFilterInfo.
        fun create(fontContent: FontContentList.FontEntryDto): LutFilterInfo = LutFilterInfo().apply {
            downloadUrl = fontContent.downloadUrl
            thumbnailUrl = fontContent.thumbnail
            categories = fontContent.categories
            downloadFileSize = fontContent.downloadFileSize
            name = fontContent.name
            guid = fontContent.guid
        }
        // A null response or any subtype other than FontContentList makes this cast throw.
        return (response as FontContentList).contentList.map { create(it) }
    }
}
