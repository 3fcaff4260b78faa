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
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.background.SourceInfo
import app.launcher.ProjectSelectionFragment
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.activity.MusicSelectionActivity
import com.torletro.videoaddesigner.ui.MusicSelection.MusicSelectionSheet
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionCallback
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionDialog
import com.torletro.videoaddesigner.ui.ClipSelection.StockClipSearchFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ColorBoardFragment
import com.torletro.videoaddesigner.ui.ClipSelection.FavoriteStocksFragment
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.torletro.videoaddesigner.ui.ClipSelection.GridItemViewHolder
import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import server.StandInServer
import java.io.DataOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * The media and music pickers as a user drives them, with the user's own images, video and WAV
 * files in the device's media store.
 */
@RunWith(RobolectricTestRunner::class)
class PickersTest {
    private val kit = UserDevice()

    private var editorRun: ActivityController<VADEditActivity>? = null

    /** The user leaves the editor (its tool panels are kept for the next one, as in one process). */
    @After
    fun closeEditor() {
        editorRun?.pause()?.stop()?.destroy()
        idle()
    }

    /** A new blank project in the editor, as the home's new project opens it. */
    private fun openEditor(): VADEditActivity {
        UserRun.openHome()
        val intent = Intent(RuntimeEnvironment.getApplication(), VADEditActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", APPTemplateParser.AspectRatio.TAR_9_16)
        editorRun = Robolectric.buildActivity(VADEditActivity::class.java, intent).setup()
        val editor = editorRun!!.get()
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
    private fun openPickerFromAdd(editor: VADEditActivity, what: Int, fromMenu: Boolean = true): Pair<ClipSelectionActivity, Intent> {
        if (fromMenu) kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(what))
        val started = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(started.intent)).setup().get()
        idle()
        return picker to started.intent
    }


    /** An added image is selected with its tool: back, as often as the user needs, shows the add tool. */
    private fun backToAddTool(editor: VADEditActivity) {
        repeat(3) {
            if (kit.findRow(editor, editor.getString(R.string.add_tool_add_image)) != null) return
            editor.onBackPressedDispatcher.onBackPressed()
            idle()
        }
    }

    private fun sceneItems(editor: VADEditActivity): Int =
        editor.sceneEditor.buildSceneItem(0, false, false).subItemIndexSet.size

    /** The picker's result goes back to the editor, whose scene then holds one more item. */
    private fun backWithOneMoreItem(editor: VADEditActivity, picker: ClipSelectionActivity, request: Intent) {
        val before = sceneItems(editor)
        kit.backTo(editor, picker, request)
        assertEquals(before + 1, sceneItems(editor))
    }

