package app.template2

import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.network.CategoryBaseResponse
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper
import java.io.File

/** Keeps the filter template categories under the filters folder and reads them back. */
class TemplatePageLoader : MultiPageRequestWrapper.MultiPageRequestSerializer<CategoryBaseResponse?> {
    override fun deserialize(file: File?, useCache: Boolean): CategoryBaseResponse? = readJson(file, FontCategoryList::class.java)

    override fun serializeFileDir(): File = File(App.getFiltersDir(), "category")
}

/** A response read from its cache file; null when there is none or it does not parse. */
internal fun <T> readJson(file: File?, type: Class<T>): T? {
    if (file == null || !file.exists()) return null
    return try {
        file.reader().use { Gson().fromJson(it, type) }
    } catch (e: Exception) {
        null
    }
}
