package com.torletro.videoaddesigner.editor

import com.torletro.videoaddesigner.UserRun.photo
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.background.SourceInfo
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import com.torletro.cesar.movie.Cut
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment
import java.io.File
import server.StandInServer
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment

/** The editor's panels, used as a user does on a project of the user's own two photos. */
@RunWith(RobolectricTestRunner::class)
class PanelJobsTest {

    /** A template of the user's two photos, one a scene, and a white colour board. */
    private fun template() = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="3000000"/></Track></Scene><Scene><Track><Clip Type="main" Color="255,255,255" Start="0" Stop="3000000"/></Track></Scene>""",
        APPTemplateParser.AspectRatio.TAR_9_16)

    private var home: ProjectSelectionActivity? = null

    /** Home, then the template's preview and its continue button, then the editor it starts. */
    private fun openEditor(): VADEditActivity =
        UserRun.openEditor(template(), APPTemplateParser.AspectRatio.TAR_9_16, home ?: UserRun.openHome().also { home = it })

    /** The user leaves: the editors close as the system closes them. */
    @After
    fun close() = UserRun.closeEditors()

    /** Taps the row of a tool strip that shows [label], scrolling the strip to it as a finger would. */
    private fun tapRow(root: View, label: String) {
        layOutLists(root)
        val shows = { v: View -> v is TextView && v.isShown && v.text.toString() == label }
        var text = UserRun.find(root, shows)
        if (text == null) {
            for (list in lists(root)) {
                for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                    list.scrollToPosition(i)
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                    list.layout(list.left, list.top, list.right, list.bottom)
                    text = UserRun.find(list, shows)
                    if (text != null) break
                }
                if (text != null) break
            }
        }
        if (text == null) throw AssertionError("no row '$label' in " + UserRun.shownTexts(root))
        var row: View = text
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        UserRun.idle()
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The panels' containers are laid out at 0x0 until the layouts give them a size;
     * such a list is measured at the screen's width so its rows exist to be tapped.
     */
    private fun layOutLists(view: View) {
        if (view is RecyclerView && view.isShown && view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 200)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) layOutLists(view.getChildAt(i))
    }

    private fun panel(editor: VADEditActivity) = editor.findViewById<View>(R.id.tool_fragment_container_view)

    /** Drags a seek bar with a finger from its centre to [fraction] of its width. */
    private fun drag(bar: SeekBar, fraction: Float) {
        if (bar.width == 0) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
            bar.layout(0, 0, 1000, 60)
        }
        val y = bar.height / 2f
        val from = bar.width / 2f
        val to = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0))
        for (i in 1..5) bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0))
        UserRun.idle()
    }

    /** The user leaves the editor and opens the project again from the home's project list. */
    private fun reopen(editor: VADEditActivity) = UserRun.openSaved(home!!, editor)

    /** The scene's clip selected from the menu ("media"), then a tool of its panel. */
    private fun openSceneTool(editor: VADEditActivity, tool: Int) {
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_media))
        tapRow(panel(editor), editor.getString(tool))
    }

    @Test
    fun adjustBrightnessOfAScene() {
        val editor = openEditor()
        openSceneTool(editor, R.string.scene_edit_tool_adjust)
        val adjust = editor.currentEditFragment as BriteVanSubFragment
        assertEquals("0", adjust.binding!!.firstAction.sizeTextView.text.toString())
        drag(adjust.binding!!.firstAction.sizeSeekBar, 0.8f)
        val shown = adjust.binding!!.firstAction.sizeTextView.text.toString()
        assertNotEquals("0", shown)

        val again = reopen(editor)
        openSceneTool(again, R.string.scene_edit_tool_adjust)
        val readBack = (again.currentEditFragment as BriteVanSubFragment).binding!!.firstAction.sizeTextView.text.toString()
        assertEquals(shown, readBack)
    }

    /** A photo picked in the picker the editor started, handed back as the picker hands it. */
    private fun pick(editor: VADEditActivity, photo: File) {
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ClipSelectionActivity::class.java.name, request.intent.component!!.className)
        val info = SourceInfo().apply { path = photo.path; isPhoto = true; width = 64; height = 48; mimeType = "image/jpeg" }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO", info))
        UserRun.idle()
    }

    private fun pips(editor: VADEditActivity) = editor.sceneEditor.buildSceneItem(0, false, false).subItemIndexSet.size

    /** Adds the user's photo over the first scene through the add menu; the PiP panel opens on it. */
    private fun addPhoto(editor: VADEditActivity) {
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_image))
        pick(editor, photo(File(App.getBaseStorageDir(), "DCIM"), "logo.jpg", Color.YELLOW))
    }

    /** The project as saved in its folder. */
    private fun saved(editor: VADEditActivity) = UserRun.saved(editor)

    private fun savedPips(editor: VADEditActivity) = saved(editor).project.getClipCount(1)

    @Test
    fun addAndDeleteAPhotoOverAScene() {
        val editor = openEditor()
        addPhoto(editor)
        assertEquals(1, pips(editor))
        assertTrue(editor.currentEditFragment is PeldeTixFragment)
        // A photo's panel has no trim and move (it trims a video PiP only).
        val rows = rowTexts(lists(panel(editor)).first())
        assertTrue(editor.getString(R.string.delete) in rows && editor.getString(R.string.pip_tool_trim_move) !in rows)
        assertEquals(1, savedPips(editor))

        tapRow(panel(editor), editor.getString(R.string.delete))
        assertEquals(0, pips(editor))
        assertEquals(0, savedPips(editor))
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(1, pips(editor))
    }

    @Test
    fun flipASceneAndUndo() {
        val editor = openEditor()
        openSceneTool(editor, R.string.scene_edit_tool_flip_h)
        val flipped = Cut.UserRotation.USER_ROTATION_H_FLIP_0.flipType
        assertEquals(flipped, editor.sceneEditor.buildSceneItem(0, false, false).mainItem.userRotate)
        assertEquals(flipped, saved(editor).project.getClip(0, 0).userRotate)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(Cut.UserRotation.USER_ROTATION_0.flipType, saved(editor).project.getClip(0, 0).userRotate)
    }

    @Test
    fun animateAPhoto() {
        val editor = openEditor()
        addPhoto(editor)
        tapRow(panel(editor), editor.getString(R.string.pip_tool_animation))
        val pip = { p: MovieEdit -> p.getClip(1, 0).timelineClip as TimelinePiPClip }
        val cards = lists(panel(editor))[1]
        layOutLists(cards)
        assertNull(pip(editor.sceneEditor.projectItem.project).inAnimation)
        tapRow(cards, editor.getString(R.string.wipe_soft))
        assertEquals("WipeSoft", pip(saved(editor).project).inAnimation?.name)
    }

    @Test
    fun trimAScenesPhotoThatIsGone() {
        val editor = openEditor()
        val clip = editor.sceneEditor.buildSceneItem(0, false, false).mainItem.timelineClip as com.torletro.cheetah.movie.VideoClip
        File(clip.filePath).delete()
        openSceneTool(editor, R.string.scene_edit_tool_trim_crop)
        assertEquals(editor.getString(R.string.cannot_produce_movie_file_not_found, clip.filePath), ShadowToast.getTextOfLatestToast())
        assertNull(editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full))
    }

    @Test
    fun recolourTheColourBoardWithThePalette() {
        val editor = openEditor()
        val board = { p: MovieEdit -> (p.getClip(0, 2).timelineClip as TimelinePiPClip).colorPattern.backgroundColor }
        assertEquals(Color.WHITE, board(editor.sceneEditor.projectItem.project))
        tapRow(panel(editor), editor.getString(R.string.color_palette))
        val palettes = lists(panel(editor)).first()
        layOutLists(palettes)
        palettes.getChildAt(palettes.childCount - 1).performClick()
        UserRun.idle()
        val picked = editor.sceneEditor.projectItem.paletteColors
        assertNotEquals(Color.WHITE, picked[0])
        assertEquals(picked[0], board(saved(editor).project))
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(Color.WHITE, board(editor.sceneEditor.projectItem.project))
    }

    @Test
    fun deleteASceneFromItsPanelAndUndo() {
        val editor = openEditor()
        openSceneTool(editor, R.string.delete)
        assertEquals(2, editor.sceneEditor.sceneCount)
        assertEquals(2, saved(editor).project.getClipCount(0))
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(3, saved(editor).project.getClipCount(0))
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(2, saved(editor).project.getClipCount(0))
    }

    /** The shadow and border tools' colours put a shadow and a border of those colours round the user's photo over the scene, saved. */
    @Test
    fun shadowAndBorderAPhoto() {
        val editor = openEditor()
        addPhoto(editor)
        val pip = { p: MovieEdit -> p.getClip(1, 0).timelineClip as TimelinePiPClip }
        assertFalse(pip(editor.sceneEditor.projectItem.project).isShadowEnabled)
        assertFalse(pip(editor.sceneEditor.projectItem.project).isBorderEnabled)
        for (row in listOf(R.string.pip_tool_shadow, R.string.pip_tool_border)) {
            tapRow(panel(editor), editor.getString(row))
            val tool = editor.currentEditFragment as PiPShadowBorderToolSubFragment
            // Each tool's first tool is its colour list; a colour turns the shadow (then the border) on.
            layOutLists(tool.binding!!.toolRecyclerView)
            tool.binding!!.toolRecyclerView.getChildAt(0).performClick()
            UserRun.idle()
            val colors = tool.binding!!.colorToolContainer.fontColorRecyclerView
            layOutLists(colors)
            colors.getChildAt(0).performClick()
            UserRun.idle()
            editor.onBackPressed()
            UserRun.idle()
        }
        val shown = pip(editor.sceneEditor.projectItem.project)
        val kept = pip(saved(editor).project)
        assertTrue(kept.isShadowEnabled)
        assertTrue(kept.isBorderEnabled)
        assertEquals(shown.shadowColor, kept.shadowColor)
        assertEquals(shown.borderColor, kept.borderColor)
    }

    /** The texts of a list's rows, scrolled through as a finger would. */
    private fun rowTexts(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0)).flatMap {
        layOutLists(list)
        list.scrollToPosition(it)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        UserRun.shownTexts(list)
    }.distinct()

    private fun settle(done: () -> Boolean) = UserRun.settle(60, done)

    /** The filter list comes from the server; a filter tapped is downloaded, put on the scene's photo and saved. */
    @Test
    fun filterASceneFromTheServersList() {
        val editor = openEditor()
        StandInServer.start()
        openSceneTool(editor, R.string.filter)
        settle { lists(panel(editor)).sumOf { it.adapter?.itemCount ?: 0 } > 2 }
        val shown = lists(panel(editor)).flatMap { rowTexts(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("Warm", "Cool", "Sunset", "Ice")))
        tapRow(panel(editor), "Sunset")
        val lut = { p: MovieEdit -> (p.getClip(0, 0).timelineClip as VideoClip).colorPreset?.glfxEffect?.scriptLocation }
        settle { runCatching { lut(saved(editor).project) }.getOrNull() != null }
        assertEquals("sunset.cube", File(lut(saved(editor).project)!!).name)

        // Apply to all, ticked: each scene's photo takes the filter shown (the colour board takes none),
        // live and saved; unticked, they keep it.
        val luts = { p: MovieEdit -> (0..1).map { (p.getClip(0, it).timelineClip as VideoClip).colorPreset?.glfxEffect?.scriptLocation?.let { s -> File(s).name } } }
        val all = (editor.currentEditFragment as FilterFragment).binding.checkBox
        val both = listOf("sunset.cube", "sunset.cube")
        all.also { assertTrue(it.isShown) }.performClick()
        settle { luts(saved(editor).project)[1] != null }
        assertEquals(both to both, luts(editor.sceneEditor.projectItem.project) to luts(saved(editor).project))
        all.performClick()
        UserRun.idle()
        assertEquals(both to both, luts(editor.sceneEditor.projectItem.project) to luts(saved(editor).project))
    }

    /**
     * The scene's photo dragged in trim and crop, then confirmed, three times in one editor (the
     * panel keeps its fragment): each time the player shows the scene again and the editor is back
     * in use; the scene shows the part of the photo the drag gives, saved.
     */
    @Test
    fun cropAScenesPhotoByDraggingIt() {
        val editor = openEditor()
        // The host's part: the player's surface is available, as a device's is, so its engine renders.
        val surface = UserRun.find(editor.binding.background) { it is TextureView } as TextureView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 1080, 1920)
        val roi = { p: MovieEdit -> (p.getClip(0, 0).timelineClip as VideoClip).roi.beginROI }
        openSceneTool(editor, R.string.scene_edit_tool_trim_crop)
        for (dx in listOf(-40f, 30f, -20f)) {
            val before = roi(editor.sceneEditor.projectItem.project)
            if (dx != -40f) tapRow(panel(editor), editor.getString(R.string.scene_edit_tool_trim_crop))
            val crop = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as TrimAndCropFragment
            settle { crop.binding.ok.isEnabled }
            assertTrue(crop.binding.ok.isEnabled)
            com.torletro.videoaddesigner.UserDevice().drag(crop.binding.movieViewContainer, 100f, 100f, dx, 0f)
            crop.binding.ok.performClick()
            settle { editor.scenePlayer.isPrepared }
            assertTrue(editor.scenePlayer.isPrepared)
            val after = roi(saved(editor).project)
            assertEquals("$before -> $after", before.left - dx / crop.viewWidth * before.width, after.left, 0.01f)
            assertEquals(before.width, after.width, 0.01f)
            assertEquals(before.top, after.top, 0.01f)
            assertNull(editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full))
        }
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        editor.scenePlayer.release()
    }

    /**
     * The cutout tool: the user brushes over the photo over the scene, and OK puts the cut-out
     * (the photo where brushed, clear elsewhere) in its place, saved in the project. Then the
     * user's video and a second photo go over the scene (the cutout's watermark holds a
     * layer), the photo is deleted again, and the menu's Add still adds a third, each
     * saved. The PiP panel left open lists trim and move for the video chosen, not for a photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [com.torletro.videoaddesigner.UserDevice.Extractor::class, com.torletro.videoaddesigner.UserDevice.Codec::class])
    fun cutOutAPhoto() {
        val editor = openEditor()
        val file = cutOut(editor)
        val png = android.graphics.BitmapFactory.decodeFile(file.path)
        assertEquals(0, Color.alpha(png.getPixel(2, 2)))
        assertEquals(255, Color.alpha(png.getPixel(32, 24)))

        // The user's video from the menu's Add, then a second photo (the cut-out's watermark comes
        // with it), deleted again: the scene strip is drawn anew with the watermark and the video's
        // frame, so the menu's Add still answers.
        val kept = { savedPipClips(editor) }
        val device = com.torletro.videoaddesigner.UserDevice().apply { startStore() }
        userVideo(editor, device, "VID_1.mp4")
        repeat(2) { editor.onBackPressed(); UserRun.idle() }
        // The menu refuses taps while the editor draws the cut-out's scene thumbnails anew.
        settle { !editor.thumbnailGenerator.isThumbnailGenerating }
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_video))
        pickFromCamera(editor, device)
        (editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as PiPTrimMoveFragment).binding!!.iconMore.performClick()
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_image))
        pick(editor, photo(File(App.getBaseStorageDir(), "DCIM"), "shop.jpg", Color.GREEN))
        assertTrue(kept().any { it.filePath.endsWith("shop.jpg") })
        tapRow(panel(editor), editor.getString(R.string.delete))
        assertTrue(kept().none { it.filePath.endsWith("shop.jpg") })
        settle { !editor.thumbnailGenerator.isThumbnailGenerating }
        editor.onBackPressed()
        UserRun.idle()
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_image))
        pick(editor, photo(File(App.getBaseStorageDir(), "DCIM"), "menu.jpg", Color.BLUE))
        assertTrue(kept().any { it.filePath.endsWith("menu.jpg") } && kept().any { it.isVideo } && kept().any { it.filePath == file.path } && kept().any { it.filePath == "drawable://watermark" })
        // The photo dragged aside, a tap on the video chooses it: the open panel now offers trim and
        // move; the video replaced from it by a photo, the panel no longer does.
        val scene = editor.binding.scenes.getChildAt(0)
        device.drag(editor.binding.scenes, scene.left + scene.width / 2f, scene.top + scene.height / 2f, scene.width * 0.2f, 0f)
        device.tap(scene, scene.width * 0.15f, scene.height / 2f)
        assertTrue(editor.getString(R.string.pip_tool_trim_move) in rowTexts(lists(panel(editor)).first()))
        tapRow(panel(editor), editor.getString(R.string.scene_edit_tool_replace))
        pick(editor, photo(File(App.getBaseStorageDir(), "DCIM"), "rose.jpg", Color.RED))
        assertFalse(editor.getString(R.string.pip_tool_trim_move) in rowTexts(lists(panel(editor)).first()))
        editor.scenePlayer.release()
    }

    /** The PiP clips of every layer of the project as saved. */
    private fun savedPipClips(editor: VADEditActivity) = saved(editor).project.let { p -> (0 until MovieEdit.pipCount).map(MovieEdit::getPipIndex).flatMap { t -> (0 until p.getClipCount(t)).map { p.getClip(t, it).timelineClip as TimelinePiPClip } } }

    /** The user's photo over the scene, brushed across its middle in the cutout tool and OK'd: the saved cut-out. */
    private fun cutOut(editor: VADEditActivity): File {
        // The host's part: the player's surface is available, as a device's is, so its engine renders.
        val surface = UserRun.find(editor.binding.background) { it is TextureView } as TextureView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 1080, 1920)
        addPhoto(editor)
        tapRow(panel(editor), editor.getString(R.string.pip_tool_cutout))
        UserRun.idle(3)
        val cut = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as CutoutFragment
        val root = cut.requireView()
        val mask = cut.binding.maskImageView
        settle { mask.hasImage() }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // The host's part: the screen draws the view laid out (Robolectric draws no frames), which readies it.
        mask.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(mask.width, mask.height, android.graphics.Bitmap.Config.ARGB_8888)))
        assertFalse(cut.binding.okButton.isEnabled)
        // The finger strokes across the middle of the photo where the screen shows it.
        val from = mask.sourceToViewCoord(16f, 24f)!!
        val to = mask.sourceToViewCoord(48f, 24f)!!
        val t = SystemClock.uptimeMillis()
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0))
        for (i in 1..10) mask.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 10, from.y, 0))
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to.x, to.y, 0))
        UserRun.idle()
        assertTrue(cut.binding.okButton.isEnabled)
        cut.binding.okButton.performClick()
        UserRun.idle(2)
        val file = File((saved(editor).project.getClip(1, 0).timelineClip as TimelinePiPClip).filePath)
        assertEquals("cutout", file.parentFile!!.name)
        return file
    }

    /**
     * The cut-out put in place of the user's photo: the PiP panel left open deletes it.
     * Undone and the project opened again, a tap on the cut-out in the scene opens its PiP panel,
     * one back returns to the menu, and a drag moves it, saved; replaced from its panel, it is
     * chosen and deleted the same way.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCutOutPhotoIsChosenMovedAndDeleted() {
        val editor = openEditor()
        val file = cutOut(editor)
        tapRow(panel(editor), editor.getString(R.string.delete))
        assertTrue(savedPipClips(editor).none { it.filePath == file.path })
        editor.binding.btnUndo.performClick()
        UserRun.idle()

        val again = reopen(editor)
        val strip = again.binding.scenes
        val device = com.torletro.videoaddesigner.UserDevice()
        val pip = { saved(again).project.getClip(1, 0).timelineClip as TimelinePiPClip }
        // The user taps where the saved clip lies in the scene shown: the panel's clip, if a PiP panel opens.
        val chosen = {
            val place = pip().firstTransform
            val scene = strip.getChildAt(0)
            device.tap(scene, place.positionX * scene.width, place.positionY * scene.height)
            (again.currentEditFragment as? PeldeTixFragment)?.currentClip?.timelineClip as? TimelinePiPClip
        }
        val back = {
            again.onBackPressed()
            UserRun.idle()
            assertTrue(UserRun.shownTexts(panel(again)).contains(again.getString(R.string.global_tool_item_dispatcher_add)))
        }
        assertEquals(file.path, chosen()?.filePath)
        back()
        chosen()
        val before = pip().firstTransform
        val scene = strip.getChildAt(0)
        device.drag(strip, scene.left + before.positionX * scene.width, scene.top + before.positionY * scene.height, scene.width * 0.2f, 0f)
        UserRun.idle()
        assertEquals(before.positionX + 0.2f, pip().firstTransform.positionX, 0.02f)

        // Replaced from its panel by a colour board of the picker's, then by another of the user's
        // photos: each time, back at the menu, a tap on it opens its panel, whose delete removes it.
        tapRow(panel(again), again.getString(R.string.scene_edit_tool_replace))
        val request = shadowOf(again).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(request)).setup().get()
        picker.binding.colorBoardCategoryText.performClick()
        UserRun.idle()
        device.rows(device.lists(picker.currentFragment.requireView()).single())[2].itemView.performClick()
        device.backTo(again, picker, request)
        back()
        assertTrue(chosen()!!.isColorPattern)
        tapRow(panel(again), again.getString(R.string.scene_edit_tool_replace))
        val rose = photo(File(App.getBaseStorageDir(), "DCIM"), "rose.jpg", Color.RED)
        pick(again, rose)
        back()
        assertEquals(rose.path, chosen()?.filePath)
        tapRow(panel(again), again.getString(R.string.delete))
        assertTrue(savedPipClips(again).none { it.filePath == rose.path })
        again.scenePlayer.release()
    }

    /** Two fingers on [view] about its centre (or [cx], [cy]), spread from [from] to [to] pixels apart. */
    private fun spread(view: View, from: Float, to: Float, cx: Float = view.width / 2f, cy: Float = view.height / 2f) {
        val t = SystemClock.uptimeMillis()
        val ids = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(time: Long, action: Int, span: Float, count: Int = 2) = MotionEvent.obtain(t, t + time, action, count, ids,
            Array(count) { i -> MotionEvent.PointerCoords().apply { x = cx + (if (i == 0) -span else span) / 2f; y = cy; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
        view.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, from, 1))
        view.dispatchTouchEvent(event(10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from))
        for (i in 1..10) view.dispatchTouchEvent(event(10L + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10))
        view.dispatchTouchEvent(event(240, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to))
        view.dispatchTouchEvent(event(250, MotionEvent.ACTION_UP, to, 1))
        UserRun.idle()
    }

    /**
     * Mask & crop on the photo over a scene: the user spreads two fingers on the preview to zoom
     * into the photo in its frame and applies; the PiP becomes the photo's middle, saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cropAPhotoOverASceneWithMaskAndCrop() {
        val editor = openEditor()
        addPhoto(editor)
        val pip = { p: MovieEdit -> (p.getClip(1, 0).timelineClip as TimelinePiPClip).filePath }
        val before = pip(editor.sceneEditor.projectItem.project)
        tapRow(panel(editor), editor.getString(R.string.pip_tool_mask_crop))
        val tool = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full)
            as com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
        // The preview card is laid out at 0x0 until the layouts give it the project's 9:16.
        val preview = tool.binding!!.contentCard
        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        preview.layout(0, 0, 1080, 1920)
        UserRun.idle(2)
        spread(preview, 300f, 600f)
        tool.binding!!.badgeImage.performClick()
        settle { pip(saved(editor).project) != before }
        val file = File(pip(saved(editor).project))
        assertEquals("mask", file.parentFile!!.name)
        val cropped = android.graphics.BitmapFactory.decodeFile(file.path)
        assertTrue("${cropped.width}x${cropped.height}", cropped.width in 24..40 && cropped.height in 18..30)
        val middle = cropped.getPixel(cropped.width / 2, cropped.height / 2)
        assertTrue(Color.red(middle) > 240 && Color.green(middle) > 240 && Color.blue(middle) < 16)
    }

    /**
     * AI style on a scene's photo: the list shows its category and styles, the premium one badged
     * for a fresh user. Offline, a style whose model files are not on the device is refused; online,
     * the style tapped downloads them from the content service and is put on the photo, saved (its
     * model pass, in the native library, is stood in by the host's ClairEngine: the photo unchanged).
     * The export then stops at the purchase dialog: an AI style is premium content.
     */
    @Test
    fun styleAScenesPhoto() {
        val editor = openEditor()
        StandInServer.start()
        openSceneTool(editor, R.string.scene_edit_tool_style)
        val (categories, styles) = lists(panel(editor))
        assertEquals(listOf("Art"), rowTexts(categories))
        assertEquals(listOf("None", "Sketch", "Comic"), rowTexts(styles))
        val badge = { label: String ->
            styles.scrollToPosition((styles.adapter as StyleAdapter).styles.indexOfFirst { editor.getString(it.nameRes) == label })
            styles.measure(View.MeasureSpec.makeMeasureSpec(styles.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(styles.height, View.MeasureSpec.EXACTLY))
            styles.layout(styles.left, styles.top, styles.right, styles.bottom)
            var row: View = UserRun.find(styles) { it is TextView && it.text.toString() == label }!!
            while (row.parent !== styles) row = row.parent as View
            (styles.getChildViewHolder(row) as StyleAdapter.StyleViewHolder).binding.badge.isShown
        }
        assertFalse(badge("Sketch"))
        assertTrue(badge("Comic"))

        val network = shadowOf(editor.getSystemService(android.net.ConnectivityManager::class.java))
        val online = editor.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        tapRow(panel(editor), "Comic")
        assertTrue(UserRun.shownTexts(editor.window.decorView).contains(editor.getString(R.string.ad_setting_wantedlink_toastText)))
        assertEquals(0, (styles.adapter as StyleAdapter).selectedPosition)

        network.setActiveNetworkInfo(online)
        // Sketch first (the scene has no style yet), then Comic over it.
        tapRow(panel(editor), "Sketch")
        settle { saved(editor).getClipExtraInfo(0, 0, 0)?.styleGuid == "sketch" }
        assertEquals("sketch", saved(editor).getClipExtraInfo(0, 0, 0)?.styleGuid)
        tapRow(panel(editor), "Comic")
        settle { saved(editor).getClipExtraInfo(0, 0, 0)?.styleGuid == "comic" }
        assertEquals("comic", saved(editor).getClipExtraInfo(0, 0, 0)?.styleGuid)
        val styled = File((saved(editor).project.getClip(0, 0).timelineClip as VideoClip).filePath)
        assertEquals("style/a-style-comic.jpg", styled.parentFile!!.name + "/" + styled.name)
        val model = File(catalog.PremiumCatalog.CatalogItem.folderFile("comic"), "portrait.model")
        assertEquals(StandInServer.start().data("cms/style/comic/portrait.model").readText(), model.readText())

        val again = reopen(editor)
        again.binding.btnProduce.performClick()
        UserRun.idle()
        again.supportFragmentManager.fragments.filterIsInstance<ShareTemplateConfirmDialogFragment>().single().binding.exportImageButton.performClick()
        UserRun.idle()
        val producing = Robolectric.buildActivity(ProducingActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        UserRun.idle(3)
        assertTrue(producing.supportFragmentManager.fragments.any { it is InAppPurchaseDialogFragment })
        // The style tool opened again on the scene shows its style selected.
        openSceneTool(again, R.string.scene_edit_tool_style)
        assertEquals(2, ((lists(panel(again))[1]).adapter as StyleAdapter).selectedPosition)
    }

    /**
     * The user's 4 s 640x360 MPEG-4 video [name] in the device's Camera album, with what the
     * device's media framework reports for its store row (the host's part).
     */
    /** The picker the editor started: the Camera album's one item tapped, and back to the editor. */
    private fun pickFromCamera(editor: VADEditActivity, device: com.torletro.videoaddesigner.UserDevice) {
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(request)).setup().get()
        UserRun.idle()
        device.openAlbum(picker, "Camera").single().itemView.performClick()
        UserRun.idle()
        device.backTo(editor, picker, request)
    }

    private fun userVideo(editor: VADEditActivity, device: com.torletro.videoaddesigner.UserDevice, name: String): File {
        val video = device.userVideo(name)
        val row = device.store.db.rawQuery("SELECT _id FROM files WHERE _data = ?", arrayOf(video.path))
            .use { it.moveToFirst(); android.content.ContentUris.withAppendedId(android.provider.MediaStore.Files.getContentUri("external"), it.getLong(0)) }
        val source = org.robolectric.shadows.util.DataSource.toDataSource(editor, row)
        mapOf(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION to "4000", android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640",
            android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360", android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
            android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4")
            .forEach { (key, value) -> org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
        return video
    }

    /**
     * The user's video over a scene: picked from the add menu's Video in the device's media store;
     * it is longer than the scene, so trim & move opens on it; the user drags its strip, applies.
     * Later, in its panel's trim & move (its preview card showing the player), the user drags the
     * video aside on the card and the strip under the trim window again and applies: each time the
     * video plays from the dragged point of the clip, saved, and it stays where it was dragged.
     * Undo, Cancel and back return its place; after a Cancel the open panel trims and deletes it.
     */
    // In the native graphics sandbox, as this class's drawing tests: run in the legacy one, the
    // media store's SQLite and a native graphics test after it end the test JVM.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun trimAVideoOverAScene() {
        val editor = openEditor()
        val device = com.torletro.videoaddesigner.UserDevice().apply { startStore() }
        userVideo(editor, device, "VID_1.mp4")

        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_video))
        pickFromCamera(editor, device)

        // Longer than the scene, it opens in trim & move at the clip's start; the user drags its
        // strip 200 px left and applies.
        val pip = { p: MovieEdit -> p.getClip(1, 0).timelineClip as TimelinePiPClip }
        val slide = { trim: PiPTrimMoveFragment, dx: Float ->
            val strip = trim.binding!!.badgeLayout
            val t = SystemClock.uptimeMillis()
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 20f, 0))
            for (i in 1..5) strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200f + dx * i / 5, 20f, 0))
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200f + dx, 20f, 0))
            UserRun.idle()
        }
        val added = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as PiPTrimMoveFragment
        // The host's part: the player reports the preview prepared, as a device's does.
        added.statusNotifier.onPrepared()
        slide(added, -200f)
        added.binding!!.iconMore.performClick()
        UserRun.idle()
        val first = pip(saved(editor).project)
        assertTrue(first.inTimeUs > 0)
        assertEquals(editor.scenePlayer.getSceneDuration(0), first.outTimeUs - first.inTimeUs)

        // Tapped in the scene, its panel opens; its trim & move shows the clip's strip.
        val scene = editor.binding.scenes.getChildAt(0)
        val x = scene.left + pip(editor.sceneEditor.projectItem.project).firstTransform.positionX * editor.sceneLayoutInfoProvider.width
        val y = scene.top + pip(editor.sceneEditor.projectItem.project).firstTransform.positionY * editor.sceneLayoutInfoProvider.height
        val t0 = SystemClock.uptimeMillis()
        editor.binding.scenes.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0))
        editor.binding.scenes.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, x, y, 0))
        UserRun.idle()
        tapRow(panel(editor), editor.getString(R.string.pip_tool_trim_move))
        val trim = editor.supportFragmentManager.fragments.filterIsInstance<PiPTrimMoveFragment>().single()
        // The host's part: the player reports the preview prepared and its seek to the scene
        // done, as a device's does; the panel's preview card then shows the player.
        trim.statusNotifier.onPrepared()
        trim.statusNotifier.seekFinished(0)
        UserRun.idle()
        val player = editor.scenePlayer.playerView
        assertTrue(player.parent === trim.binding!!.actionsLayout)
        // A finger on the card's picture, dragged a fifth of its width right, moves the video as far
        // across the scene.
        val place = pip(editor.sceneEditor.projectItem.project).firstTransform.copy()
        val card = trim.binding!!.actionsLayout
        val at = IntArray(2).also { card.getLocationInWindow(it) }
        com.torletro.videoaddesigner.UserDevice().drag(card.rootView, at[0] + card.width / 2f, at[1] + card.height / 2f, card.width / 5f, 0f)
        UserRun.idle()
        assertEquals(place.positionX + 0.2f, pip(editor.sceneEditor.projectItem.project).firstTransform.positionX, 0.01f)
        // Dragged right, the strip stops at the clip's start; dragged 100 px left, the window
        // moves later into the clip. Then the user applies: the player is back in the editor.
        slide(trim, 500f)
        assertEquals(0L, trim.inPointUs)
        slide(trim, -100f)
        trim.binding!!.iconMore.performClick()
        UserRun.idle()
        assertTrue(editor.supportFragmentManager.fragments.none { it is PiPTrimMoveFragment })
        assertTrue(UserRun.find(editor.binding.background) { it === player } != null)
        // The video's own length came from the media framework; the scene shows a scene's length
        // of it, from later in the clip, where the card's drag put it.
        val kept = pip(saved(editor).project)
        assertTrue(kept.isVideo)
        assertEquals(4_000_000L, kept.originalDurationUs)
        assertTrue(kept.inTimeUs in 1 until first.inTimeUs)
        assertEquals(editor.scenePlayer.getSceneDuration(0), kept.outTimeUs - kept.inTimeUs)
        assertEquals(place.positionX + 0.2f, kept.firstTransform.positionX, 0.01f)
        assertEquals(place.positionY, kept.firstTransform.positionY, 0.01f)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(first.inTimeUs, pip(saved(editor).project).inTimeUs)
        // Undo returns the place too. Then the user moves the card and the strip again
        // and cancels, once with Cancel and once with the phone's back: the video stays where it
        // was, in the project and in project.json after the next save (the open panel's flip).
        for (p in listOf(editor.sceneEditor.projectItem.project, saved(editor).project)) {
            assertEquals(place.positionX, pip(p).firstTransform.positionX, 0.01f)
            assertEquals(place.positionY, pip(p).firstTransform.positionY, 0.01f)
        }
        val json = File(com.torletro.videoaddesigner.util.ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json")
        for (leave in listOf({ t: PiPTrimMoveFragment -> t.binding!!.iconPrimary.performClick() }, { _: PiPTrimMoveFragment -> editor.onBackPressed() })) {
            tapRow(panel(editor), editor.getString(R.string.pip_tool_trim_move))
            val again = editor.supportFragmentManager.fragments.filterIsInstance<PiPTrimMoveFragment>().single()
            again.statusNotifier.onPrepared()
            again.statusNotifier.seekFinished(0)
            UserRun.idle()
            val before = json.readText()
            val box = again.binding!!.actionsLayout
            box.getLocationInWindow(at)
            com.torletro.videoaddesigner.UserDevice().drag(box.rootView, at[0] + box.width / 2f, at[1] + box.height / 2f, -box.width / 4f, box.height / 6f)
            UserRun.idle()
            assertEquals(place.positionX - 0.25f, pip(editor.sceneEditor.projectItem.project).firstTransform.positionX, 0.01f)
            slide(again, -100f)
            leave(again)
            UserRun.idle()
            assertTrue(editor.supportFragmentManager.fragments.none { it is PiPTrimMoveFragment })
            assertEquals(place.positionX, pip(editor.sceneEditor.projectItem.project).firstTransform.positionX, 0.01f)
            assertEquals(place.positionY, pip(editor.sceneEditor.projectItem.project).firstTransform.positionY, 0.01f)
            assertEquals(before, json.readText())
            tapRow(panel(editor), editor.getString(R.string.scene_edit_tool_flip_h))
            UserRun.idle()
            assertNotEquals(before, json.readText())
            assertEquals(place.positionX, pip(saved(editor).project).firstTransform.positionX, 0.01f)
            assertEquals(place.positionY, pip(saved(editor).project).firstTransform.positionY, 0.01f)
        }
        // Trim & move again from the panel still open, a drag toward the clip's start, OK: the
        // panel works on the clip the Cancel put back, which keeps the new in point; then the
        // panel's Delete removes the video.
        tapRow(panel(editor), editor.getString(R.string.pip_tool_trim_move))
        val third = editor.supportFragmentManager.fragments.filterIsInstance<PiPTrimMoveFragment>().single()
        third.statusNotifier.onPrepared()
        slide(third, 100f)
        val newIn = third.inPointUs
        third.binding!!.iconMore.performClick()
        UserRun.idle()
        assertTrue(newIn < first.inTimeUs)
        assertEquals(newIn, pip(saved(editor).project).inTimeUs)
        assertEquals(newIn, pip(editor.sceneEditor.projectItem.project).inTimeUs)
        tapRow(panel(editor), editor.getString(R.string.delete))
        UserRun.idle()
        assertEquals(0, savedPips(editor))
        assertEquals(0, editor.sceneEditor.projectItem.project.getClipCount(1))
    }

    /**
     * The first scene's photo replaced from its panel by a colour board of the picker's: the scene
     * shows the board, and the clip's own saved sound settings stay as they were.
     */
    @Test
    fun aScenesPhotoIsReplacedByAColourBoard() {
        val editor = openEditor()
        val json = File(com.torletro.videoaddesigner.util.ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json")
        openSceneTool(editor, R.string.scene_edit_tool_replace)
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ClipSelectionActivity::class.java, Intent(request)).setup().get()
        picker.binding.colorBoardCategoryText.performClick()
        UserRun.idle()
        val device = com.torletro.videoaddesigner.UserDevice()
        device.rows(device.lists(picker.currentFragment.requireView()).single())[2].itemView.performClick()
        device.backTo(editor, picker, request)
        assertTrue((saved(editor).project.getClip(0, 0).timelineClip as VideoClip).isColorPattern)
        // The saved speech enhancement of the board's clip is the clip's own, as the second
        // scene's untouched photo keeps it.
        val scenes = com.google.gson.JsonParser.parseString(json.readText()).asJsonObject["timeline"].asJsonObject["tracks"].asJsonArray[0].asJsonObject["timelineUnit"].asJsonArray
        val speech = { i: Int -> scenes[i].asJsonObject["timelineClip"].asJsonObject["speechEnhanceStrength"].asInt }
        assertEquals(speech(1), speech(0))
    }

    /**
     * The user's 4 s video replaces the first scene's photo (the scene panel's replace, then the
     * picker); in trim and crop the user slides the video's strip under the scene's window to its
     * end and confirms: the saved scene clip plays the video's last scene's length.
     */
    // In the native graphics sandbox, as trimAVideoOverAScene (the media store's SQLite).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun trimAScenesVideo() {
        val editor = openEditor()
        val device = com.torletro.videoaddesigner.UserDevice().apply { startStore() }
        val video = userVideo(editor, device, "VID_2.mp4")

        openSceneTool(editor, R.string.scene_edit_tool_replace)
        pickFromCamera(editor, device)
        val clip = { p: MovieEdit -> p.getClip(0, 0).timelineClip as VideoClip }
        assertEquals(video.path, clip(saved(editor).project).filePath)
        assertEquals(0L, clip(saved(editor).project).inTimeUs)

        // The scene panel shows on the new clip; its trim and crop.
        tapRow(panel(editor), editor.getString(R.string.scene_edit_tool_trim_crop))
        val trim = editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full) as TrimAndCropFragment
        UserRun.idle(2)
        // The host's part: the player reports the preview prepared, as a device's does.
        trim.playerStatusListener.onPrepared()
        val frame = trim.binding.trimView
        val t = SystemClock.uptimeMillis()
        val slide = { from: Float, to: Float ->
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10f, 0))
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10f, 0))
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10f, 0))
            trim.binding.beginUsText.text.toString()
        }
        // Slid right, the strip stops at the video's start; slid far left, at its end.
        assertEquals("00:00", slide(100f, 300f))
        assertEquals("00:04", slide(300f, -9000f))
        trim.binding.ok.performClick()
        UserRun.idle()
        assertNull(editor.supportFragmentManager.findFragmentById(R.id.tool_fragment_container_view_full))
        val kept = clip(saved(editor).project)
        assertEquals(4_000_000L - editor.scenePlayer.getSceneDuration(0), kept.inTimeUs)
        assertEquals(4_000_000L, kept.outTimeUs)
    }

    /**
     * The user's photo over a scene, tapped, dragged right and down, then pinched wider straight
     * after: it keeps its new place and takes its new size, saved.
     */
    @Test
    fun aPhotoOverASceneDraggedThenPinchedKeepsItsPlace() {
        val editor = openEditor()
        addPhoto(editor)
        val pip = { p: MovieEdit -> (p.getClip(1, 0).timelineClip as TimelinePiPClip).firstTransform }
        val before = pip(saved(editor).project)
        com.torletro.videoaddesigner.UserDevice().tap(editor.highlightController.highlightView)
        val strip = editor.binding.scenes
        val scene = strip.getChildAt(0)
        val x = scene.left + before.positionX * scene.width
        val y = scene.top + before.positionY * scene.height
        val toX = x + scene.width * 0.2f
        val toY = y + scene.height * 0.1f
        com.torletro.videoaddesigner.UserDevice().drag(strip, x, y, toX - x, toY - y)
        UserRun.idle()
        val moved = pip(saved(editor).project)
        assertEquals(before.positionX + 0.2f, moved.positionX, 0.02f)
        assertEquals(before.positionY + 0.1f, moved.positionY, 0.02f)
        spread(strip, 10f, 30f, toX, toY)
        val pinched = pip(saved(editor).project)
        assertTrue(pinched.width > moved.width * 1.2f)
        assertEquals(moved.positionX, pinched.positionX, 0.01f)
        assertEquals(moved.positionY, pinched.positionY, 0.01f)
    }
}
