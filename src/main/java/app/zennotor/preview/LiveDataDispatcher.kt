/*
 * Sends LiveData updates to a UI target, choosing the branch by the integer type fixed at
 * construction. Each branch casts the untyped target and value to the types it expects, puts the
 * value into an adapter, activity or fragment, and refreshes it. The caller that creates the
 * observer decides which type goes with which target, so a wrong pairing or a null makes the casts
 * or the non-null assertions throw on the first update. Type 4 is the heaviest path: it flattens
 * layer bitmaps into one image, writes it to disk and prepares a share copy. Every type above 12
 * goes to the filter-dialog branch.
 */
package app.zennotor.preview

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Environment
import androidx.lifecycle.Observer
import app.background.ActivityWindowHelper
import app.background.FileUtils
import app.background.ImageExporter
import app.background.ValueHolder
import app.filter.ui.FilterDismissListener
import app.telrenor.SoftKeyboardListener
import app.launcher.ClipSelectionHolder
import app.launcher.LauncherHomeAIEditFragment
import app.launcher.UiActionRunnable
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.activity.SettingsActivity
import com.torletro.videoaddesigner.activity.SettingsDeleteDataActivity
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.notice.NoticeFragment
import com.torletro.videoaddesigner.notice.NoticeItemAdapter
import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter
import com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.zennotor.adapter.ZennoTorAdapter
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerSingleCategoryFragment
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment
import java.io.File
import java.io.FileOutputStream

/**
 * type is a val that is read on each change, so one instance only ever serves a single branch.
 */
