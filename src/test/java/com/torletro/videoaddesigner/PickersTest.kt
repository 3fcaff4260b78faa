package com.torletro.videoaddesigner

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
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

    private fun <T : View> find(root: View, cls: Class<T>): List<T> = when {
        cls.isInstance(root) -> listOf(cls.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { find(root.getChildAt(it), cls) }
        else -> emptyList()
    }

    /** Taps the album named [name] in the picker's album list and returns the grid's rows. */
    private fun openAlbum(picker: ClipSelectionActivity, name: String): List<RecyclerView.ViewHolder> {
        val fragment = picker.currentFragment as SourceCategoryFragment
        rows(fragment.binding.episodeList).first { UserRun.shownTexts(it.itemView).contains(name) }.itemView.performClick()
        idle()
        return rows(fragment.binding.chapterList)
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

    @Test
    fun explore() {
        UserRun.openHome()
        startStore()
        userImage("IMG_1.jpg", Color.RED)
        userImage("IMG_2.jpg", Color.BLUE)
        userVideo("VID_1.mp4")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ClipSelectionActivity::class.java)
            .putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image)
            .putExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", 28)
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, intent).setup().get()
        idle()
        val grid = openAlbum(picker, "Camera")
        println("grid " + grid.map { it.javaClass.simpleName + UserRun.shownTexts(it.itemView) })
        grid.filterIsInstance<GridItemViewHolder>()[0].itemView.performClick()
        idle()
        grid.filterIsInstance<GridItemViewHolder>()[1].itemView.performClick()
        idle()
        println("texts " + UserRun.shownTexts(picker.binding.root))
        val bar = picker.supportFragmentManager.fragments.first { it is MultiSelectBottomFragment }
        bar.requireView().findViewById<View>(R.id.item_summary_label_text)?.performClick()
        idle()
        println("finished " + picker.isFinishing + " " + shadowOf(picker).resultIntent?.extras?.keySet())
    }
}