    @Test
    fun editorAddTakesOneThenSeveralOfTheUsersMedia() {
        val editor = openEditor()
        kit.startStore()
        kit.userImage("IMG_1.jpg", Color.RED)
        kit.userImage("IMG_2.jpg", Color.BLUE)
        kit.userImage("HB_1.jpg", Color.GREEN, "Harbour")
        val before = sceneItems(editor)

        // One image: the grid's tap puts it in the bar, whose button returns it. The grid names
        // each album chosen over its photos, each photo filling its tile.
        var (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        picker.binding.photoCategoryText.performClick()
        idle()
        val grid = (picker.currentFragment as SourceCategoryFragment).binding.chapterList
        val photos = listOf("Harbour" to 1, "Camera" to 2).map { (album, count) ->
            kit.openAlbum(picker, album).also { photos ->
                assertEquals(count, photos.size)
                assertTrue(UserRun.shownTexts(grid).contains(album))
                photos.forEach { assertTrue(it.binding.iconExtra.width * 10 > it.itemView.width * 9 && it.binding.iconExtra.height == it.binding.iconExtra.width) }
            }
        }
        photos.last()[0].itemView.performClick()
        idle()
        val bar = picker.supportFragmentManager.fragments.filterIsInstance<MultiSelectBottomFragment>().single()
        assertTrue(UserRun.shownTexts(bar.requireView()).contains(picker.getString(R.string.go_to_download_button, 1)))
        bar.requireView().findViewById<View>(R.id.item_summary_label_text).performClick()
        kit.backTo(editor, picker, request)
        assertEquals(before + 1, sceneItems(editor))
        backToAddTool(editor)

        // Two: both images of the album, picked in turn.
        openPickerFromAdd(editor, R.string.add_tool_add_image, false).let { picker = it.first; request = it.second }
        picker.binding.photoCategoryText.performClick()
        idle()
        kit.openAlbum(picker, "Camera").forEach { it.itemView.performClick(); idle() }
        picker.supportFragmentManager.fragments.filterIsInstance<MultiSelectBottomFragment>().single()
            .requireView().findViewById<View>(R.id.item_summary_label_text).performClick()
        kit.backTo(editor, picker, request)
        assertEquals(before + 3, sceneItems(editor))
        backToAddTool(editor)

        // None: with nothing picked the bar is not there, and going back changes nothing.
        openPickerFromAdd(editor, R.string.add_tool_add_image, false).let { picker = it.first; request = it.second }
        assertTrue(picker.supportFragmentManager.fragments.none { it is MultiSelectBottomFragment })
        picker.binding.backButton.performClick()
        kit.backTo(editor, picker, request)
        assertEquals(before + 3, sceneItems(editor))
    }


    /** Types [word] into a search box and presses the keyboard's enter key. */
    private fun search(box: EditText, word: String) {
        box.setText(word)
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idle()
    }

    /**
     * The results [results] shows once the search's passes ended: they fetch on the view model's
     * own thread ([fetches]), each answer handed to the screen starting the next pass.
     */
    private fun answered(results: RecyclerView, fetches: ExecutorService): Int {
        repeat(4) {
            fetches.submit {}.get(60, TimeUnit.SECONDS)
            idle()
        }
        assertTrue(results.isShown)
        return results.adapter!!.itemCount
    }

    /** The play icon on [list]'s first tile, tapped: the video preview it starts. */
    private fun played(picker: ClipSelectionActivity, list: RecyclerView): Uri {
        kit.rows(list)[0].itemView.findViewById<View>(R.id.icon_start).also { assertTrue(it.isShown) }.performClick()
        idle()
        val preview = shadowOf(picker).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "video/*", preview.action to preview.type)
        return preview.data!!
    }

    /** The tiles of [list] (photos) show no play icon. */
    private fun noPlayIcon(list: RecyclerView) =
        assertTrue(kit.rows(list).none { it.itemView.findViewById<View>(R.id.icon_start).isShown })

    @Test
    fun stockSourcesSearchAndAColourBoardIsPicked() {
        val editor = openEditor()
        StandInServer.start()
        val (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)

        // The stock tab: the Getty search (its videos first), with the campaign offer for a user who is not subscribed.
        kit.tap(picker.binding.stockCategoryText)
        idle()
        val getty = picker.currentFragment as StockClipSearchFragment
        search(getty.binding.searchInput, "ocean")
        assertEquals(1, answered(getty.binding.recyclerView, getty.videoSearch!!.executor))
        // Its play icon previews the video from the source.
        assertEquals("ocean-waves.mp4", played(picker, getty.binding.recyclerView).lastPathSegment)
        // An empty search asks for everything.
        search(getty.binding.searchInput, "")
        assertEquals(2, answered(getty.binding.recyclerView, getty.videoSearch!!.executor))

        // The Pixabay tab (its images first).
        kit.tap(picker.binding.pixabayCategoryText)
        idle()
        val pixabay = picker.currentFragment as ClipSelectionDialog
        search(pixabay.binding!!.searchInput, "apple")
        assertEquals(2, answered(pixabay.binding!!.recyclerView, pixabay.secondaryViewModel!!.executor))
        noPlayIcon(pixabay.binding!!.recyclerView)

        // The colour boards: a swatch is the picked clip.
        picker.binding.colorBoardCategoryText.performClick()
        idle()
        val boards = picker.currentFragment as ColorBoardFragment
        kit.rows(kit.lists(boards.requireView()).single())[2].itemView.performClick()
        idle()
        backWithOneMoreItem(editor, picker, request)
    }

