package app.template2

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper
import java.io.File

/** Keeps the pages of filter templates under the filters folder and reads them back. */
class TemplateResponseParser : MultiPageRequestWrapper.MultiPageRequestSerializer<ContentListBaseResponse?> {
    override fun deserialize(file: File?, useCache: Boolean): ContentListBaseResponse? = readJson(file, FontContentList::class.java)

    override fun serializeFileDir(): File = File(App.getFiltersDir(), "content")
}
