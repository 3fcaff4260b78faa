package com.torletro.videoaddesigner.editor

import com.torletro.videoaddesigner.UserRun.photo
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.AudioTrack
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment
import app.addscene.AddSceneFragment
import app.addscene2.AddSceneAdapter
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider
import com.torletro.cheetah.movie.TimelinePiPClip
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import server.StandInServer
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment
import com.torletro.videoaddesigner.toolfragment.textool.EditTextFragment
import app.pip.SceneEditor
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.background.ProjectExportUtil
import app.background.SourceInfo
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment
import com.torletro.videoaddesigner.toolfragment.globaltool.GlobalToolFragment
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment
import com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder.ColorPaletteViewHolder
import android.graphics.drawable.ColorDrawable
import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment
import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.util.ProjectManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.DataOutputStream
import java.io.File

/** The editor as the program opens it, with its tool menu, on a project of the user's own two photos. */
@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {

    /** Two seconds of a 440 Hz tone, 16-bit mono PCM, as a recorder writes it. */
    private fun wav(name: String): File {
        val file = File(File(App.getBaseStorageDir(), "Music"), name)
        file.parentFile!!.mkdirs()
        val rate = 8000
        val samples = rate * 2
        DataOutputStream(file.outputStream()).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVEfmt ")
            le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            for (i in 0 until samples) le16((Math.sin(i * 2 * Math.PI * 440 / rate) * 8000).toInt())
        }
        // The host's part: a device's media retriever reads the length from the file's header.
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        return file
    }

    /** A template of the user's two photos (3 s a scene) in 1:1 and 9:16. */
    private fun template() = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="30000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="30000000"/></Track></Scene>""",
        APPTemplateParser.AspectRatio.TAR_1_1, APPTemplateParser.AspectRatio.TAR_9_16)

    /** Home, the template's preview in [ratio], its continue button: the editor. */
    private fun openEditor(ratio: APPTemplateParser.AspectRatio) = UserRun.openEditor(template(), ratio)

    @After
    fun close() = UserRun.closeEditors()

    /** A project the user made from the template (its first scene flipped), left, and opened again from the home's project list. */
    private fun savedProject(): VADEditActivity {
        val home = UserRun.openHome()
        val editor = UserRun.openEditor(template(), APPTemplateParser.AspectRatio.TAR_9_16, home)
        tapRow(editor, R.string.global_tool_item_dispatcher_media)
        tapRow(editor, R.string.scene_edit_tool_flip_h)
        return UserRun.openSaved(home, editor)
    }

    /**
     * Taps the row showing [label] in the shown panel's strip, scrolled to it as a finger would. The
     * strips are laid out at 0x0 until the layouts give their containers a size, so such
     * a strip is measured at the screen's width first.
     */
    private fun tapRow(editor: VADEditActivity, label: Int, seconds: Long = 1) {
        val text = editor.getString(label)
        val shows = { v: View -> v is TextView && v.isShown && v.text.toString() == text }
        var row: View? = null
        for (list in lists(editor.binding.toolFragmentContainerView)) {
            var i = 0
            row = UserRun.find(list, shows)
            while (row == null && i < (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(i++)
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 200)
                row = UserRun.find(list, shows)
            }
            if (row != null) break
        }
        while (row!!.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        UserRun.idle(seconds)
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun scenes(editor: VADEditActivity) = scenes(editor.sceneEditor.projectItem)

    private fun scenes(item: ProjectItem): List<String> {
        val project = item.project
        return (0 until project.getClipCount(0)).map {
            val clip = project.getClip(0, it)
            "${clip.beginUs / 1000000}-${clip.endUs / 1000000}:" + File((clip.timelineClip as VideoClip).filePath ?: "board").name
        }
    }

    /**
     * A template opened from the home in its ratio under a name of its own; changed, left, and opened again from the
     * project list as saved; closed there untouched, it stays listed, and a second project's Undo leaves it as saved.
     */
    @Test
    fun opensATemplateInItsRatioAndAgainFromTheProjectList() {
        val home = UserRun.openHome()
        val editor = UserRun.openEditor(template(), APPTemplateParser.AspectRatio.TAR_9_16, home)
        val project = editor.sceneEditor.projectItem
        assertEquals(2, project.project.aspectRatio) // 9:16
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(editor))
        assertTrue(project.projectName.matches(Regex("[0-9a-f-]{36}--\\d{8}")))
        tapRow(editor, R.string.global_tool_item_dispatcher_arrange)
        (editor.currentEditFragment as ArrangeSceneFragment).requireView().findViewById<View>(R.id.duplicate_scene).performClick()
        UserRun.idle()
        editor.binding.ok.performClick()
        UserRun.idle()

        val again = UserRun.openSaved(home, editor)
        assertEquals(project.projectName, again.sceneEditor.projectItem.projectName)
        assertEquals(2, again.sceneEditor.projectItem.project.aspectRatio)
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(again))
        assertTrue(again.currentEditFragment is GlobalToolFragment)
        // Closed untouched, the saved project stays in the list.
        again.binding.cancel.performClick()
        UserRun.idle()
        UserRun.listed(home, ProjectManager.instance.getProjectPath(project))

        // A second project gets its own name, so it does not save over the first.
        val other = UserRun.openEditor(template(), APPTemplateParser.AspectRatio.TAR_1_1, home)
        assertEquals(4, other.sceneEditor.projectItem.project.aspectRatio) // 1:1
        assertFalse(project.projectName == other.sceneEditor.projectItem.projectName)
        // Its history is its own: Undo there leaves the first project's scenes as saved.
        other.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(UserRun.saved(again)))
        // A template opened and closed untouched leaves nothing.
        other.binding.cancel.performClick()
        UserRun.idle()
        assertFalse(File(ProjectManager.instance.getProjectPath(other.sceneEditor.projectItem)).exists())
    }

    @Test
    fun aTemplateThatIsGoneClosesTheEditor() {
        val dir = template()
        val home = UserRun.openHome()
        val intent = Intent(home, VADEditActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", File(dir, "deleted").path)
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", APPTemplateParser.AspectRatio.TAR_9_16)
        val editor = Robolectric.buildActivity(VADEditActivity::class.java, intent).setup().get()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun theMenuArrangesAndRetimesScenesWithUndoAndRedo() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.global_tool_item_dispatcher_arrange)
        val arrange = editor.currentEditFragment as ArrangeSceneFragment
        arrange.requireView().findViewById<View>(R.id.duplicate_scene).performClick()
        UserRun.idle()
        editor.binding.ok.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(editor))
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(UserRun.saved(editor))) // OK saves
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(editor))
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(editor))

        // The first scene made 8 s long: the scenes after it move, and undo moves them back.
        tapRow(editor, R.string.scene_duration)
        val sheet = (editor.supportFragmentManager.findFragmentByTag("SceneDurationFragment") as DialogFragment).dialog!!.window!!.decorView
        sheet.findViewById<SeekBar>(R.id.seek_bar).progress = 5
        sheet.findViewById<View>(R.id.callout_controls_action_button).performClick()
        UserRun.idle()
        assertEquals(listOf("0-8:a.jpg", "8-11:a.jpg", "11-14:b.jpg"), scenes(editor))
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(editor))
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-8:a.jpg", "8-11:a.jpg", "11-14:b.jpg"), scenes(editor))

        // The third scene tapped in the strip is the one shown, and the duration tool re-times it alone.
        val third = editor.binding.scenes.getChildAt(2)
        drag(editor, third.left + third.width / 2f, third.height / 2f, 0f, 0f)
        assertEquals("3/3", editor.binding.sceneIndexText.text.toString())
        tapRow(editor, R.string.scene_duration)
        val sheet2 = (editor.supportFragmentManager.findFragmentByTag("SceneDurationFragment") as DialogFragment).dialog!!.window!!.decorView
        sheet2.findViewById<SeekBar>(R.id.seek_bar).progress = 2
        sheet2.findViewById<View>(R.id.callout_controls_action_button).performClick()
        UserRun.idle()
        // A swipe back along the strip shows the scene it snaps to, the first.
        editor.binding.scenes.fling(-8000, 0)
        UserRun.idle()
        assertEquals("1/3", editor.binding.sceneIndexText.text.toString())
        // The user leaves: the editor saves the scenes as they are, without overlaps.
        UserRun.leave(editor)
        assertEquals(listOf("0-8:a.jpg", "8-11:a.jpg", "11-16:b.jpg"), scenes(UserRun.saved(editor)))
    }

    @Test
    fun undoingTheDuplicateOfTheOnlySceneRemovesTheCopy() {
        val home = UserRun.openHome()
        val blank = File(App.getAppTemplatesDir(), "3/blank").also { File(App.getDefaultTemplate0002Dir()).copyRecursively(it) }
        val editor = UserRun.openEditor(blank, APPTemplateParser.AspectRatio.TAR_9_16, home)
        tapRow(editor, R.string.global_tool_item_dispatcher_arrange)
        (editor.currentEditFragment as ArrangeSceneFragment).requireView().findViewById<View>(R.id.duplicate_scene).performClick()
        UserRun.idle()
        editor.binding.ok.performClick()
        UserRun.idle()
        assertEquals(2, editor.sceneEditor.sceneCount)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(1, editor.sceneEditor.sceneCount)
    }

    /** [button]'s word, shown over it. */
    private fun word(editor: VADEditActivity, button: View, word: Int): View {
        val text = editor.getString(word)
        val label = UserRun.find(editor.window.decorView) { it is TextView && it.isShown && it.text.toString() == text } ?: throw AssertionError("no word '$text'")
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val on = IntArray(2).also { button.getLocationInWindow(it) }
        assertTrue(text, button.isShown && at[0] >= on[0] && at[1] >= on[1] && at[0] + label.width <= on[0] + button.width && at[1] + label.height <= on[1] + button.height)
        return label
    }

    /** A finger on [button]'s [word]. */
    private fun tapWord(editor: VADEditActivity, button: View, word: Int) =
        com.torletro.videoaddesigner.UserDevice().tap(word(editor, button, word))

    /** The colour [button] is drawn in above its word. */
    private fun colour(button: View): Int {
        val bmp = Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)
        button.draw(Canvas(bmp))
        return bmp.getPixel(button.width / 2, button.height / 6)
    }

    /**
     * The editor's own buttons show their words, undo and redo paler while editing is off and play
     * green while it plays; a finger on a word does its button's job: OK confirms arrange's
     * duplicate, Undo and Redo undo and redo it, Close leaves the editor. Play's word goes with play.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFingerOnTheEditorsWordsDoesTheirButtonsJobs() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        val b = editor.binding
        word(editor, b.preview, R.string.lbl_play_label)
        val plain = colour(b.preview)
        b.preview.isSelected = true
        assertNotEquals(plain, colour(b.preview))
        b.preview.isSelected = false
        val enabled = colour(b.btnUndo)
        editor.setEditEnabled(false)
        assertNotEquals(enabled, colour(b.btnUndo))
        assertNotEquals(enabled, colour(b.btnRedo))
        editor.setEditEnabled(true)
        tapRow(editor, R.string.global_tool_item_dispatcher_arrange)
        (editor.currentEditFragment as ArrangeSceneFragment).requireView().findViewById<View>(R.id.duplicate_scene).performClick()
        UserRun.idle()
        tapWord(editor, b.ok, R.string.common_ok)
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(editor))
        tapWord(editor, b.btnUndo, R.string.common_undo)
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(editor))
        tapWord(editor, b.btnRedo, R.string.common_redo)
        assertEquals(listOf("0-3:a.jpg", "3-6:a.jpg", "6-9:b.jpg"), scenes(editor))
        // The colour palette hides play, and its word with it.
        tapRow(editor, R.string.color_palette)
        assertFalse(b.preview.isShown)
        assertNull(UserRun.find(editor.window.decorView) { it is TextView && it.isShown && it.text.toString() == editor.getString(R.string.lbl_play_label) })
        tapWord(editor, b.cancel, R.string.lbl_close_btn)
        assertTrue(editor.isFinishing)
    }

    /** A template of the user's colour boards ("r,g,b", one a scene), each with its number of white titles, a layer each. */
    private fun boards(vararg scenes: Pair<String, Int>) = UserRun.template(scenes.joinToString("") { (colour, titles) ->
        "<Scene><Track><Clip Type=\"main\" Color=\"$colour\" Start=\"0\" Stop=\"30000000\"/></Track>" +
            "<Track><Clip Type=\"title\" Start=\"0\" Stop=\"30000000\"><Title String=\"Sale\" Font=\"\" Italic=\"false\" Bold=\"false\" Color=\"255,255,255\"/></Clip></Track>".repeat(titles) +
            "</Scene>" }, APPTemplateParser.AspectRatio.TAR_9_16)

    /** The colours of [project]'s colour boards, then of its titles, layer by layer. */
    private fun colours(project: MovieEdit) = (0..MovieEdit.pipCount).flatMap { track -> project.getClips(track).map {
        (it.timelineClip as? TextClip)?.faceColor ?: (it.timelineClip as VideoClip).colorPattern.backgroundColor } }

    /**
     * The colour palette on the user's two templates of colour boards and white titles: its
     * palettes show side by side, each a square of its colours in equal bands; a palette gives each board
     * and title the palette colour in its template colour's place, live and saved, Undo returns them, and
     * the panel's back button closes it.
     */
    @Test
    fun aPaletteRecoloursTheTemplatesBoardsAndTitlesWithUndo() {
        val home = UserRun.openHome()
        // Each template's palette, tapped in the list, and its boards' and titles' colours after it.
        for ((template, palette, recoloured) in listOf(
            Triple(listOf("230,60,60" to 1, "250,200,40" to 2), 1, listOf(0xFFE68CA0, 0xFFFFFFFF, 0xFFE63764, 0xFFE63764, 0xFFE63764)),
            Triple(listOf("40,90,170" to 1, "235,215,170" to 1), 2, listOf(0xFFF08CB4, 0xFFFFFFFF, 0xFF5A82C8, 0xFF5A82C8)))) {
            val editor = UserRun.openEditor(boards(*template.toTypedArray()), APPTemplateParser.AspectRatio.TAR_9_16, home)
            val project = editor.sceneEditor.projectItem.project
            val mine = colours(project)
            tapRow(editor, R.string.color_palette)
            val panel = (editor.currentEditFragment as ColorPaletteFragment).binding!!
            val rows = (0 until panel.list.childCount).map { panel.list.getChildViewHolder(panel.list.getChildAt(it)) as ColorPaletteViewHolder }
            for ((i, row) in rows.withIndex()) {
                val square = row.itemView
                assertEquals(square.width, square.height)
                if (i > 0) assertTrue(square.left >= rows[i - 1].itemView.right)
                val bands = (0 until row.binding.linearContainer.childCount).map { row.binding.linearContainer.getChildAt(it) }
                assertEquals(row.colors, bands.map { (it.background as ColorDrawable).color })
                assertEquals(square.height, bands.sumOf { it.height })
                assertTrue(bands.all { it.width == square.width && Math.abs(it.height - square.height / bands.size) <= 1 })
            }
            rows[palette].itemView.performClick()
            UserRun.idle()
            assertEquals(recoloured.map { it.toInt() }, colours(project))
            assertEquals(recoloured.map { it.toInt() }, colours(UserRun.saved(editor).project))
            com.torletro.videoaddesigner.UserDevice().tap(panel.image)
            assertTrue(editor.currentEditFragment is GlobalToolFragment)
            editor.binding.btnUndo.performClick()
            UserRun.idle()
            assertEquals(mine, colours(project))
        }
    }

    /**
     * The colour palette closed with back shows play again; on the user's 3-scene template with scene 2
     * chosen in the strip, a finger on play's word plays scene 2, play selected while it plays and no
     * longer at the scene's end; a second tap while it plays stops it and unselects play,
     * and the palette then opens on a stopped preview.
     */
    @Test
    fun playShowsAfterThePaletteAndPlaysThePreview() {
        val editor = UserRun.openEditor(UserRun.template("aba".map { "<Scene><Track><Clip Type=\"main\" Src=\"$it.jpg\" Start=\"0\" Stop=\"30000000\"/></Track></Scene>" }.joinToString(""),
            APPTemplateParser.AspectRatio.TAR_9_16), APPTemplateParser.AspectRatio.TAR_9_16)
        val b = editor.binding
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        val second = b.scenes.getChildAt(1)
        drag(editor, second.left + second.width / 2f, second.height / 2f, 0f, 0f)
        assertEquals("2/3", b.sceneIndexText.text.toString())
        tapRow(editor, R.string.color_palette)
        assertFalse(b.preview.isShown)
        editor.onBackPressed()
        UserRun.idle()
        tapWord(editor, b.preview, R.string.lbl_play_label)
        playing { player.currentPositionUs >= 4000000 || !b.preview.isSelected }
        assertTrue(player.currentPositionUs in 4000000 until 6000000)
        assertTrue(player.isPlaying && b.preview.isSelected)
        // A second tap stops it; the palette opens over the stopped preview.
        tapWord(editor, b.preview, R.string.lbl_play_label)
        assertFalse(player.isPlaying || b.preview.isSelected)
        tapRow(editor, R.string.color_palette)
        assertTrue(editor.currentEditFragment is ColorPaletteFragment)
        // The engine's pause lands on its render thread; from then on the preview stays where it stopped.
        val stopped = player.currentPositionUs
        UserRun.settle(5) { false }
        assertEquals(stopped to false, player.currentPositionUs to player.isPlaying)
        // Played again, scene 2 (3 s to 6 s) plays to its end, where the preview ends.
        editor.onBackPressed()
        UserRun.idle()
        tapWord(editor, b.preview, R.string.lbl_play_label)
        playing { !b.preview.isSelected }
        assertFalse(player.isPlaying)
        assertTrue(player.currentPositionUs in 6000000 until 7000000)
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        player.release()
    }

    /** The preview's sound, as its engine's audio output plays it: PLAYSTATE_PLAYING, _PAUSED or _STOPPED. */
    private fun sound(player: com.torletro.videoaddesigner.ScenePlayer.ScenePlayer) =
        player.controller.editingManager.renderEngine.audioIterator.audioRenderer.track.playState

    /** Play's second tap stops the preview's sound with its picture: the audio output is paused, not left playing. */
    @Test
    fun stoppingThePreviewPausesItsSound() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        val b = editor.binding
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        tapWord(editor, b.preview, R.string.lbl_play_label)
        settle { sound(player) == AudioTrack.PLAYSTATE_PLAYING }
        assertTrue(player.isPlaying && sound(player) == AudioTrack.PLAYSTATE_PLAYING)
        tapWord(editor, b.preview, R.string.lbl_play_label)
        assertFalse(player.isPlaying)
        // The engine's pause lands on its render thread.
        settle { sound(player) != AudioTrack.PLAYSTATE_PLAYING }
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, sound(player))
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        player.release()
    }

    /** A scene whose video can't be read, shown in the preview: the engine gives back the decoder handler it took, and keeps no entry for the clip. */
    @Test
    fun aVideoThatCannotBeReadGivesBackItsDecoderHandler() {
        val dir = UserRun.template("<Scene><Track><Clip Type=\"main\" Src=\"a.jpg\" Start=\"0\" Stop=\"30000000\"/></Track></Scene>" +
            "<Scene><Track><Clip Type=\"main\" Src=\"v.mp4\" Start=\"0\" Stop=\"30000000\"/></Track></Scene>", APPTemplateParser.AspectRatio.TAR_9_16)
        // Bytes that hold no video track, as a broken download leaves.
        val video = File(dir, "v.mp4").apply { writeBytes(ByteArray(64)) }
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        val editor = UserRun.openEditor(dir, APPTemplateParser.AspectRatio.TAR_9_16)
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        val engine = player.controller.editingManager.renderEngine.videoIterator
        val idle = engine.handlerPool.idleHandlers.toList()
        val second = editor.binding.scenes.getChildAt(1)
        drag(editor, second.left + second.width / 2f, second.height / 2f, 0f, 0f)
        settle { ShadowLog.getLogs().any { it.msg.startsWith("loadSegment: No video/ track") } }
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("loadSegment: No video/ track") })
        assertTrue(engine.handlerPool.idleHandlers.containsAll(idle))
        assertTrue(engine.resourceCacheManager.cutRefs.values.none { (it as com.torletro.cesar.renderengine.ResourceCacheManager.CutRefData).slotId == -1 })
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        player.release()
    }

    /** Scene 1's photo left for scene 2 frees its picture's texture: the video decoders' pool keeps only its own four handlers. */
    @Test
    fun aPhotoSceneLeftFreesItsTextureOutsideTheDecodersPool() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        val engine = player.controller.editingManager.renderEngine.videoIterator
        val idle = engine.handlerPool.idleHandlers.toSet()
        val refs = engine.resourceCacheManager.cutRefs as Map<*, *>
        val photo = synchronized(refs) { refs.entries.single { (it.key as com.torletro.cesar.movie.Cut).media.path.endsWith("a.jpg") }.value
            as com.torletro.cesar.renderengine.ResourceCacheManager.CutRefData }.handler
        val second = editor.binding.scenes.getChildAt(1)
        drag(editor, second.left + second.width / 2f, second.height / 2f, 0f, 0f)
        settle { photo.surface == null || photo in engine.handlerPool.idleHandlers }
        assertNull(photo.surface)
        assertEquals(idle, engine.handlerPool.idleHandlers.toSet())
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        player.release()
    }

    /** An editor left with back and closed no longer follows the shared player: the next editor's preview leaves its scene text as it was. */
    @Test
    fun aClosedEditorNoLongerFollowsTheNextEditorsPreview() {
        val scenes = UserRun.template("aba".map { "<Scene><Track><Clip Type=\"main\" Src=\"$it.jpg\" Start=\"0\" Stop=\"30000000\"/></Track></Scene>" }.joinToString(""),
            APPTemplateParser.AspectRatio.TAR_9_16)
        val home = UserRun.openHome()
        val first = UserRun.openEditor(scenes, APPTemplateParser.AspectRatio.TAR_9_16, home)
        val third = first.binding.scenes.getChildAt(2)
        drag(first, third.left + third.width / 2f, third.height / 2f, 0f, 0f)
        assertEquals("3/3", first.binding.sceneIndexText.text.toString())
        UserRun.leave(first)
        UserRun.closeEditors()
        val editor = UserRun.openEditor(scenes, APPTemplateParser.AspectRatio.TAR_9_16, home)
        val b = editor.binding
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        // Scene 1 (0 s to 3 s) plays to its end.
        tapWord(editor, b.preview, R.string.lbl_play_label)
        assertTrue(b.preview.isSelected)
        playing { !b.preview.isSelected }
        assertEquals("3/3", first.binding.sceneIndexText.text.toString())
        // The player's engine ends here as with the app's process; its static holder outlives the test.
        player.release()
    }

    @Test
    fun theMediaToolSelectsTheScenesClipWithItsFrame() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.global_tool_item_dispatcher_media)
        val clip = editor.sceneState.editor
        assertEquals("a.jpg", File((clip.timelineClip as VideoClip).filePath).name)
        assertTrue(editor.currentEditFragment is SceneEditToolFragment)
        assertEquals(clip.timelineClip, editor.highlightController.currentItem)
        assertNotNull(editor.highlightController.controllerBinding)
    }

    @Test
    fun aUsersWavBecomesTheMusicOfASavedProjectAndItsVolumeChanges() {
        val again = savedProject()
        tapRow(again, R.string.resource_id_filter_5) // music
        val music = again.currentEditFragment as ZennoTorFragment
        tapRow(again, R.string.music_tool_replace)
        val request = shadowOf(again).nextStartedActivityForResult
        assertEquals(2500, request.requestCode)
        val song = wav("song.wav")
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))
        UserRun.idle()
        val audio = again.sceneEditor.projectItem.project.getClip(MovieEdit.getAudioIndex(0), 0)
        assertEquals(song.path, (audio.timelineClip as MusicClip).filePath)

        tapRow(again, R.string.music_tool_volume)
        val bar = music.binding.musicVolSeekBar
        UserRun.slide(bar, 0.3f)
        assertEquals(bar.progress / 100f, again.sceneEditor.projectItem.project.getTrackVolume(MovieEdit.getAudioIndex(0)), 0.001f)
        assertEquals(bar.progress.toString(), music.binding.musicVolText.text.toString())
        val saved = UserRun.saved(again).project
        assertEquals(song.path, (saved.getClip(MovieEdit.getAudioIndex(0), 0).timelineClip as MusicClip).filePath)
        assertEquals(bar.progress / 100f, saved.getTrackVolume(MovieEdit.getAudioIndex(0)), 0.001f)
    }

    /** The user's two-second song repeats whole until the project's end: each repeat plays all of it. */
    @Test
    fun aUsersWavRepeatsWholeUntilTheProjectsEnd() {
        val again = savedProject()
        tapRow(again, R.string.resource_id_filter_5) // music
        tapRow(again, R.string.music_tool_replace)
        val song = wav("song.wav")
        shadowOf(again).receiveResult(shadowOf(again).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))
        UserRun.idle()
        val project = again.sceneEditor.projectItem.project
        val repeats = project.getClips(MovieEdit.getAudioIndex(0))
        assertEquals(2_000_000L, repeats.first().timelineClip.let { it.outTimeUs - it.inTimeUs })
        assertEquals(project.maxEndTime, repeats.last().endUs)
    }

    /** A template produced as soon as it is opened: the new project is written and its export starts. */
    @Test
    fun produceStartsTheExportOfATemplateJustOpened() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        editor.binding.btnProduce.performClick()
        UserRun.idle()
        editor.supportFragmentManager.fragments.filterIsInstance<ShareTemplateConfirmDialogFragment>().single().binding.exportImageButton.performClick()
        UserRun.idle()
        val request = shadowOf(editor).nextStartedActivity
        assertEquals(ProducingActivity::class.java.name, request.component!!.className)
        // The new project is written where the request points, before any edit.
        assertEquals(2, UserRun.saved(editor).project.getClipCount(0))
        val producing = Robolectric.buildActivity(ProducingActivity::class.java, request).setup().get()
        UserRun.idle(3)
        // The engine has the project; its encoder (MediaCodec, GL) does not run under Robolectric.
        assertNotNull(ProjectExportUtil.producer)
        // The producer takes the project on its own thread: wait for it, so it does not run on into the next test.
        val taken = java.util.concurrent.CountDownLatch(1)
        ProjectExportUtil.producer!!.handler.post { taken.countDown() }
        assertTrue(taken.await(60, java.util.concurrent.TimeUnit.SECONDS))
        assertEquals(View.VISIBLE, producing.binding.produceLoadingArea.visibility)
        assertFalse(producing.exported)
        // "More" while the export runs: the file is to go to the share sheet once it is written.
        producing.binding.shareMoreButton.performClick()
        assertEquals(ProducingActivity.ShareTarget.MORE, producing.shareTarget)
        assertEquals(null, shadowOf(producing).nextStartedActivity)

        // The "more" share of a made file opens the chooser, not a store page.
        val made = File(editor.cacheDir, "made.mp4").apply { writeBytes(ByteArray(16)) }
        ProjectExportUtil.shareFile(producing, ProducingActivity.ShareTarget.MORE, ProducingActivity.FileType.MP4, made)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(producing).nextStartedActivity.action)
    }

    /** Two texts over a scene; the text tool's layer row lists them, and a drag puts the second under the first. */
    @Test
    fun theTextToolsLayerRowReordersTheScenesLayers() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.global_tool_item_dispatcher_add)
        tapRow(editor, R.string.add_tool_add_text)
        val first = (editor.currentEditFragment as TextToolFragment).timelineUnit
        editor.onBackPressed()
        UserRun.idle()
        tapRow(editor, R.string.add_tool_add_text)
        val second = (editor.currentEditFragment as TextToolFragment).timelineUnit
        // Its words typed on its edit page, to tell the two apart in the saved project.
        tapRow(editor, R.string.tool_item_click_listener_3)
        val edit = editor.supportFragmentManager.findFragmentById(R.id.compose) as EditTextFragment
        edit.binding.included.searchInput.setText("Second")
        edit.binding.included.clearButton.performClick()
        editor.onBackPressed()
        UserRun.idle()
        val layers = { e: VADEditActivity ->
            val scene = e.sceneEditor.buildSceneItem(0, false, false)
            scene.subItemIndexSet.sorted().map { scene.getSubItem(it, 0).timelineClip }
        }
        assertEquals(listOf(first.timelineClip, second.timelineClip), layers(editor))
        val saved = {
            val scene = SceneEditor(UserRun.saved(editor), null).buildSceneItem(0, false, false)
            scene.subItemIndexSet.sorted().map { (scene.getSubItem(it, 0).timelineClip as TextClip).text }
        }
        tapRow(editor, R.string.dispatch_listener_4) // layer
        val list = (editor.currentEditFragment as LayerFragment).binding.listView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 900)
        assertEquals(3, list.adapter!!.itemCount) // the two texts over the scene's photo
        // A long press on the top row (the second text), then a drag down over the next one.
        val from = list.getChildAt(0)
        val to = list.getChildAt(1)
        val t = SystemClock.uptimeMillis()
        val x = 540f
        var y = (from.top + from.bottom) / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        UserRun.idle()
        while (y < to.bottom) {
            y += 10f
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        UserRun.idle()
        assertEquals(listOf(second.timelineClip, first.timelineClip), layers(editor))
        val typed = editor.getString(R.string.tap_to_edit)
        assertEquals(listOf("Second", typed), saved())
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf(first.timelineClip, second.timelineClip), layers(editor))
        assertEquals(listOf(typed, "Second"), saved())
    }

    private fun settle(done: () -> Boolean) = UserRun.settle(50, done)

    /** The host's part: the player's surface is available, as a device's is, so its engine renders. */
    private fun showSurface(editor: VADEditActivity) {
        val surface = UserRun.find(editor.binding.background) { it is android.view.TextureView } as android.view.TextureView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(false), 1080, 1920)
    }

    /** Idles while the preview plays, 100 ms at a time as the player's own range check runs, so the clock doesn't pass a scene's end before that check stops it. */
    private fun playing(done: () -> Boolean) {
        repeat(150) {
            if (done()) return
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    /**
     * The add menu's sticker tool lists the stand-in's stickers by category; a tapped one is fetched
     * and put on the scene; a tap on it in the scene selects it, a drag moves it, and its tool
     * deletes it.
     */
    @Test
    fun aStickerFromTheListIsAddedToTheSceneMovedAndDeleted() {
        StandInServer.start()
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_1_1)
        tapRow(editor, R.string.global_tool_item_dispatcher_add)
        tapRow(editor, R.string.add_tool_add_sticker)
        settle { ((editor.currentEditFragment as StickerFragment).binding.pager.adapter?.itemCount ?: 0) > 0 }
        // The panel's back button closes it, as the phone's back does: the add tool shows again.
        (editor.currentEditFragment as StickerFragment).binding.backButton.performClick()
        UserRun.idle()
        assertFalse(editor.currentEditFragment is StickerFragment)
        // Opened again and closed before its pager's turn (150 ms later): the editor runs on.
        tapRow(editor, R.string.add_tool_add_sticker, 0)
        (editor.currentEditFragment as StickerFragment).binding.backButton.performClick()
        UserRun.idle()
        assertFalse(editor.isFinishing || editor.currentEditFragment is StickerFragment)
        tapRow(editor, R.string.add_tool_add_sticker)
        val tool = editor.currentEditFragment as StickerFragment
        val pager = tool.binding.pager
        settle { (pager.adapter?.itemCount ?: 0) > 0 }
        for (list in listOf<View>(tool.binding.stickerCategoryRecyclerview, pager)) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 600)
        }
        UserRun.idle()
        val cats = tool.binding.stickerCategoryRecyclerview
        val names = (0 until cats.adapter!!.itemCount).flatMap {
            cats.scrollToPosition(it)
            cats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            cats.layout(0, 0, 1080, 200)
            UserRun.shownTexts(cats)
        }.distinct()
        assertEquals(listOf("Shapes", "Labels"), names)
        // The pager opens on its second category (none is marked new): the label sticker.
        assertEquals(1, pager.currentItem)
        val grid = UserRun.find(pager) { it is RecyclerView && it.adapter is app.sticker2.StickerAdapter && it.isShown } as RecyclerView
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 600)
        assertEquals(1, grid.childCount)
        // A fetch that fails (the fetched file can't be written: a folder is in its place): the panel's "Loading failed"
        // shows its title and message, no placeholder word; its close leaves it.
        val fetched = File(editor.externalCacheDir, "cms_download_tmp.zip").apply { mkdirs() }
        grid.getChildAt(0).performClick()
        settle { editor.supportFragmentManager.fragments.any { it is ClipMessageDialog } }
        fetched.delete()
        val failed = editor.supportFragmentManager.fragments.single { it is ClipMessageDialog } as ClipMessageDialog
        assertEquals(listOf(editor.getString(R.string.loading_error_retry_title), editor.getString(R.string.loading_error_retry_msg)), UserRun.shownTexts(failed.binding.rootView))
        failed.binding.valueLabel.performClick()
        UserRun.idle()
        grid.getChildAt(0).performClick()
        val stickers = { e: VADEditActivity ->
            val scene = e.sceneEditor.buildSceneItem(0, false, false)
            scene.subItemIndexSet.map { scene.getSubItem(it, 0).timelineClip as TimelinePiPClip }
        }
        val saved = { e: VADEditActivity -> UserRun.saved(e).project.let { p -> (0 until p.getClipCount(1)).map { p.getClip(1, it).timelineClip as TimelinePiPClip } } }
        settle { stickers(editor).isNotEmpty() }
        val sticker = stickers(editor).single()
        assertTrue(sticker.isSticker)
        assertEquals(File(App.getStickersDir(), "phdm_StaticSticker-3/sale_tag/PinPTemplate.cpt").path, sticker.filePath)
        assertEquals(1, saved(editor).size)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(0, stickers(editor).size)
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(1, stickers(editor).size)

        // A tap on it in the scene selects it; a drag down moves it (saved), undo back; its tool's
        // delete removes it.
        val (x, y) = spot(editor, stickers(editor).single())
        drag(editor, x, y, 0f, 0f)
        val pipTool = editor.currentEditFragment as PeldeTixFragment
        assertEquals(stickers(editor).single(), pipTool.currentClip.timelineClip)
        val start = stickers(editor).single().firstTransform.positionY
        drag(editor, x, y, 0f, editor.sceneLayoutInfoProvider.height / 5f)
        assertEquals(start + 0.2f, stickers(editor).single().firstTransform.positionY, 0.02f)
        assertEquals(start + 0.2f, saved(editor).single().firstTransform.positionY, 0.02f)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(start, stickers(editor).single().firstTransform.positionY, 0.001f)
        tapRow(editor, R.string.delete)
        assertEquals(0, stickers(editor).size)
        assertEquals(0, saved(editor).size)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(1, stickers(editor).size)
    }

    /**
     * Add scene: the panel's three choices are built over a frame of the scene shown (the user's
     * photo); the title card picked goes in after that scene on the template's colour board; the
     * panel's confirm and the editor's OK keep it; undo takes it out and redo puts it back, each saved.
     */
    @Test
    fun addSceneAddsThePickedChoiceAfterTheSceneShownWithUndoAndRedo() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.resource_id_filter_4)
        val add = editor.currentEditFragment as AddSceneFragment
        val choices = add.panelBinding.recyclerView
        settle { (choices.adapter as AddSceneAdapter).clickEnabled } // the player made their thumbnails
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        choices.layout(0, 0, 1080, 300)
        assertEquals(3, choices.childCount)
        assertEquals("addSceneMainImage.jpg", File((add.mainTimeline.buildSceneItem(0, false, true).mainItem.timelineClip as VideoClip).filePath).name)
        choices.getChildAt(0).performClick()
        UserRun.idle()
        add.panelBinding.imageRight.performClick()
        UserRun.idle()
        editor.binding.ok.performClick()
        UserRun.idle()
        val added = listOf("0-3:a.jpg", "3-8:board", "8-11:b.jpg")
        assertEquals(added, scenes(editor))
        assertEquals(added, scenes(UserRun.saved(editor))) // OK saves
        val scene = editor.sceneEditor.buildSceneItem(1, false, true)
        assertEquals(Color.WHITE, (scene.mainItem.timelineClip as VideoClip).colorPattern.backgroundColor) // the template's colour board
        assertEquals(editor.getString(R.string.vav_edit_sub_item_title_text), (scene.getSubItem(scene.subItemIndexSet.single(), 0).timelineClip as TextClip).text)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(editor))
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(UserRun.saved(editor)))
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(added, scenes(editor))
        assertEquals(added, scenes(UserRun.saved(editor)))
    }

    /** Add scene on the user's colour board: the panel's choices are built over the board in its colour. */
    @Test
    fun addSceneOnAColourBoardBuildsTheChoicesOverTheBoard() {
        val editor = UserRun.openEditor(boards("230,60,60" to 0, "40,90,170" to 0), APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.resource_id_filter_4)
        val add = editor.currentEditFragment as AddSceneFragment
        settle { (add.panelBinding.recyclerView.adapter as AddSceneAdapter).clickEnabled }
        val frame = File((add.mainTimeline.buildSceneItem(0, false, true).mainItem.timelineClip as VideoClip).filePath ?: "")
        assertEquals("addSceneMainImage.jpg", frame.name)
        val pixel = android.graphics.BitmapFactory.decodeFile(frame.path).getPixel(4, 4)
        assertTrue(Math.abs(Color.red(pixel) - 230) < 8 && Math.abs(Color.green(pixel) - 60) < 8 && Math.abs(Color.blue(pixel) - 60) < 8)
    }

    /** A finger on the scene shown: down at [x], [y] of the strip, four moves by [dx], [dy] in all (none for a tap), up. */
    private fun drag(editor: VADEditActivity, x: Float, y: Float, dx: Float, dy: Float) {
        val strip = editor.binding.scenes
        val t = SystemClock.uptimeMillis()
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (dx != 0f || dy != 0f) for (i in 1..4) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0))
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        UserRun.idle()
    }

    /** Where a PiP's centre lies in the strip, from its transform in the first scene. */
    private fun spot(editor: VADEditActivity, pip: TimelinePiPClip): Pair<Float, Float> {
        val scene = editor.binding.scenes.getChildAt(0)
        val size = editor.sceneLayoutInfoProvider
        return Pair(scene.left + pip.firstTransform.positionX * size.width, scene.top + pip.firstTransform.positionY * size.height)
    }

    /** The user's photo over a scene, tapped and dragged a quarter of the scene to the right: saved there; undo moves it back. */
    @Test
    fun aPhotoOverTheSceneIsDraggedAndTheMoveUndone() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_1_1)
        tapRow(editor, R.string.global_tool_item_dispatcher_add)
        tapRow(editor, R.string.add_tool_add_image)
        val request = shadowOf(editor).nextStartedActivityForResult
        val mine = photo(File(App.getBaseStorageDir(), "DCIM"), "logo.jpg", Color.YELLOW)
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO",
            SourceInfo().apply { path = mine.path; isPhoto = true; width = 64; height = 48; mimeType = "image/jpeg" }))
        UserRun.idle()
        val pip = { e: VADEditActivity ->
            val scene = e.sceneEditor.buildSceneItem(0, false, false)
            scene.getSubItem(scene.subItemIndexSet.single(), 0).timelineClip as TimelinePiPClip
        }
        val start = pip(editor).firstTransform.positionX
        val (x, y) = spot(editor, pip(editor))
        drag(editor, x, y, editor.sceneLayoutInfoProvider.width / 4f, 0f)
        assertEquals(start + 0.25f, pip(editor).firstTransform.positionX, 0.02f)
        assertEquals(start + 0.25f, (UserRun.saved(editor).project.getClip(1, 0).timelineClip as TimelinePiPClip).firstTransform.positionX, 0.02f)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(start, pip(editor).firstTransform.positionX, 0.001f)
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(start + 0.25f, pip(editor).firstTransform.positionX, 0.02f)

        // A second photo over the scene: back to the add menu, Image again; both are saved.
        editor.onBackPressed()
        UserRun.idle()
        tapRow(editor, R.string.add_tool_add_image)
        val second = photo(File(App.getBaseStorageDir(), "DCIM"), "shop.jpg", Color.GREEN)
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO",
            SourceInfo().apply { path = second.path; isPhoto = true; width = 64; height = 48; mimeType = "image/jpeg" }))
        UserRun.idle()
        val saved = UserRun.saved(editor).project
        assertEquals(listOf(mine.path, second.path), (1..2).map { (saved.getClip(it, 0).timelineClip as TimelinePiPClip).filePath })
    }

    /** The strip's two scenes lie side by side; the first one's handle dragged past the second puts it second. */
    @Test
    fun aScenesHandleDraggedAlongTheStripRearrangesTheScenesWithUndoAndRedo() {
        val editor = openEditor(APPTemplateParser.AspectRatio.TAR_9_16)
        val strip = editor.binding.scenes
        val first = strip.getChildAt(0)
        val second = strip.getChildAt(1)
        assertTrue(second.left >= first.right)
        val handle = first.findViewById<View>(R.id.controls_container)
        var x = first.left + handle.left + handle.width / 2f
        val y = first.top + handle.top + handle.height / 2f
        val t = SystemClock.uptimeMillis()
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        while (x < second.right + 10) {
            x += 8f
            strip.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        UserRun.idle()
        assertEquals(listOf("0-3:b.jpg", "3-6:a.jpg"), scenes(editor))
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:a.jpg", "3-6:b.jpg"), scenes(editor))
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(listOf("0-3:b.jpg", "3-6:a.jpg"), scenes(editor))
        UserRun.leave(editor)
        assertEquals(listOf("0-3:b.jpg", "3-6:a.jpg"), scenes(UserRun.saved(editor)))
    }

    /**
     * A photo over a scene in a project an older version saved, its default size and place stored after its times under
     * names of their own: opened from the home's list, the photo keeps that size.
     */
    @Test
    fun anOlderProjectsPhotoKeepsItsSize() {
        val home = UserRun.openHome()
        val editor = UserRun.openEditor(template(), APPTemplateParser.AspectRatio.TAR_1_1, home)
        tapRow(editor, R.string.global_tool_item_dispatcher_add)
        tapRow(editor, R.string.add_tool_add_image)
        val mine = photo(File(App.getBaseStorageDir(), "DCIM"), "logo.jpg", Color.YELLOW)
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO",
            SourceInfo().apply { path = mine.path; isPhoto = true; width = 64; height = 48; mimeType = "image/jpeg" }))
        UserRun.idle()
        UserRun.leave(editor)
        val file = File(ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json")
        val root = JsonParser.parseString(file.readText()).asJsonObject
        val unit = root["timeline"].asJsonObject["tracks"].asJsonArray[1].asJsonObject["timelineUnit"].asJsonArray[0].asJsonObject
        val older = JsonObject()
        for ((key, value) in unit["timelineClip"].asJsonObject.entrySet())
            if (key in listOf("filePath", "mime-type", "width", "height", "orientation", "opacity", "inTimeUs", "outTimeUs", "originalDurationUs", "type")) older.add(key, value)
        listOf("scaleX" to 0.5f, "scaleY" to 0.5f, "positionX" to 0.3f, "positionY" to 0.7f).forEach { (key, value) -> older.addProperty(key, value) }
        unit.add("timelineClip", older)
        file.writeText(root.toString())
        val pip = UserRun.openSaved(home, editor).sceneEditor.projectItem.project.getClip(1, 0).timelineClip as TimelinePiPClip
        assertEquals(listOf(0.5f, 0.5f), listOf(pip.defaultScaleX, pip.defaultScaleY))
    }

    /**
     * The user's animated PNG (8x8, 2 s red, then 1 s blue) added as a photo over a 3 s scene and
     * played: the preview shows its first frame for the first 2 s and its second at the end.
     */
    @Test
    fun anAnimatedPngPhotoPlaysAtItsOwnPace() {
        val png = java.io.ByteArrayOutputStream()
        DataOutputStream(png).apply {
            // A chunk: its length, type, fields (4 bytes each unless [sizes] says 1 or 2), data and CRC.
            fun chunk(type: String, vararg fields: Int, sizes: String = "", data: ByteArray = ByteArray(0)) {
                val body = java.io.ByteArrayOutputStream()
                DataOutputStream(body).apply {
                    fields.forEachIndexed { i, v -> when (sizes.getOrElse(i) { '4' }) { '1' -> writeByte(v); '2' -> writeShort(v); else -> writeInt(v) } }
                    write(data)
                }
                val typed = type.toByteArray() + body.toByteArray()
                writeInt(body.size()); write(typed); writeInt(java.util.zip.CRC32().apply { update(typed) }.value.toInt())
            }
            fun pixels(color: Int) = java.io.ByteArrayOutputStream().also { b -> java.util.zip.DeflaterOutputStream(b).use { z ->
                repeat(8) { z.write(0); repeat(8) { z.write(byteArrayOf(Color.red(color).toByte(), Color.green(color).toByte(), Color.blue(color).toByte(), -1)) } } } }.toByteArray()
            write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            chunk("IHDR", 8, 8, 8, 6, 0, 0, 0, sizes = "4411111")
            chunk("acTL", 2, 0)
            chunk("fcTL", 0, 8, 8, 0, 0, 2000, 1000, 0, 0, sizes = "444442211")
            chunk("IDAT", data = pixels(Color.RED))
            chunk("fcTL", 1, 8, 8, 0, 0, 1000, 1000, 0, 0, sizes = "444442211")
            chunk("fdAT", 2, data = pixels(Color.BLUE))
            chunk("IEND")
        }
        val mine = File(File(App.getBaseStorageDir(), "DCIM"), "moving.png").apply { parentFile!!.mkdirs(); writeBytes(png.toByteArray()) }
        val editor = UserRun.openEditor(UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="30000000"/></Track></Scene>""",
            APPTemplateParser.AspectRatio.TAR_9_16), APPTemplateParser.AspectRatio.TAR_9_16)
        tapRow(editor, R.string.global_tool_item_dispatcher_add)
        tapRow(editor, R.string.add_tool_add_image)
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO",
            SourceInfo().apply { path = mine.path; isPhoto = true; width = 8; height = 8; mimeType = "image/png" }))
        UserRun.idle()
        val player = editor.scenePlayer
        showSurface(editor)
        settle { player.isPrepared }
        // The frame of the photo the preview was handed last.
        val frame = {
            val slots = player.controller.editingManager.renderEngine!!.resourceCacheManager.slotManager.slots
            (0 until slots.size()).map { slots.valueAt(it) }.filterIsInstance<com.torletro.cesar.mediamanager.ImageLoader>()
                .map { it.reader }.filterIsInstance<com.torletro.cesar.media.ApngPlaybackSession>().single().lastIndex
        }
        val early = HashSet<Int>()
        tapWord(editor, editor.binding.preview, R.string.lbl_play_label)
        for (i in 0 until 100) {
            if (!player.isPlaying) break
            if (player.currentPositionUs < 1800000) early += frame()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
        }
        assertEquals(setOf(0), early)
        assertEquals(1, frame())
        player.release()
    }
}
