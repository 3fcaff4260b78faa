package app.launcher

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.ui.widget.BaseBottomSheet
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The "more" sheet of one cloud library item (CloudItemMoreBottomSheet in the logs): open it in the
 * editor as a new one-clip project (DialogButtonClickListener 0), save it to the device (1), or
 * delete it from the library after a confirmation (2).
 */
class MediaInfoDialog : BaseBottomSheet() {

    companion object {
        const val TAG = "CloudItemMoreBottomSheet"
        const val ARG_ITEM = "cloud_item"

        fun newInstance(item: MyLibraryProjectItem): MediaInfoDialog {
            val dialog = MediaInfoDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_ITEM, item) }
            return dialog
        }

        /** Opens the project file at [path] in the editor. */
        @JvmStatic
        fun openProjectEditor(dialog: MediaInfoDialog, activity: FragmentActivity, path: String) {
            val intent = Intent(activity, VADEditActivity::class.java)
            intent.putExtra("com.torletro.vad.PROJECT_PATH", path)
            activity.startActivity(intent)
        }

        @JvmStatic
        suspend fun resolveLocalFile(dialog: MediaInfoDialog): File? = dialog.resolveLocalFile()
    }

    /** Size, rotation and length (0 for a still) of a media file. */
    class MediaInfo(val width: Int, val height: Int, val orientation: Int, val fileDurationUs: Long)

    lateinit var item: MyLibraryProjectItem

    val viewModel: Lazy<MyLibraryViewModel> = activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(ARG_ITEM, MyLibraryProjectItem::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable(ARG_ITEM)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_cloud_item_more, container, false)
        view.findViewById<View>(R.id.cloud_item_open).setOnClickListener(DialogButtonClickListener(this, 0))
        view.findViewById<View>(R.id.cloud_item_save).setOnClickListener(DialogButtonClickListener(this, 1))
        view.findViewById<View>(R.id.cloud_item_delete).setOnClickListener(DialogButtonClickListener(this, 2))
        return view
    }

    /** The item's source file on the device, or null when it isn't there. */
    fun loadLocalFile(): File? {
        val file = File(item.sourcePath)
        return if (item.sourcePath.isNotEmpty() && file.exists() && file.length() > 0L) file else null
    }

    suspend fun resolveLocalFile(): File? = withContext(Dispatchers.IO) { loadLocalFile() }

    /** A media item (a picture or a video), not a project. */
    fun isImageOrVideo(): Boolean = item.type.startsWith("media_")

    /** The item was made on this device. */
    fun isLocalItem(): Boolean = item.localProjectFolderPath != null

    /** [file] already lies in the device's shared Pictures or Movies folder. */
    fun isSavedToDevice(file: File): Boolean {
        val dir = Environment.getExternalStoragePublicDirectory(
            if (item.isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
        )
        return file.absolutePath.startsWith(dir.absolutePath)
    }

    /** The file can't be decoded: a picture without bounds, a video without a length. */
    fun isCorrupt(file: File): Boolean {
        if (item.isImage) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            return options.outWidth <= 0 || options.outHeight <= 0
        }
        return readMediaInfo(file).fileDurationUs <= 0L
    }

    fun readMediaInfo(file: File): MediaInfo {
        if (item.isImage) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            val rotation = when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            return MediaInfo(options.outWidth, options.outHeight, rotation, 0L)
        }
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            fun read(key: Int): Long = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
            return MediaInfo(
                read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt(),
                read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt(),
                read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt(),
                read(MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000L
            )
        } catch (e: Exception) {
            return MediaInfo(0, 0, 0, 0L)
        } finally {
            retriever.release()
        }
    }
}
