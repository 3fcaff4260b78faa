package com.torletro.videoaddesigner.editor

import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserDevice
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment
import app.layer.LayerViewHolder
import com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment
import com.torletro.videoaddesigner.toolfragment.textool.EditTextFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment
import com.torletro.videoaddesigner.util.ProjectManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import java.io.File

/** Texts in the editor: added from the add menu, edited with the text tool and its AI text page. */
@RunWith(RobolectricTestRunner::class)
class TextJobsTest {

    /** Home, the preview of a template of the user's two photos (one a scene), its continue button: the editor. */
    private fun openEditor() = UserRun.openEditor(UserRun.template(
        """<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="3000000"/></Track></Scene>""",
        APPTemplateParser.AspectRatio.TAR_9_16), APPTemplateParser.AspectRatio.TAR_9_16)

    @After
    fun close() = UserRun.closeEditors()

    private val kit = UserDevice()

    /** The page the text tool opened over the editor (its R.id.compose). */
    /** The add menu's Text: a new text in the scene, its tool open. */
    private fun addText(editor: VADEditActivity): TextToolFragment {
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_text))
        return editor.currentEditFragment as TextToolFragment
    }

    private fun page(editor: VADEditActivity) = editor.supportFragmentManager.findFragmentById(R.id.compose)

    @Test
    fun addATextEditItsTextAndColourThenOpenItsAiTextPage() {
        val editor = openEditor()
        val tool = addText(editor)
        val clip = tool.timelineUnit.timelineClip as TextClip
        assertEquals(editor.getString(R.string.tap_to_edit), clip.text)

        // Edit: the text is typed on the edit page; an empty text can't be applied and shows the default title.
        kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener_3))
        val edit = page(editor) as EditTextFragment
        val input = edit.binding.included.searchInput
        input.setText("")
        UserRun.idle()
        assertFalse(edit.binding.included.clearButton.isEnabled)
        assertEquals(editor.getString(R.string.toolItem_TAB_TITLE), clip.text)
        input.setText("Summer sale")
        UserRun.idle()
        assertTrue(edit.binding.included.clearButton.isEnabled)
        edit.binding.included.clearButton.performClick()
        UserRun.idle()
        assertEquals("Summer sale", clip.text)
        editor.onBackPressed()
        UserRun.idle()
        // One Undo takes the typed text back, the next one the text added before it; Redo puts both back.
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(editor.getString(R.string.tap_to_edit), clip.text)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(0, UserRun.saved(editor).project.getClipCount(1))
        editor.binding.btnRedo.performClick()
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals("Summer sale", clip.text)

        // Colour: a swatch of the colour panel.
        kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener_2))
        val swatches = tool.binding.sectionThree.list
        assertTrue(swatches.isShown)
        swatches.scrollToPosition(3)
        kit.rows(swatches).single { it.bindingAdapterPosition == 3 }.itemView.performClick()
        UserRun.idle()
        val colour = tool.colorViewModel.fontColorItems.value!![3].color
        assertEquals(colour, clip.faceColor)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(Color.WHITE, clip.faceColor)
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(colour, clip.faceColor)
        val saved = UserRun.saved(editor).project.getClip(1, 0).timelineClip as TextClip
        assertEquals("Summer sale", saved.text)
        assertEquals(colour, saved.faceColor)

        // AI text: the page takes the text the user typed.
        kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener))
        val ai = page(editor) as AIZenvinoFragment
        assertEquals("Summer sale", ai.binding.textEdit.input.text.toString())
        assertFalse(ai.binding.generateButton.isEnabled)
        ai.binding.priceText.performClick()
        UserRun.idle()
        assertTrue(ai.binding.generateButton.isEnabled)
    }

    /** The user's finger on the word [text] where [editor]'s screen shows it whole. */
    private fun tapShown(editor: VADEditActivity, text: String) = kit.tap(UserRun.find(editor.window.decorView) {
        it is TextView && it.isShown && it.text.toString() == text && Rect().let { r -> it.getGlobalVisibleRect(r) && r.height() == it.height }
    }!!)

    /** The phone's back key on [editor]. */
    private fun backKey(editor: VADEditActivity) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) editor.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        UserRun.idle()
    }

    /** A text's font, size, backdrop and spacing changed from their panels and read back from the saved project; its Align row aligns it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextsFontAndSizeAreChangedAndSaved() {
        val editor = openEditor()
        val tool = addText(editor)
        val clip = tool.timelineUnit.timelineClip as TextClip

        // Font: the font panel, as the phone's screen shows it, lists the device's font; a tap sets it.
        // Its close button closes it; the font undone is picked again from the reopened panel, whose
        // language filter and then itself the phone's back key closes.
        val font = tool.binding.sortPanel
        val before = clip.fontName
        tapShown(editor, editor.getString(R.string.tool_item_click_listener_4))
        tapShown(editor, "DejaVuSans")
        assertEquals("DejaVuSans", clip.fontName)
        kit.tap(font.closeButton)
        UserRun.idle()
        assertFalse(font.root.isShown)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(before, clip.fontName)
        tapShown(editor, editor.getString(R.string.tool_item_click_listener_4))
        tapShown(editor, "DejaVuSans")
        assertEquals("DejaVuSans", clip.fontName)
        kit.tap(font.languageFilterButton)
        UserRun.idle()
        backKey(editor)
        assertTrue(font.fontContent.isShown)
        backKey(editor)
        assertFalse(font.root.isShown)

        // Size: the size panel's slider dragged to 30 (% of the frame).
        kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener_5))
        val bar = tool.binding.detailPanel!!.seekBar
        assertEquals(10, bar.progress)
        UserRun.slide(bar, 0.3f)
        assertEquals(bar.progress / 100f, clip.fontSize, 0.001f)
        assertEquals(0.3f, clip.fontSize, 0.02f)

        // Backdrop: a swatch of its colour list. Spacing: its letter and line sliders.
        kit.tapRow(editor, "Backdrop")
        tool.binding.sectionOne.list.scrollToPosition(5)
        kit.rows(tool.binding.sectionOne.list).single { it.bindingAdapterPosition == 5 }.itemView.performClick()
        UserRun.idle()
        kit.tapRow(editor, "Spacing")
        UserRun.slide(tool.binding.bottomPanel!!.seekBar, 0.2f)
        UserRun.slide(tool.binding.bottomPanel!!.seekBarSecond, 0.5f)

        val text = UserRun.saved(editor).project.getClip(1, 0).timelineClip as TextClip
        assertEquals("DejaVuSans", text.fontName)
        assertEquals(clip.fontSize, text.fontSize, 0.001f)
        assertEquals(tool.colorViewModel.recentColors.value!![5].color, text.backdropFirstColor)
        assertEquals(0.2f, text.fontTextSpace, 0.02f)
        assertEquals(0.5f, text.fontLineSpace, 0.02f)

        // The row that reads Align opens the alignment panel: its second button.
        kit.tapRow(editor, "Align")
        assertTrue(tool.binding.header.root.isShown)
        tool.binding.header.secondImage.performClick()
        UserRun.idle()
        assertEquals(2, clip.textAlignment)
    }

    /** A project an older version saved, its text's second shadow colour under the old key beside the first's new one and no looping motion: the colour and the motion's end are read back. */
    @Test
    fun anOlderProjectsSecondShadowColourIsReadBack() {
        val editor = openEditor()
        addText(editor)
        val file = File(ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json")
        val root = JsonParser.parseString(file.readText())
        fun text(e: JsonElement): JsonObject? = when {
            e.isJsonObject && e.asJsonObject.has("secondShadowColorSetting") -> e.asJsonObject
            e.isJsonObject -> e.asJsonObject.entrySet().firstNotNullOfOrNull { text(it.value) }
            e.isJsonArray -> e.asJsonArray.firstNotNullOfOrNull { text(it) }
            else -> null
        }
        text(root)!!.apply {
            remove("secondShadowColorSetting"); addProperty("secondShadowColor", Color.RED)
            remove("loopingMotionPath"); addProperty("globalMotionEnd", 0.5f)
        }
        file.writeText(root.toString())
        val read = UserRun.saved(editor).project.getClip(1, 0).timelineClip as TextClip
        assertEquals(Color.RED, read.secondShadowColor)
        assertEquals(0.5f, read.globalMotionEnd)
    }

    /**
     * A text left and found again in the layer list (opened from a second text's tool): a tap on
     * its row selects it, the row's edit icon opens the text tool on it, and new words are saved.
     */
    @Test
    fun aTextIsReselectedFromTheLayerListAndItsWordsChanged() {
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_text))
        val first = (editor.currentEditFragment as TextToolFragment).timelineUnit.timelineClip as TextClip
        editor.onBackPressed()
        UserRun.idle()
        assertEquals(first, reselectAndRetype(editor, "Open daily").timelineUnit.timelineClip)
    }

    /**
     * From a new text's tool, the layer list (topmost first: the new text, the one below it, the
     * scene's photo) reselects the layer below the new text, its edit icon opens its tool, and
     * [words] are typed and applied; the saved scene's texts are the typed words and the new text's.
     */
    private fun reselectAndRetype(editor: VADEditActivity, words: String): TextToolFragment {
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_text))
        kit.tapRow(editor, editor.getString(R.string.dispatch_listener_4))
        val list = (editor.currentEditFragment as LayerFragment).binding.listView
        val row = { kit.rows(list).single { it.bindingAdapterPosition == 1 } as LayerViewHolder }
        row().itemView.performClick()
        UserRun.idle()
        row().binding.rightIcon.performClick()
        UserRun.idle()
        val tool = editor.currentEditFragment as TextToolFragment
        kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener_3))
        val edit = page(editor) as EditTextFragment
        edit.binding.included.searchInput.setText(words)
        UserRun.idle()
        edit.binding.included.clearButton.performClick()
        UserRun.idle()
        val scene = app.pip.SceneEditor(UserRun.saved(editor), null).buildSceneItem(0, false, false)
        val texts = scene.subItemIndexSet.sorted().map { (scene.getSubItem(it, 0).timelineClip as TextClip).text }
        assertEquals(listOf(words, editor.getString(R.string.tap_to_edit)), texts)
        return tool
    }

    /**
     * Add's text styles, the server's list: it opens on the animated ones (none here), the user
     * picks the static group and its second style, which is downloaded and put in the scene. Found
     * in the layer list (from a new text's tool), its words are typed and saved.
     */
    @Test
    fun aTextStyleIsAddedFromTheListAndItsWordsSaved() {
        val editor = openEditor()
        StandInServer.start()
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_text_style))
        val styles = editor.currentEditFragment as TextDraggableFragment
        UserRun.settle(60) { styles.viewModel.templatesByCategory != null }
        assertEquals(0, styles.groupAdapter.itemCount)
        kit.tapRow(editor, editor.getString(R.string.text_editor_filter_static))
        val shown = kit.rows(kit.lists(styles.binding.viewPager).single()).single().itemView
        val grid = kit.lists(shown).single()
        assertEquals(2, grid.adapter!!.itemCount)
        kit.rows(grid)[1].itemView.performClick()
        UserRun.settle(60) { styles.addedText != null }
        val style = styles.addedText
        assertTrue(File(TextDraggableFragment.downloadDir, "mgt-headline/TitleTemplate.clt").exists())
        styles.binding.thumbnailView.performClick()
        UserRun.idle()

        assertEquals(style, reselectAndRetype(editor, "Half price").timelineUnit)
    }

    /**
     * A template whose scene has a motion-graphics title over its photo, opened in the editor with
     * the player's surface available: the player draws the title's cut with its motion-graphics
     * effect, which draws the graphics' frames.
     */
    @Test
    fun aMotionGraphicsTitleIsDrawnByItsEffect() {
        val dir = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track>""" +
            """<Track><Clip Type="mgtitle" Script="title/TitleTemplate.clt" Start="0" Stop="3000000"><Title String="Sale" Font="" Italic="false" Bold="false"/></Clip></Track></Scene>""",
            APPTemplateParser.AspectRatio.TAR_9_16)
        File(dir, "title").mkdirs()
        File(dir, "title/TitleTemplate.clt").writeText("""<TitleTemplate><TEMPLATE_LIST><TEMPLATE FILENAME="title.xml"/></TEMPLATE_LIST></TitleTemplate>""")
        val editor = UserRun.openEditor(dir, APPTemplateParser.AspectRatio.TAR_9_16)
        // The host's part: the player's surface is available, as a device's is, so its engine renders.
        val surface = UserRun.find(editor.binding.background) { it is android.view.TextureView } as android.view.TextureView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(false), 1080, 1920)
        val drawn = {
            editor.scenePlayer.controller.editingManager.renderEngine?.videoIterator?.currentSession?.renderObjectMap?.values
                ?.map { it as com.torletro.cesar.renderengine.VideoComposer.RenderObject }
                ?.filter { it.type == com.torletro.cesar.renderengine.VideoComposer.RenderObject.Type.MOTION_GRAPHICS }.orEmpty()
        }
        UserRun.settle(60) { drawn().isNotEmpty() }
        assertTrue(drawn().isNotEmpty() && drawn().all { it.renderObj.renderObjFx is com.torletro.cesar.glrenderer.MotionGraphicsRenderObj })
        editor.scenePlayer.release()
    }

    /**
     * A project with a motion-graphics title whose font path a device left empty (the title
     * names no font): opened again from the home's project list, it still holds the title.
     */
    @Test
    fun aMotionGraphicsTitleWithoutAFontOpensAgainFromTheProjectList() {
        val dir = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track>""" +
            """<Track><Clip Type="mgtitle" Script="title/TitleTemplate.clt" Start="0" Stop="3000000"><Title String="Sale" Font="" Italic="false" Bold="false"/></Clip></Track></Scene>""",
            APPTemplateParser.AspectRatio.TAR_9_16)
        File(dir, "title").mkdirs()
        File(dir, "title/TitleTemplate.clt").writeText("""<TitleTemplate><TEMPLATE_LIST><TEMPLATE FILENAME="title.xml"/></TEMPLATE_LIST></TitleTemplate>""")
        val home = UserRun.openHome()
        val editor = UserRun.openEditor(dir, APPTemplateParser.AspectRatio.TAR_9_16, home)
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_media))
        kit.tapRow(editor, editor.getString(R.string.scene_edit_tool_flip_h))
        UserRun.leave(editor)
        // The host's part: a device's graphics engine gives the title's words and its empty font, saved with the clip.
        val file = File(ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json")
        val root = JsonParser.parseString(file.readText()).asJsonObject
        val title = root["timeline"].asJsonObject["tracks"].asJsonArray.flatMap { it.asJsonObject["timelineUnit"].asJsonArray }
            .map { it.asJsonObject["timelineClip"].asJsonObject }.single { it["type"].asInt == 18 }
        title.add("texts", JsonParser.parseString("""["Sale"]"""))
        title.add("fontNames", JsonParser.parseString("[null]"))
        title.add("fontPaths", JsonParser.parseString("[null]"))
        file.writeText(root.toString())
        val project = UserRun.openSaved(home, editor).sceneEditor.projectItem.project
        assertEquals(1, (0..MovieEdit.pipCount).sumOf { track -> project.getClips(track).count { it.timelineClip is MotionGraphicsClip } })
    }

    /**
     * A motion-graphics title whose red box fades out over the scene's 3 s, played in the editor: the
     * box is drawn opaque at the start and nearly clear at the end, as its opacity keyframes give.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTitlesFadingBoxFadesAsItPlays() {
        val dir = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="30000000"/></Track>""" +
            """<Track><Clip Type="mgtitle" Script="title/TitleTemplate.clt" Start="0" Stop="30000000"><Title String="Sale" Font="" Italic="false" Bold="false"/></Clip></Track></Scene>""",
            APPTemplateParser.AspectRatio.TAR_9_16)
        File(dir, "title").mkdirs()
        File(dir, "title/TitleTemplate.clt").writeText("""<TitleTemplate><TEMPLATE_LIST><TEMPLATE FILENAME="title.xml"/></TEMPLATE_LIST></TitleTemplate>""")
        // The script's comps for both orientations hold the same full-frame solid, its opacity 100 at 0 s and 0 at 3 s.
        val comps = listOf(1080 to 1920, 1920 to 1080).joinToString("") { (w, h) ->
            val corners = listOf(0 to 0, w to 0, w to h, 0 to h).joinToString("") { (x, y) -> """<Vertex x="$x" y="$y" inTangentX="0" inTangentY="0" outTangentX="0" outTangentY="0"/>""" }
            """<Composite Id="$w" Name="${if (w < h) "9x16" else "16x9"}" Width="$w" Height="$h" PAR="1" Duration="3"><Layer Type="AVLayer" Id="1" Name="box" inPoint="0" outPoint="3" Visible="true">""" +
                """<Source Type="Solid" ColorR="1" ColorG="0" ColorB="0"/><Masks><Mask MaskMode="ADD"><KeyFrame Time="0" Type="MaskPath">$corners</KeyFrame></Mask></Masks><Transform>""" +
                """<KeyFrame Time="0" Type="AnchorPoint" AnchorPointX="0" AnchorPointY="0"/><KeyFrame Time="0" Type="Position" PositionX="0" PositionY="0"/>""" +
                """<KeyFrame Time="0" Type="Scale" ScaleX="100" ScaleY="100"/><KeyFrame Time="0" Type="Rotation" Rotation="0"/>""" +
                """<KeyFrame Time="0" Type="Opacity" Opacity="100"/><KeyFrame Time="3" Type="Opacity" Opacity="0"/></Transform></Layer></Composite>"""
        }
        File(dir, "title/title.xml").writeText("""<Script><LayerList><CLGraphics><Composite Id="1" Name="Main" Width="1080" Height="1920" PAR="1" Duration="3"/>$comps</CLGraphics></LayerList></Script>""")
        val editor = UserRun.openEditor(dir, APPTemplateParser.AspectRatio.TAR_9_16)
        // The host's part: the player's surface is available, as a device's is, so its engine renders.
        val surface = UserRun.find(editor.binding.background) { it is android.view.TextureView } as android.view.TextureView
        surface.surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(false), 1080, 1920)
        val player = editor.scenePlayer
        // The title's render object, and the alpha of the middle of its drawn frame.
        val title = {
            player.controller.editingManager.renderEngine?.videoIterator?.currentSession?.renderObjectMap?.values
                ?.map { (it as com.torletro.cesar.renderengine.VideoComposer.RenderObject).renderObj }
                ?.firstOrNull { it.renderObjFx is com.torletro.cesar.glrenderer.MotionGraphicsRenderObj }
        }
        val box = {
            (title()?.renderObjFx as com.torletro.cesar.glrenderer.MotionGraphicsRenderObj?)?.bitmapSource?.outputBitmap
                ?.let { Color.alpha(it.getPixel(it.width / 2, it.height / 2)) } ?: 0
        }
        // The GL thread sizes the title's canvas when it sets the object up, which drops a frame drawn
        // before; once it has, the scene's start is shown again, as tapping the scene does.
        UserRun.settle(60) { player.isPrepared && title()?.initialized == true }
        player.seekToSceneMarker(0)
        UserRun.settle(60) { box() > 0 }
        assertEquals(255, box())
        // Played to its end, 100 ms at a time as the player's clock runs.
        kit.tap(editor.binding.preview)
        for (i in 0 until 100) {
            if (!player.isPlaying) break
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
        }
        assertFalse(player.isPlaying)
        assertTrue(box() < 64)
        player.release()
    }
}