    /** The soft keyboard's search key (an action with no key event) searches the Getty and Pixabay tabs. */
    @Test
    fun softKeyboardSearchKeySearchesTheStockTabs() {
        val editor = openEditor()
        StandInServer.start()
        val (picker, _) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        kit.tap(picker.binding.stockCategoryText)
        idle()
        val getty = picker.currentFragment as StockClipSearchFragment
        getty.binding.searchInput.run { setText("ocean"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idle()
        assertEquals(1, answered(getty.binding.recyclerView, getty.videoSearch!!.executor))
        kit.tap(picker.binding.pixabayCategoryText)
        idle()
        val pixabay = picker.currentFragment as ClipSelectionDialog
        pixabay.binding!!.searchInput.run { setText("sky"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idle()
        assertEquals(1, answered(pixabay.binding!!.recyclerView, pixabay.secondaryViewModel!!.executor))
    }

    /** The user taps row [row] of a stock [list]: it downloads, then the picker returns it. */
    private fun pickStock(picker: ClipSelectionActivity, list: RecyclerView, row: Int): SourceInfo {
        kit.rows(list)[row].itemView.performClick()
        UserRun.settle(300) { picker.isFinishing }
        return shadowOf(picker).resultIntent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as SourceInfo
    }

    /** Two Pixabay searches, each picking its first photo: each pick is its own photo's file. */
    @Test
    fun pixabayOpenedFirstPicksEachSearchsPhoto() {
        val editor = openEditor()
        val server = StandInServer.start()
        val picked = listOf("apple" to 2, "sky" to 1).map { (word, found) ->
            val (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image, word == "apple")
            assertEquals("Pixabay", picker.binding.pixabayCategoryText.text.toString())
            kit.tap(picker.binding.pixabayCategoryText)
            idle()
            val pixabay = picker.currentFragment as ClipSelectionDialog
            search(pixabay.binding!!.searchInput, word)
            assertEquals(found, answered(pixabay.binding!!.recyclerView, pixabay.secondaryViewModel!!.executor))
            val photo = pickStock(picker, pixabay.binding!!.recyclerView, 0)
            assertTrue(photo.isPhoto)
            backWithOneMoreItem(editor, picker, request)
            backToAddTool(editor)
            // The stock photo the picked file holds.
            server.data("stock/images").listFiles()!!.single { it.readBytes().contentEquals(File(photo.path).readBytes()) }.name
        }
        assertEquals(listOf("green-apple.png", "blue-sky.png"), picked)
    }

    @Test
    fun gettyPhotoIsDownloadedAndPicked() {
        val editor = openEditor()
        StandInServer.start()
        val (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        kit.tap(picker.binding.stockCategoryText)
        idle()
        val getty = picker.currentFragment as StockClipSearchFragment
        getty.binding.headerBinding.secondTab.performClick()
        search(getty.binding.searchInput, "apple")
        assertEquals(2, answered(getty.binding.recyclerView, getty.photoSearch!!.executor))
        // The first tap downloads the photo; once it is there, a tap picks it.
        kit.rows(getty.binding.recyclerView)[0].itemView.performClick()
        UserRun.settle(300) { !picker.downloadProgressDialog.isAdded }
        val picked = pickStock(picker, getty.binding.recyclerView, 0)
        assertTrue(picked.isPhoto && File(picked.path).length() > 0)
        backWithOneMoreItem(editor, picker, request)
    }

    /**
     * Drive: the picker adds its Drive album only when remote config says so (it keeps the
     * library's default here), and knows albums by name, so a user reaches Drive through a folder
     * of photos named "Google Drive". Not signed in, tapping it asks for Google sign-in; backing
     * out of sign-in shows the album picked before.
     */
    @Test
    fun googleDriveAlbumAsksToSignIn() {
        val editor = openEditor()
        kit.startStore()
        kit.userImage("IMG_1.jpg", Color.RED)
        listOf("DRV_1.jpg", "DRV_2.jpg").forEach { name ->
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Google Drive/$name")
            file.parentFile!!.mkdirs()
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            kit.addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", 64, 48, 0)
        }
        val (picker, _) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        picker.binding.photoCategoryText.performClick()
        idle()
        val source = picker.currentFragment as SourceCategoryFragment
        val shownBefore = source.binding.titleText.text.toString()

        kit.openAlbum(picker, "Google Drive")
        assertEquals(picker.getString(R.string.source_panel_google_drive), source.binding.titleText.text.toString())
        val signIn = shadowOf(picker).nextStartedActivityForResult
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.component!!.className)

        // The user backs out of sign-in: nothing is picked, the album before shows again.
        shadowOf(picker).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(!picker.isFinishing)
        assertEquals(shownBefore, source.binding.titleText.text.toString())
    }

    /** The picker's Favorite source, once its lists are read. */
    private fun openFavourites(picker: ClipSelectionActivity): FavoriteStocksFragment {
        picker.binding.favoriteCategoryText.performClick()
        idle()
        // The favourites load on AsyncTask's serial executor, queued behind the start's asset copy.
        val loaded = CountDownLatch(1)
        AsyncTask.execute { loaded.countDown() }
        assertTrue(loaded.await(60, TimeUnit.SECONDS))
        idle()
        return picker.currentFragment as FavoriteStocksFragment
    }

    @Test
    fun starredStockIsKept() {
        val editor = openEditor()
        StandInServer.start()
        val (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        kit.tap(picker.binding.pixabayCategoryText)
        idle()
        val pixabay = picker.currentFragment as ClipSelectionDialog
        val list = pixabay.binding!!.recyclerView
        // A star downloads the item and marks it; the downloaded photo's star, tapped again by
        // mistake, takes the mark off, and once more puts it back.
        val star = { word: String, fetches: ExecutorService, taps: Int ->
            search(pixabay.binding!!.searchInput, word)
            answered(list, fetches)
            repeat(taps) {
                (kit.rows(list)[0] as ClipSelectionCallback.ClipViewHolder).binding.iconTop.performClick()
                UserRun.settle(300) { !picker.downloadProgressDialog.isAdded }
            }
            assertTrue((kit.rows(list)[0] as ClipSelectionCallback.ClipViewHolder).binding.iconTop.isSelected)
        }
        star("apple", pixabay.secondaryViewModel!!.executor, 3)
        pixabay.binding!!.headerBinding.firstTab.performClick()
        star("ocean", pixabay.primaryViewModel!!.executor, 1)
        // The video's play icon previews it from the source.
        assertEquals("ocean-waves.mp4", played(picker, list).lastPathSegment)
        picker.binding.backButton.performClick()
        kit.backTo(editor, picker, request)

        // The picker opened again keeps both, each picked as what it is.
        for (photo in listOf(true, false)) {
            val (again, asked) = openPickerFromAdd(editor, R.string.add_tool_add_image, false)
            val favourites = openFavourites(again)
            (if (photo) favourites.binding.segmentTabs.photoButton else favourites.binding.segmentTabs.videoButton).performClick()
            // The favourite video's play icon previews its file; the photo shows none.
            if (photo) noPlayIcon(favourites.binding.recyclerView)
            else assertEquals(File(favourites.videoAdapter.items.single().path).name, played(again, favourites.binding.recyclerView).lastPathSegment)
            kit.rows(favourites.binding.recyclerView).single().itemView.performClick()
            idle()
            assertEquals(photo, (shadowOf(again).resultIntent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as SourceInfo).isPhoto)
            kit.backTo(editor, again, asked)
            backToAddTool(editor)
        }
    }

    @Test
    fun favouriteIsPicked() {
        val editor = openEditor()
        kit.startStore()
        // Two stock photos the user downloaded and marked as favourites earlier.
        val kept = listOf("px_101.jpg", "px_102.jpg").map { name ->
            File(App.getPixabayDir(1), name).also { file ->
                file.parentFile!!.mkdirs()
                val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("favorite_photo_", 2)
            .putString("favorite_photo_0", kept[0].path).putString("favorite_photo_1", kept[1].path).commit()

        val (picker, request) = openPickerFromAdd(editor, R.string.add_tool_add_image)
        val favourites = openFavourites(picker)
        val shown = kit.rows(favourites.binding.recyclerView)
        assertEquals(2, shown.size)
        shown[1].itemView.performClick()
        idle()
        val picked = shadowOf(picker).resultIntent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as SourceInfo
        assertEquals(kept[1].path, picked.path)
        backWithOneMoreItem(editor, picker, request)
    }

    @Test
    fun usersWavBecomesTheProjectsMusic() {
        val editor = openEditor()
        kit.startStore()
        val beach = kit.userWav("Beach.wav", 3)
        kit.userWav("Forest.wav", 5)

        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val started = shadowOf(editor).nextStartedActivityForResult
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(started.intent)).setup().get()
        idle()
        assertTrue(music.binding.stocksTab.isSelected)
        music.binding.localTab.performClick()
        idle()
        // OK with no track picked does nothing.
        music.binding.okButton.performClick()
        assertTrue(!music.isFinishing)

        val tracks = kit.rows(music.musicLocalFragment.binding.secondaryList)
        assertEquals(listOf("Forest", "Beach"), tracks.map { UserRun.shownTexts(it.itemView).last() })
        tracks[1].itemView.performClick()
        idle()
        music.binding.okButton.performClick()
        idle()
        kit.backTo(editor, music, started.intent)
        val project = editor.sceneEditor.projectItem.project
        val clip = project.getClip(MovieEdit.getAudioIndex(0), 0).timelineClip as MusicClip
        assertEquals(beach.path, clip.filePath)
    }

    /** A track the device reads no length from (cut off after its header) is refused with a message. */
    @Test
    fun usersTrackWithoutALengthIsRefused() {
        val editor = openEditor()
        kit.startStore()
        val cut = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Cut.wav")
        cut.parentFile!!.mkdirs()
        cut.writeBytes("RIFF".toByteArray())
        kit.addRow(cut, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, "audio/x-wav", 0, 0, 3000L, title = "Cut")

        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val started = shadowOf(editor).nextStartedActivityForResult
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(started.intent)).setup().get()
        music.binding.localTab.performClick()
        idle()
        kit.rows(music.musicLocalFragment.binding.secondaryList).single().itemView.performClick()
        idle()
        music.binding.okButton.performClick()
        idle()
        kit.backTo(editor, music, started.intent)
        assertEquals(editor.getString(R.string.scene_editor_resource_string, "00:00:00", cut.path),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(0, editor.sceneEditor.projectItem.project.getClipCount(MovieEdit.getAudioIndex(0)))
    }

    /** Stock music the user downloaded stays listed when the Download album is picked a second time. */
    @Test
    fun downloadedMusicStaysListedWhenItsAlbumIsPickedAgain() {
        val editor = openEditor()
        kit.startStore()
        val beach = kit.userWav("Beach.wav", 3)
        // Two stock tracks downloaded earlier, each in its id's folder as the app stores them.
        for ((id, title) in listOf("1001" to "Harbour", "1002" to "Sunrise")) {
            val file = File(App.getShutterstockDir(2), "$id/$title.wav")
            file.parentFile!!.mkdirs()
            beach.copyTo(file)
            ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_TITLE, title)
            ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        }

        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val started = shadowOf(editor).nextStartedActivityForResult
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(started.intent)).setup().get()
        music.binding.localTab.performClick()
        idle()
        val local = music.musicLocalFragment
        repeat(2) {
            local.binding.listContainer.performClick()
            idle()
            kit.rows(local.binding.itemList).first { UserRun.shownTexts(it.itemView).contains(music.getString(R.string.source_panel_download)) }
                .itemView.performClick()
            idle()
            val shown = kit.rows(local.binding.secondaryList).flatMap { UserRun.shownTexts(it.itemView) }
            assertEquals(listOf("Harbour", "Sunrise"), shown.filter { it == "Harbour" || it == "Sunrise" }.sorted())
        }
    }

    /** A plain file beside the downloaded tracks' folders leaves the Download album listing the tracks. */
    @Test
    fun downloadedMusicListedBesideAPlainFile() {
        val editor = openEditor()
        kit.startStore()
        val file = File(App.getShutterstockDir(2), "1001/Harbour.wav")
        file.parentFile!!.mkdirs()
        kit.userWav("Beach.wav", 3).copyTo(file)
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Harbour")
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        File(App.getShutterstockDir(2), "notes.txt").writeText("stock music")

        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(shadowOf(editor).nextStartedActivityForResult.intent)).setup().get()
        music.binding.localTab.performClick()
        idle()
        val local = music.musicLocalFragment
        local.binding.listContainer.performClick()
        idle()
        kit.rows(local.binding.itemList).first { UserRun.shownTexts(it.itemView).contains(music.getString(R.string.source_panel_download)) }
            .itemView.performClick()
        idle()
        assertTrue(kit.rows(local.binding.secondaryList).flatMap { UserRun.shownTexts(it.itemView) }.contains("Harbour"))
    }

    /** A mix tape whose composer's name holds a comma, starred, is in the next picker's favourites under its own title and composer. */
    @Test
    fun starredMixTapeKeepsItsTitleAndComposer() {
        StandInServer.start()
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(request)).setup().get()
        val stocks = music.musicStocksFragment
        UserRun.settle(50) { kit.rows(stocks.binding.listView).size == 3 }
        (kit.rows(stocks.binding.listView).first { "Slow Evening" in UserRun.shownTexts(it.itemView) } as app.preview.FooterViewHolder)
            .binding.statusIcon.performClick()
        music.binding.backButton.performClick()
        val next = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(request)).setup().get()
        next.binding.favoritesTab.performClick()
        idle()
        val shown = UserRun.shownTexts(next.window.decorView)
        assertTrue(shown.toString(), "Slow Evening" in shown && "Ana Lima, Stand-in Band" in shown)
    }

    /**
     * The stocks tab lists the mix tapes of the server's themes; a theme picked from the theme's
     * name narrows them to its own, and one picked is downloaded and becomes the project's music.
     */
    @Test
    fun stockMixTapeOfAThemeBecomesTheProjectsMusic() {
        StandInServer.start()
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val started = shadowOf(editor).nextStartedActivityForResult
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(started.intent)).setup().get()
        val stocks = music.musicStocksFragment
        UserRun.settle(50) { kit.rows(stocks.binding.listView).size == 3 }
        stocks.binding.footerText.performClick()
        idle()
        val themes = kit.rows((stocks.childFragmentManager.fragments.single() as MusicSelectionSheet).binding.itemList)
        themes.first { "Calm" in UserRun.shownTexts(it.itemView) }.itemView.performClick()
        idle()
        val tracks = kit.rows(stocks.binding.listView)
        val shown = UserRun.shownTexts(stocks.binding.listView)
        assertTrue(shown.toString(), tracks.size == 2 && shown.containsAll(listOf("City Drive", "Slow Evening")))
        tracks.first { "Slow Evening" in UserRun.shownTexts(it.itemView) }.itemView.performClick()
        music.binding.okButton.performClick()
        UserRun.settle(50) { music.isFinishing }
        // The device's media framework reads the downloaded track's length (one second).
        ShadowMediaMetadataRetriever.addMetadata(music.musicFile!!.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        kit.backTo(editor, music, started.intent)
        val clip = editor.sceneEditor.projectItem.project.getClip(MovieEdit.getAudioIndex(0), 0).timelineClip as MusicClip
        assertEquals(File("src/test/resources/server/music/slow-evening.wav").length(), File(clip.filePath).length())
    }
}

/** The user's device for the picker tests: its media store with the user's files, and its screen. */
class UserDevice {
    /**
     * The device's extractor for the user's video, all key frames: Robolectric's marks no sample
     * a key frame, so the engine's reader, stepping to the next one, never stops.
     */
    @Implements(MediaExtractor::class)
    class Extractor : ShadowMediaExtractor() {
        @Implementation protected fun getSampleFlags() = MediaExtractor.SAMPLE_FLAG_SYNC
    }

