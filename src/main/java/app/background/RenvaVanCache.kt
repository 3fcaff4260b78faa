/*
 * Holds process-wide state for the designer: the current DesignerGenerateInfo settings and result
 * info, font name lists, download job lists with a lock, the template list and cached design image
 * paths. syncFonts collects every font from FontSource and the three lists that is not installed,
 * then starts their download on the IO dispatcher. awaitSync suspends only until syncFonts has
 * started that work. syncTemplateList runs TemplateFetchTask and then downloadGate, in order,
 * until downloadGate reports success. The downloading flag and lock form a wait/notify gate that
 * releaseLock opens.
 */
package app.background

import eltetia.model.DesignerGenerateInfo
import eltetia.model.ElteTiaResultInfo
import com.torletro.videoaddesigner.templatexml.network.ElteTiaContent
import app.zenvino.api.LanguageCode
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.util.FontDownloadLambda
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RenvaVanCache {
    var settings = DesignerGenerateInfo()

    val defaultFonts = listOf("ColaKind", "Nero")
    val handwritingFonts = listOf("jf-openhuninn-1.1", "Datz5", "YuPearl_Regular", "JasonHandwriting2", "Iansui094-Regular")
    val displayFonts = listOf("03SmartFontUI", "umeboshi", "DelaGothicOne-Regular", "MochiyPopOne-Regular", "KaiseiOpti-Regular", "ZenMaruGothic-Bold")

    val downloadQueue = ArrayList<DownloadJob>()
    val completedItems = ArrayList<DownloadJob>()
    val failedItems = ArrayList<DownloadJob>()

    val lock = Object()
    private var initialized = false
    @Volatile
    var downloading = false

    val appDir: File = File(App.getAllTemplatesDir())
    val templateListFile: File = File(App.getBaseStorageDir() + File.separator + "elteTiaTemplateList.json")
    val imagePaths: MutableList<String> = mutableListOf()

    private var loaded = false
    private var running = false
    var templates: List<ElteTiaContent> = mutableListOf()

    // Releases the download lock when a coroutine fails
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> releaseLock() }

    /**
     * Clears the flag under the lock and wakes every thread waiting on it.
     */
    fun releaseLock() = synchronized(lock) {
        downloading = false
        lock.notifyAll()
    }

    /**
     * Merges src into dst recursively, and a file with the same name in dst is replaced. Only
     * files are moved; the source folders stay behind. If src cannot be listed, dst is still
     * created but nothing is moved.
     */
    fun moveFiles(src: File, dst: File) {
        if (!dst.exists()) dst.mkdirs()

        val files = src.listFiles()

        files?.forEach {
            val outFile = File(dst, it.name)

            if (it.isDirectory) {
                moveFiles(it, outFile)
            } else {
                Files.move(it.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }

    fun syncFonts() {
        val queue = arrayListOf<String>()
        FontManager.FontManagerHolder.instance.also { manager ->
            FontSource.values().toList().forEach {
                val name = it.fontName
                if (!FontManager.isFontInstalled(name)) queue.add(name)
            }

            defaultFonts.forEach { if (!FontManager.isFontInstalled(it)) queue.add(it) }
            handwritingFonts.forEach { if (!FontManager.isFontInstalled(it)) queue.add(it) }
            displayFonts.forEach { if (!FontManager.isFontInstalled(it)) queue.add(it) }

            // The download is launched and not awaited, so syncFonts returns before any font has
            // been fetched.
            GlobalScope.launch(Dispatchers.IO) { FontDownloadLambda(queue, manager).execute() }
        }
    }

    /**
     * Resumes with null once syncFonts returns. If syncFonts throws, the handler releases the
     * download lock instead of resuming.
     */
    suspend fun awaitSync(): Any? = suspendCoroutine { cont ->
        GlobalScope.launch(exceptionHandler + Dispatchers.IO) {
            syncFonts()
            cont.resume(null)
        }
    }

    /**
     * The scan runs only while the list is empty and looks one folder deep under "Design Asset".
     * Only names ending in lowercase ".jpg" or ".jpeg" count. A random entry is returned, and
     * random() throws NoSuchElementException when no image was found.
     */
    fun firstImagePath(): String {
        if (imagePaths.isEmpty()) {
            File(appDir, "Design Asset")
                .listFiles()
                ?.filter { it.isDirectory }
                ?.forEach { folder ->
                    folder.listFiles()?.forEach {
                        val path = it.path

                        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) imagePaths.add(it.path)
                    }
                }
        }

        return imagePaths.random()
    }

    fun getLocaleLanguage(): LanguageCode {
        val locale = Locale.getDefault()
        // "in" is the language code Java's Locale uses for Indonesian. For Chinese, country CN or
        // SG gives zhCN, and any other country, such as TW or HK, gives zhTW.
        return when (val code = locale.language.lowercase()) {
            "in" -> LanguageCode.idID
            "zh" -> if (locale.country == "CN" || locale.country == "SG") LanguageCode.zhCN else LanguageCode.zhTW
            else -> LanguageCode.LanguageLookup.fromCode(code)
        }
    }

    fun buildLogParams(): HashMap<LogKey, String> = hashMapOf<LogKey, String>().apply {
        put(LogKey.imageType, settings.imageType)
        put(LogKey.textProduct, settings.product)
        put(LogKey.textKeyword, settings.keyword)
        put(LogKey.preferredLanguage, settings.language)
        // Optional settings are added only when they are non-null. With no colorStyle set, for
        // example, the map has no colorStyle key.
        settings.colorStyle?.let { put(LogKey.colorStyle, it) }
        settings.colorStyleSeasonal?.let { put(LogKey.colorStyleSeasonal, it) }
        settings.productBgStyleId?.let { put(LogKey.productBackgroundStyle, it) }
        settings.customProductBgStyleBackground?.let { put(LogKey.customProductBackgroundStyleBackground, it) }
        settings.customProductBgStyleSurface?.let { put(LogKey.customProductBackgroundStyleSurface, it) }
        put(LogKey.ratio, settings.ratio)
    }

    /**
     * Once a run, fetches the template list (TemplateFetchTask: the server's, or the cached
     * templateListFile when unchanged) and downloads the archives of the templates not yet here
     * (downloadGate); then returns the list. A failed fetch or download is thrown.
     */
    suspend fun syncTemplateList(): List<ElteTiaContent>? {
        if (!loaded) {
            // The first step's resume value is ignored; it only makes the code wait until the
            // fetch has finished.
            suspendCoroutine { continuation -> GlobalScope.launch(Dispatchers.IO) { TemplateFetchTask(continuation).run() } }
            // loaded takes downloadGate's result, so a false result makes the next call fetch and
            // download again.
            loaded = suspendCoroutine { continuation -> GlobalScope.launch(Dispatchers.IO) { downloadGate(continuation) } }
        }
        return templates
    }

    /** The magic designer's result settings, saved as its template page opens; that page reads them. */
    var resultInfo = ElteTiaResultInfo()

    /**
     * Replaces the shared result info that the template page later reads.
     */
    fun saveResultInfo(info: ElteTiaResultInfo) {
        resultInfo = info
    }
}
