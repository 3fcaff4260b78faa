package catalog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.App
import java.io.File

/**
 * The catalog of the editor's AI photo styles (GarNoBex): style categories and the styles in them,
 * with where each style's model files are kept once downloaded. The catalog's entries (names,
 * icons, models) are the maker's content, which the tree does not hold, so the built-in list is
 * empty. As a view model it also holds the category and style the style tool shows.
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
        fun isAvailable(projectId: String?): Boolean = resources.all { resourceDir(it.path).exists() }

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
        @JvmStatic
        val catalogItems: List<CatalogItem> = emptyList()

        /** The first category, or null while the catalog is empty. */
        @JvmField
        val DEFAULT_CATEGORY: StyleCategory? = catalogItems.firstOrNull()?.category

        /** The first style, or null while the catalog is empty. */
        @JvmField
        val DEFAULT_STYLE: CatalogItem? = catalogItems.firstOrNull()

        /** The style with this guid (whose category the caller wants), or null. */
        fun findCategory(guid: String?): CatalogItem? = catalogItems.firstOrNull { it.guid == guid }
    }
}