    /** The device's decoder tells its name (Robolectric's gives none for a codec made by type). */
    @Implements(MediaCodec::class)
    class Codec : ShadowMediaCodec() {
        @Implementation protected fun getCanonicalName() = "c2.android.avc.decoder"
    }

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

    lateinit var store: MediaStoreProvider
    var modified = 1000L

    fun startStore() {
        store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** A photo the user took: a JPEG of one colour in the Camera album (or [album]). */
    fun userImage(name: String, color: Int, album: String = "Camera"): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$album/$name")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", 64, 48, 0)
        return file
    }

    /** A short video the user recorded, [seconds] long (its bytes only; the store holds its size and length). */
    fun userVideo(name: String, seconds: Int = 4): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(2048))
        addRow(file, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 640, 360, seconds * 1000L)
        // The device's media framework reads the file's length and size (Robolectric decodes no video).
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "${seconds * 1000}", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(file).toString(), key, value) }
        // And a frame of it for the picker's thumbnail, read from the file opened (the host knows an
        // open file by its descriptor: here by the path it is open on). Without one the thumbnail
        // fails and the grid marks the video wrong.
        DataSource.setFileDescriptorTransform { fd, offset ->
            Files.readSymbolicLink(Paths.get("/proc/self/fd/" + FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.getInt(fd))).toString() + offset
        }
        // Its track as the device's extractor reads it (the file's bytes), and the device's decoder,
        // which renders to a surface and says so in its output format, for the engine that plays it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), MediaFormat.createVideoFormat("video/avc", 640, 360), file.readBytes())
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(512, 512, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) { output.put(input) }
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) =
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        }))
        FileInputStream(file).use { ShadowMediaMetadataRetriever.addFrame(it.fd, -1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }) }
        return file
    }

    /** A WAV in the user's Music folder: [seconds] of a 440 Hz tone, 16-bit mono 8 kHz. */
    fun userWav(name: String, seconds: Int): File {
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
        // The device's media framework reads its length (Robolectric decodes no audio).
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        return file
    }

    fun addRow(file: File, type: Int, mime: String, width: Int, height: Int, durationMs: Long, title: String? = null) {
        store.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put("_data", file.absolutePath); put("bucket_display_name", file.parentFile!!.name)
            put("title", title ?: file.name); put("artist", "me"); put("album", file.parentFile!!.name); put("album_id", 1)
            put("duration", durationMs); put("width", width); put("height", height)
            put("media_type", type); put("mime_type", mime); put("date_modified", modified++)
        })
    }

    /** Lays [list] out on a phone-sized screen so that its rows are bound, and returns its rows. */
    fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    fun lists(root: View): List<RecyclerView> = when (root) {
        is RecyclerView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list row that shows [text] on [activity]'s screen, each list scrolled to find it. */
    fun findRow(activity: Activity, text: String): RecyclerView.ViewHolder? {
        for (list in lists(activity.window.decorView)) {
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                rows(list)
                val row = list.findViewHolderForAdapterPosition(position) ?: continue
                if (UserRun.shownTexts(row.itemView).contains(text)) return row
            }
        }
        return null
    }

    fun tapRow(activity: Activity, text: String) {
        (findRow(activity, text) ?: throw AssertionError("no row shows $text")).itemView.performClick()
        idle()
    }

    /** The user's finger put down and lifted on [view] (at [x], [y] in it, else its middle) where the screen shows it. */
    fun tap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0))
        idle()
    }

    /** A finger put down on [view] at [x], [y], moved by [dx], [dy] and lifted. */
    fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    /** The picker's grid rows of the album named [album] in the source shown, picked from the album list its title opens, their pictures shown. */
    fun openAlbum(picker: ClipSelectionActivity, album: String): List<GridItemViewHolder> {
        val source = picker.currentFragment as SourceCategoryFragment
        // The grid, laid out on a whole screen by rows(), goes back under the title bar.
        source.binding.chapterList.requestLayout()
        idle()
        if (!source.binding.episodeList.isShown) tap(source.binding.titleText)
        rows(source.binding.episodeList).first { UserRun.shownTexts(it.itemView).contains(album) }.itemView.performClick()
        idle()
        // The user taps a row once its picture shows (Glide loads it off the main thread).
        return rows(source.binding.chapterList).filterIsInstance<GridItemViewHolder>().also { grid -> UserRun.settle(100) { grid.all { it.binding.iconExtra.drawable != null } } }
    }

    /** The picker has closed: its result goes back to the editor, as the system hands it. */
    fun backTo(editor: Activity, picker: Activity, request: Intent) {
        UserRun.settle(100) { picker.isFinishing }
        assertTrue(picker.isFinishing)
        shadowOf(editor).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }
}

