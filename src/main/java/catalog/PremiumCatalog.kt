package catalog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.background.DomainConfig
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import java.io.File

/**
 * The catalog of the editor's AI photo styles (GarNoBex): style categories and the styles in them,
 * with where each style's model files are kept once downloaded. The maker's entries are not in the
 * tree: the built-in list holds the plainest working ones (one category, after no style a free and
 * a premium style), whose model files download from the content service. As a view model it also
 * holds the category and style the style tool shows.
 */
class PremiumCatalog : ViewModel() {

    /** A tab of the style tool; [id] is the string resource of its title. */
    class StyleCategory(val id: Int)

    /** A file a style needs, downloaded into [resourceDir] of its [path]. */
    class StyleResource(val path: String, val url: String)

    /** One model pass of a style, with its file for landscape and for portrait pictures. */
    class StyleModel(val folderName: String, val landscapeFile: String, val portraitFile: String) {
        fun fileName(width: Int, height: Int): String = if (width >= height) landscapeFile else portraitFile
    }

    class CatalogItem(
        val guid: String,
        val name: String,
        val nameRes: Int,
        val iconRes: Int,
        val category: StyleCategory,
        val isPremium: Boolean,
        val needsFaceDetection: Boolean,
        val resources: List<StyleResource>,
        val styles: List<StyleModel>
    ) {
        val categoryId: Int
            get() = category.id

        val styleId: String
            get() = guid

        fun id(): String = guid

        fun styleGuid(): String = guid

        /** True once every resource of the style is on the device; the project does not matter. */
        fun isAvailable(projectId: String?): Boolean =
            resources.all { File(resourceDir(it.path), it.url.substringAfterLast('/')).exists() }

        companion object {
            /** The folder all style models and resources are kept in. */
            @JvmStatic
            val styleModelDir: File
                get() = File(App.getAppDataPath(), "style_model")

            @JvmStatic
            fun folderFile(folderName: String): File = File(styleModelDir, folderName)

            @JvmStatic
            fun resourceDir(path: String): File = File(styleModelDir, path)
        }
    }

    val selectedCategory = MutableLiveData<StyleCategory?>()
    val selectedStyle = MutableLiveData<CatalogItem?>()
    private val styles = MutableLiveData<List<CatalogItem>>(catalogItems)
    private val categories = MutableLiveData<List<StyleCategory>>(catalogItems.map { it.category }.distinct())

    fun getStylesLiveData(): LiveData<List<CatalogItem>> = styles

    fun getCategoriesLiveData(): LiveData<List<StyleCategory>> = categories

    fun findCategory(guid: String?): CatalogItem? = Companion.findCategory(guid)

    companion object {
        private val art = StyleCategory(R.string.ai_style_category_art)

        /** A style whose one model pass has a file for each orientation, at the content service. */
        private fun style(guid: String, nameRes: Int, iconRes: Int, isPremium: Boolean): CatalogItem {
            val files = listOf("landscape.model", "portrait.model")
            val url = DomainConfig().serviceUrl + "style/" + guid + "/"
            return CatalogItem(guid, guid, nameRes, iconRes, art, isPremium, false,
                files.map { StyleResource(guid, url + it) }, listOf(StyleModel(guid, files[0], files[1])))
        }

        /** The list's first item, which StyleAdapter reads as no style: the picture as it is (no files, no model pass). */
        @JvmStatic
        val catalogItems: List<CatalogItem> = listOf(
            CatalogItem("", "", R.string.none, R.drawable.diamond_filter_btn_none, art, false, false, emptyList(), emptyList()),
            style("sketch", R.string.ai_style_sketch, R.drawable.ai_style_sketch, false),
            style("comic", R.string.ai_style_comic, R.drawable.ai_style_comic, true))

        /** The first category. */
        @JvmField
        val DEFAULT_CATEGORY: StyleCategory? = catalogItems.firstOrNull()?.category

        /** The first item: no style. */
        @JvmField
        val DEFAULT_STYLE: CatalogItem? = catalogItems.firstOrNull()

        /** The style with this guid (whose category the caller wants), or null. */
        fun findCategory(guid: String?): CatalogItem? = catalogItems.firstOrNull { it.guid == guid }
    }
}
