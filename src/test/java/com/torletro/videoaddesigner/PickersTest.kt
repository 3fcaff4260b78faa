package com.torletro.videoaddesigner

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.torletro.videoaddesigner.ui.ClipSelection.GridItemViewHolder
import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * The media and music pickers as a user drives them, with the user's own images, video and WAV
 * files in the device's media store.
 */
@RunWith(RobolectricTestRunner::class)
class PickersTest {

    /** The device's media store: one table of the user's files, queried as MediaStore is. */
    class MediaStoreProvider : ContentProvider() {
        lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, " +
                "title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, width INTEGER, " +
                "height INTEGER, media_type INTEGER, mime_type TEXT, date_modified INTEGER)")
            return true
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val where = ArrayList<String>()
            selection?.let { where.add("($it)") }
            if (uri.pathSegments.contains("audio")) where.add("media_type = 2")
            uri.lastPathSegment?.toLongOrNull()?.let { where.add("_id = $it") }
            return db.query("files", projection, where.joinToString(" AND ").ifEmpty { null }, args, null, null, sort)
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, db.insert("files", null, values))

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private lateinit var store: MediaStoreProvider
    private var modified = 1000L

    private fun startStore() {
        store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** A photo the user took: a JPEG of one colour in the Camera album. */
    private fun userImage(name: String, color: Int): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/$name")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", 64, 48, 0)
        return file
    }

    /** A short video the user recorded (its bytes only; the store holds its size and length). */
    private fun userVideo(name: String): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(2048))
        addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 640, 360, 4000)
        return file
    }

    /** A WAV in the user's Music folder: [seconds] of a 440 Hz tone, 16-bit mono 8 kHz. */
    private fun userWav(name: String, seconds: Int): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name)
        file.parentFile!!.mkdirs()
        val rate = 8000
        val samples = rate * seconds
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVEfmt ")
            le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            for (i in 0 until samples) le16((8000 * Math.sin(2 * Math.PI * 440 * i / rate)).toInt())
        }
        addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, "audio/x-wav", 0, 0, seconds * 1000L,
            title = name.substringBeforeLast('.'))
        return file
    }

    private fun addRow(file: File, type: Int, mime: String, width: Int, height: Int, durationMs: Long, title: String? = null) {
        store.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put("_data", file.absolutePath); put("bucket_display_name", file.parentFile!!.name)
            put("title", title ?: file.name); put("artist", "me"); put("album", file.parentFile!!.name); put("album_id", 1)
            put("duration", durationMs); put("width", width); put("height", height)
            put("media_type", type); put("mime_type", mime); put("date_modified", modified++)
        })
    }

    /** Lays [list] out on a phone-sized screen so that its rows are bound, and returns its rows. */
    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    private fun lists(root: View): List<RecyclerView> = when (root) {
        is RecyclerView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row that shows [text] on [activity]'s screen, scrolling each list to it. */
    private fun tapRow(activity: Activity, text: String) {
        for (list in lists(activity.window.decorView)) {
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                rows(list)
                val row = list.findViewHolderForAdapterPosition(position) ?: continue
                if (UserRun.shownTexts(row.itemView).contains(text)) {
                    row.itemView.performClick()
                    idle()
                    return
                }
            }
        }
        throw AssertionError("no row shows $text")
    }

    /** The picker's grid rows of the album named [album] in the source shown. */
    private fun openAlbum(picker: ClipSelectionActivity, album: String): List<GridItemViewHolder> {
        val source = picker.currentFragment as SourceCategoryFragment
        rows(source.binding.episodeList).first { UserRun.shownTexts(it.itemView).contains(album) }.itemView.performClick()
        idle()
        return rows(source.binding.chapterList).filterIsInstance<GridItemViewHolder>()
    }

    /** A new blank project in the editor, as the home's new project opens it. */
    private fun openEditor(): VADEditActivity {
        UserRun.openHome()
        val intent = Intent(RuntimeEnvironment.getApplication(), VADEditActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", APPTemplateParser.AspectRatio.TAR_9_16)
        val editor = Robolectric.buildActivity(VADEditActivity::class.java, intent).setup().get()
        idle()
        // The device's screen gives the player its size (a 1080x1920 surface).
        val player = views(editor.binding.background, TextureView::class.java).single()
        player.surfaceTextureListener!!.onSurfaceTextureSizeChanged(SurfaceTexture(false), 1080, 1920)
        return editor
    }

    private fun <T : View> views(root: View, cls: Class<T>): List<T> = when {
        cls.isInstance(root) -> listOf(cls.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) }
        else -> emptyList()
    }

    /** Taps the editor's Add, then [what] (an add tool's label), and opens the picker it starts. */
    private fun openPickerFromAdd(editor: VADEditActivity, what: Int): Pair<ClipSelectionActivity, Intent> {
        tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(editor, editor.getString(what))
        val started = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, started.intent).setup().get()
        idle()
        return picker to started.intent
    }

    /** The picker has closed: its result goes back to the editor, as the system hands it. */
    private fun backTo(editor: Activity, picker: Activity, request: Intent) {
        assertTrue(picker.isFinishing)
        shadowOf(editor).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    private fun sceneItems(editor: VADEditActivity): Int =
        editor.sceneEditor.buildSceneItem(0, false, false).subItemIndexSet.size

    @Test
    fun editorAddTakesOneThenSeveralOfTheUsersMedia() {
        val editor = openEditor()
        startStore()
        userImage("IMG_1.jpg", Color.RED)
        userImage("IMG_2.jpg", Color.BLUE)
        val before = sceneItems(editor)

        // One image: the grid's tap puts it in the bar, whose button returns it.
        var (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        picker.binding.photoCategoryText.performClick()
        idle()
        openAlbum(picker, "Camera")[0].itemView.performClick()
        idle()
        println("DEBUG multi=" + picker.multiSelect + " extras " + picker.intent.extras?.keySet() + " fin " + picker.isFinishing + " frags " + picker.supportFragmentManager.fragments)
        val bar = picker.supportFragmentManager.fragments.filterIsInstance<MultiSelectBottomFragment>().single()
        assertTrue(UserRun.shownTexts(bar.requireView()).contains(picker.getString(R.string.go_to_download_button, 1)))
        bar.requireView().findViewById<View>(R.id.item_summary_label_text).performClick()
        backTo(editor, picker, request)
        assertEquals(before + 1, sceneItems(editor))

        // Two: both images of the album, picked in turn.
        openPickerFromAdd(editor, R.string.add_tool_add_image).let { picker = it.first; request = it.second }
        picker.binding.photoCategoryText.performClick()
        idle()
        openAlbum(picker, "Camera").forEach { it.itemView.performClick(); idle() }
        picker.supportFragmentManager.fragments.filterIsInstance<MultiSelectBottomFragment>().single()
            .requireView().findViewById<View>(R.id.item_summary_label_text).performClick()
        backTo(editor, picker, request)
        assertEquals(before + 3, sceneItems(editor))

        // None: with nothing picked the bar is not there, and going back changes nothing.
        openPickerFromAdd(editor, R.string.add_tool_add_image).let { picker = it.first; request = it.second }
        assertTrue(picker.supportFragmentManager.fragments.none { it is MultiSelectBottomFragment })
        picker.binding.backButton.performClick()
        backTo(editor, picker, request)
        assertEquals(before + 3, sceneItems(editor))
    }

    @Test
    fun explore5() {
        UserRun.openHome()
        startStore()
        val a = userImage("IMG_1.jpg", Color.RED)
        val b = userImage("IMG_2.jpg", Color.GREEN)
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("favorite_photo_", 2).putString("favorite_photo_0", a.path).putString("favorite_photo_1", b.path).commit()
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java).setup().get()
        idle()
        picker.binding.favoriteCategoryText.performClick()
        idle(3)
        val fav = picker.currentFragment as com.torletro.videoaddesigner.ui.ClipSelection.FavoriteStocksFragment
        val r = rows(fav.binding.recyclerView)
        println("FAV rows " + r.size + " texts " + UserRun.shownTexts(picker.binding.root))
        r[1].itemView.performClick()
        idle()
        println("FAV finished " + picker.isFinishing + " " + (shadowOf(picker).resultIntent?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? app.background.SourceInfo)?.path)
    }

    @Test
    fun explore4() {
        UserRun.openHome()
        startStore()
        userWav("Beach.wav", 3)
        userWav("Forest.wav", 5)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.torletro.videoaddesigner.activity.MusicSelectionActivity::class.java)
        val music = Robolectric.buildActivity(com.torletro.videoaddesigner.activity.MusicSelectionActivity::class.java, intent).setup().get()
        idle()
        println("MUSIC current " + music.currentFragment + " texts " + UserRun.shownTexts(music.window.decorView))
        music.binding.localTab.performClick()
        idle()
        println("MUSIC current " + music.currentFragment + " texts " + UserRun.shownTexts(music.window.decorView))
        val local = music.musicLocalFragment
        println("cats " + rows(local.binding.itemList).map { UserRun.shownTexts(it.itemView) })
        val tracks = rows(local.binding.secondaryList)
        println("tracks " + tracks.map { UserRun.shownTexts(it.itemView) })
        tracks.first { UserRun.shownTexts(it.itemView).contains("Beach") }.itemView.performClick()
        idle()
        println("selected " + music.selectedItem?.contentUri + " ok " + music.binding.okButton.isEnabled)
        music.binding.okButton.performClick()
        idle()
        println("finished " + music.isFinishing + " " + shadowOf(music).resultCode + " " + shadowOf(music).resultIntent?.data)
    }

    @Test
    fun explore2() {
        UserRun.openHome()
        startStore()
        userImage("IMG_1.jpg", Color.RED)
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java).setup().get()
        idle()
        for (tab in listOf(picker.binding.stockCategoryRoot, picker.binding.unsplashCategoryRoot, picker.binding.colorBoardCategoryText, picker.binding.favoriteCategoryText)) {
            try {
                tab.performClick()
                idle(3)
                println("TAB " + picker.currentFragment + " texts " + UserRun.shownTexts(picker.binding.root))
            } catch (e: Throwable) { e.printStackTrace(); println("TABFAIL " + e) }
        }
    }

}