/** The home's new project; a class (and process) of its own, as PickersTest's editors leave saved projects. */
@RunWith(RobolectricTestRunner::class)
class NewProjectPickerTest {
    private val kit = UserDevice()

    @Test
    fun homesNewProjectTakesTheUsersVideo() {
        val home = UserRun.openHome()
        kit.startStore()
        kit.userImage("IMG_1.jpg", Color.RED)
        val lengths = mapOf(kit.userVideo("VID_1.mp4", 7).path to 7_000_000L, kit.userVideo("VID_2.mp4", 12).path to 12_000_000L)
        home.binding.btnMyProject.performClick()
        idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<ProjectSelectionFragment>().single()

        // None: back from the picker starts nothing.
        page.binding.headerLayout.performClick()
        var started = shadowOf(home).nextStartedActivityForResult
        var picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(started.intent)).setup().get()
        idle()
        picker.binding.backButton.performClick()
        kit.backTo(home, picker, started.intent)
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component!!.className == VADEditActivity::class.java.name })

        // The picker opens on the user's videos; the tapped one starts the new project, whose one scene takes its length.
        val picked = mutableSetOf<String>()
        for (row in 0..1) {
            page.binding.headerLayout.performClick()
            started = shadowOf(home).nextStartedActivityForResult
            picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(started.intent)).setup().get()
            idle()
            assertTrue(picker.binding.videoCategoryText.isSelected)
            val videos = kit.openAlbum(picker, "Camera")
            assertEquals(2, videos.size)
            // A new project has no clip to go back to: no "continue editing" row.
            val grid = (picker.currentFragment as SourceCategoryFragment).binding.chapterList
            assertTrue(!UserRun.shownTexts(grid).contains(picker.getString(R.string.mode_continue_editing)))
            videos[row].itemView.performClick()
            idle()
            kit.backTo(home, picker, started.intent)
            // The home reads the file off the main thread, then previews the new project with it.
            var preview: Intent? = null
            UserRun.settle(50) {
                preview = preview ?: generateSequence { shadowOf(home).nextStartedActivity }
                    .firstOrNull { it.component!!.className == TemplatePreviewActivity::class.java.name }
                preview != null
            }
            val path = (preview!!.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as SourceInfo).path
            val length = lengths.getValue(path)
            // Continue: the editor opens the project on the video, its scene as long as the video, and saves it so.
            val shown = Robolectric.buildActivity(TemplatePreviewActivity::class.java, preview).setup().get()
            idle()
            shown.binding.continueButton.performClick()
            idle()
            val editor = UserRun.startEditor(shadowOf(shown).nextStartedActivity)
            val scene = editor.sceneEditor.projectItem.project.getClip(0, 0)
            val clip = scene.timelineClip as VideoClip
            assertEquals(listOf(path, true, length, length), listOf(clip.filePath, clip.isVideo, clip.sourceDurationUs, scene.endUs - scene.beginUs))
            UserRun.leave(editor)
            val saved = UserRun.saved(editor).project.getClip(0, 0)
            assertEquals(length, saved.endUs - saved.beginUs)
            picked += path
        }
        assertEquals(lengths.keys, picked)
        UserRun.closeEditors()
    }

    /**
     * A new project of each of two of the user's photos (or of two of the user's 8 s videos): the
     * scene's trim and crop, the picture dragged across and confirmed; the saved crop moves by the
     * dragged part of the view and stays inside the photo or video.
     */
    @Test
    fun newPhotoProjectsCropFollowsTheDrag() = newProjectsCropFollowsTheDrag(false, -30f, 20f)

    @Test
    fun newVideoProjectsCropFollowsTheDrag() = newProjectsCropFollowsTheDrag(true, -40f, 60f)

    private fun newProjectsCropFollowsTheDrag(video: Boolean, vararg drags: Float) {
        val home = UserRun.openHome()
        kit.startStore()
        if (video) { kit.userVideo("VID_1.mp4", 8); kit.userVideo("VID_2.mp4", 8) }
        else { kit.userImage("IMG_1.jpg", Color.RED); kit.userImage("IMG_2.jpg", Color.BLUE) }
        home.binding.btnMyProject.performClick()
        idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<ProjectSelectionFragment>().single()
        for ((row, dx) in drags.withIndex()) {
            page.binding.headerLayout.performClick()
            val started = shadowOf(home).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(started.intent)).setup().get()
            idle()
            if (!video) picker.binding.photoCategoryText.performClick()
            idle()
            kit.openAlbum(picker, "Camera")[row].itemView.performClick()
            idle()
            kit.backTo(home, picker, started.intent)
            var preview: Intent? = null
            UserRun.settle(50) {
                preview = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component!!.className == TemplatePreviewActivity::class.java.name }
                preview != null
            }
            val shown = Robolectric.buildActivity(TemplatePreviewActivity::class.java, preview).setup().get()
            idle()
            shown.binding.continueButton.performClick()
            idle()
            val editor = UserRun.startEditor(shadowOf(shown).nextStartedActivity)
            val roi = { p: MovieEdit -> (p.getClip(0, 0).timelineClip as VideoClip).roi.beginROI }
            val before = roi(editor.sceneEditor.projectItem.project)
            // The scene panel the editor opens on: its trim and crop.
            kit.tapRow(editor, editor.getString(R.string.scene_edit_tool_trim_crop))
            idle(2)
            val crop = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as TrimAndCropFragment
            // The host's part: the player reports the preview prepared, as a device's does.
            crop.playerStatusListener.onPrepared()
            kit.drag(crop.binding.movieViewContainer, 150f, 100f, dx, 0f)
            UserRun.settle(50) { TrimThumbnailsManager.getInstance().thumbnails[0] != null }
            crop.binding.ok.performClick()
            // The strip's task tells of a thumbnail at each frame of the closing slide, up to its end.
            val main = shadowOf(Looper.getMainLooper())
            repeat(1000) {
                if (crop.binding == null) return@repeat
                val time = SystemClock.uptimeMillis()
                main.runOneTask()
                if (SystemClock.uptimeMillis() != time) TrimThumbnailsManager.getInstance().notifyThumbnail(0)
            }
            idle()
            // The view showed the crop's width: the crop moves by the dragged part of it.
            val after = roi(UserRun.saved(editor).project)
            assertEquals("$before -> $after", before.left - dx / crop.viewWidth * before.width, after.left, 0.01f)
            assertEquals(before.width, after.width, 0.01f)
            assertEquals(before.top, after.top, 0.01f)
            assertTrue("$after", after.left >= 0f && after.right <= 1f)
            UserRun.leave(editor)
        }
        UserRun.closeEditors()
    }
}