class LiveDataDispatcher(val target: Any?, val type: Int) : Observer<Any?> {
    override fun onChanged(any: Any?) {
        when (type) {
            0 -> {
                // Type 0 replaces the adapter's whole item list and redraws everything.
                val b = target as ZennoTorAdapter?
                b!!.items = any as List<BasicItem?>?
                b.notifyDataSetChanged()
            }
            1 -> {
                val t = target as StickerSingleCategoryFragment?
                val data = any as ValueHolder?
                if (!data!!.isFlag) {
                    val activity = t!!.activity
                    var message: String? = null
                    if (!data.isFlag) {
                        data.isFlag = true
                        message = data.getValue() as String?
                    }
                    ActivityWindowHelper.showMessage(activity, message)
                }
            }
            2 -> {
                val b = target as BrandColorAdapter?
                b!!.colors = any as ArrayList<Int>
                // The old selected row has to be redrawn before selectedPosition is reset to -1,
                // because the reset loses its index. The listener is then told that no color is
                // selected.
                b.notifyItemChanged(b.selectedPosition, false)
                b.selectedPosition = -1
                b.notifyDataSetChanged()
                b.colorListener!!.onDeSelectColor()
            }
            3 -> {
                // Type 3 only assigns the language list and does not ask the adapter to refresh
                // here.
                val b = target as FontLanguageAdapter?
                b!!.languages = any as List<FontLanguageItem>
            }
            4 -> {
                val t = target as ProducingActivity?
                val bitmaps = any as Map<Int, Map<Int, Bitmap?>>?
                if (bitmaps != null && !bitmaps.isEmpty()) {
                    // Only the outer entry keyed 0 is used, and its inner map is keyed by layer.
                    val layerBitmaps = bitmaps[0]
                    if (layerBitmaps != null) {
                        // Layer 0 only gives the canvas size; the other layers are drawn on top
                        var bitmap = layerBitmaps[0]
                        if (bitmap != null) {
                            // The canvas is a new blank ARGB_8888 bitmap the size of layer 0, and
                            // layer 0 itself is never drawn onto it.
                            bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            var key: Int
                            var layerBitmap: Bitmap?
                            for (entry in layerBitmaps.entries) {
                                key = entry.key
                                layerBitmap = entry.value
                                // Null, recycled and key-0 bitmaps are skipped. The others are
                                // drawn at the origin in the map's iteration order, so later
                                // entries cover earlier ones.
                                if (layerBitmap != null && !layerBitmap.isRecycled && key != 0) {
                                    canvas.drawBitmap(layerBitmap, 0f, 0f, paint)
                                }
                            }
                            val item = ScenePlayer.getInstance().projectItem
                            var outputName = item.displayName
                            // Append our extension
                            outputName = outputName + ".png"
                            val outputDir = ImageExporter.outputDir
                            if (!outputDir.exists()) {
                                outputDir.mkdirs()
                            }
                            val f = File(outputDir, outputName)
                            // Deleting any existing file with the same name makes the new export
                            // replace it.
                            if (f.exists()) {
                                f.delete()
                            }
                            FileOutputStream(f).use { stream ->
                                val fileType = FileUtils.getExtension(f)
                                // The format follows the extension that FileUtils reports: PNG
                                // when it equals "png" ignoring case, JPEG otherwise. Quality is
                                // 100 either way.
                                val compressFormat = if (fileType.compareTo("png", ignoreCase = true) == 0) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                                bitmap.compress(compressFormat, 100, stream)
                            }
                            // outputFile must be set here because notifySaved and the copy below
                            // both read it.
                            t!!.outputFile = f

                            // Create share image
                            try {
                                // For the cloud target each export gets a fresh subfolder named by
                                // the current time in milliseconds. Every other target shares one
                                // fixed folder under the public Pictures directory.
                                val cacheDirPath = if (ProducingActivity.ShareTarget.PROMEO_CLOUD == t.shareTarget) App.getCloudProjectsTempDir() + File.separator + System.currentTimeMillis() else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + "torletro" + File.separator + "Promeo"
                                val shareTempDir = File(cacheDirPath)
                                FileUtils.ensureDirectory(shareTempDir)
                                val shareFile = t.createOutputFile(shareTempDir, item.displayName)
                                t.shareFile = shareFile
                                // The saved path is reported before the share copy is made, and
                                // exporting is flagged only after the copy has finished.
                                t.notifySaved(t.outputFile.absolutePath)
                                FileUtils.copyFile(t.outputFile, t.shareFile)
                                t.setExporting(true)
                            } catch (e: Exception) {
                                // Any failure while creating the share copy is rethrown unchecked,
                                // so it escapes from onChanged.
                                throw RuntimeException(e)
                            }
                        }
                    }
                }
            }
            5 -> {
                val t = target as SettingsActivity?
                val unread = any as Boolean?
                LogHelper.debug("SettingsActivity", "[Launcher][SettingsActivity] setupNoticeButton / unread: = $unread")
                // A null value fails at the assertion before the icon is touched. true shows the
                // unread icon and false the plain one.
                t!!.unreadNotice = unread!!
                t.binding!!.noticeIcon.setImageResource(if (unread == true) R.drawable.vector_drawable_notice_icon_unread else R.drawable.vector_drawable_notice_icon)
            }
            6 -> {
                val t = target as SettingsDeleteDataActivity?
                val items = any as MutableList<String?>?
                SettingsDeleteDataActivity.setItems(t, items)
            }
            7 -> {
                val b = target as NoticeItemAdapter?
                val items = any as ArrayList<NoticeFragment.NoticeItem?>?
                NoticeFragment.setItems(b, items)
            }
            8 -> {
                val t = target as SourceCategoryFragment?
                var albumNames = any as ArrayList<String?>?
                println("[Picker][SourceCategoryFragment] resetAlbumList / albumName: $albumNames")
                // The album that is already selected in the adapter is kept when one exists.
                var selectedAlbum = t!!.albumAdapter!!.selectedPosition
                // Keep the activated album
                if (t.clipSourceMode == ClipSelectionActivity.ClipSelectionMode.Logo) {
                    // In logo mode the downloaded album is taken out of the list, and the adapter
                    // selects the stored default title by its new index. For example, the names
                    // [ALL, DOWNLOADED, Logos] with default "Logos" become index 1. A missing
                    // title gives -1.
                    t.defaultTitle = t.preferences.getString("key_default_logo_album", null)
                    albumNames!!.remove("com.torletro.vad.ALBUM_DOWNLOADED")
                    t.albumAdapter!!.selectedPosition = albumNames.indexOf(t.defaultTitle)
                    if (selectedAlbum == -1) {
                        selectedAlbum = albumNames.indexOf(t.defaultTitle)
                    }
                } else if (selectedAlbum == -1) {
                    // Outside logo mode, when nothing is selected, the selection falls back to the
                    // position of the ALL album.
                    selectedAlbum = albumNames!!.indexOf("com.torletro.vad.ALBUM_ALL")
                }
                t.albumAdapter!!.names = albumNames
                t.albumAdapter!!.notifyDataSetChanged()
                t.albumNames = albumNames
                // An index of -1, from no selection or a name not found, falls back to position 0.
                t.albumSelectCallback!!.selectedAlbum(if (selectedAlbum == -1) 0 else selectedAlbum, false)
                // The layout listener is added only when the list has more than five albums.
                if (albumNames!!.size > 5) {
                    t.binding!!.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(SoftKeyboardListener(t, 3))
                }
            }
            9 -> {
                val fragment = target as AddToolFragment?
                val data = any as MutableList<BasicItem?>?
                val adapter = fragment!!.adapter
                // Type 9 replaces the add-tool adapter's items and redraws the list.
                adapter!!.items = data!!
                adapter.notifyDataSetChanged()
            }
            10 -> {
                val t = target as LauncherHomeAIEditFragment?
                val data = any as Pair<*, *>?
                t!!.binding!!.list.post(CallbackRunnable(29, t, data))
            }
            11 -> {
                val t = target as ClipSelectionHolder?
                val data = any as Pair<*, *>?
                t!!.binding!!.recyclerView.post(UiActionRunnable(2, t, data!!))
            }
            12 -> {
                val map = any as LinkedHashMap<String, String>?
                val b = target as FilterCategoryAdapter?
                b!!.names = map!!
                b.notifyDataSetChanged()
            }
            else -> {
                val showing = any as Boolean?
                val t = target as FilterFragment?
                if (showing!!) {
                    val dialog = ClipMessageDialog.newInstance(R.string.filter_dialog_title, R.string.filter_dialog_description)
                    dialog.dimBias = 0.8f
                    // The confirm and cancel actions both use FilterDismissListener on the same
                    // dialog and fragment, told apart by the last argument.
                    dialog.actionListener = FilterDismissListener(dialog, t!!, 0)
                    dialog.cancelListener = FilterDismissListener(dialog, t, 1)
                    // The dialog is shown on the activity's fragment manager, tagged with its
                    // class's simple name.
                    dialog.show(t.requireActivity()
                        .supportFragmentManager, ClipMessageDialog::class.java.simpleName)
                }
            }
        }
    }

}
