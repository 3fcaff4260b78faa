package app.template2

import app.filter.ui.LutFilterInfo
import com.torletro.videoaddesigner.templatexml.network.APPTemplateQueryResponse
import com.torletro.videoaddesigner.util.MultiPageRequest

class TemplateResponseConverter(private val viewModel: TemplateViewModel) : MultiPageRequest.MultiPageResponseConverter<APPTemplateQueryResponse, LutFilterInfo> {
    override fun convertFrom(response: APPTemplateQueryResponse): List<LutFilterInfo> {
        // Copies only the fields the grid and download need; everything else on LutFilterInfo
        // keeps its default.
        fun create(fontContent: APPTemplateQueryResponse.Content): LutFilterInfo = LutFilterInfo().apply {
            downloadUrl = fontContent.downloadUrl
            thumbnailUrl = fontContent.thumbnail
            categories = fontContent.categories
            downloadFileSize = fontContent.downloadFileSize
            name = fontContent.name
            guid = fontContent.guid
        }
        // Keeps the response order, so one response page maps to one list in the same order.
        return response.contents.map { create(it) }
    }
}
