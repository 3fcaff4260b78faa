package com.torletro.videoaddesigner.editor

import com.torletro.videoaddesigner.UserRun.photo
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.os.SystemClock
import android.view.MotionEvent
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.util.ProjectManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment
import com.torletro.videoaddesigner.toolfragment.textool.EditTextFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Texts in the editor: added from the add menu, edited with the text tool and its AI text page. */
@RunWith(RobolectricTestRunner::class)
class TextJobsTest {

    /** A template of the user's two photos, one a scene. */
    private fun template(): File {
        val dir = File(App.getBaseStorageDir(), "my_template")
        photo(dir, "a.jpg", Color.RED)
        photo(dir, "b.jpg", Color.BLUE)
        File(dir, "Template_Preset.xml").writeText("""<AppTemplate TemplateID="mine"><Colorboard Color="255,255,255"/><APP_Template_9_16 Name="APPTemplate_9_16.xml"/><Title String="" Font="" Italic="false" Bold="false" Color="0,0,0"/></AppTemplate>""")
        File(dir, "APPTemplate_9_16.xml").writeText("""<PROJECT FrameRate="30" AspectRatio="916"><Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="3000000"/></Track></Scene></PROJECT>""")
        return dir
    }

    private val opened = ArrayList<ActivityController<VADEditActivity>>()

    @After
    fun close() = opened.reversed().forEach { it.pause().stop().destroy() }

    /** Home, the template's preview and its continue button, then the editor it starts. */
    private fun openEditor(): VADEditActivity {
        val home: Activity = UserRun.openHome()
        val intent = Intent(home, TemplatePreviewActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", template().path)
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", APPTemplateParser.AspectRatio.TAR_9_16)
        val preview = Robolectric.buildActivity(TemplatePreviewActivity::class.java, intent).setup().get()
        UserRun.idle()
        preview.binding.continueButton.performClick()
        UserRun.idle()
        val controller = Robolectric.buildActivity(VADEditActivity::class.java, shadowOf(preview).nextStartedActivity).setup()
        opened.add(controller)
        UserRun.idle()
        val editor = controller.get()
        // The host's part: the player's surface reports its size, as a device's does.
        (find(editor.binding.background) { it is TextureView } as TextureView?)
            ?.surfaceTextureListener?.onSurfaceTextureSizeChanged(SurfaceTexture(0), 1080, 1920)
        UserRun.idle()
        return editor
    }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the row of a tool strip that shows [label], scrolling the strip to it as a finger would. */
    private fun tapRow(root: View, label: String) {
        val shows = { v: View -> v is TextView && v.isShown && v.text.toString() == label }
        var text: View? = null
        for (list in lists(root)) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(i)
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 200)
                text = find(list, shows)
                if (text != null) break
            }
            if (text != null) break
        }
        if (text == null) throw AssertionError("no row '$label' in " + UserRun.shownTexts(root))
        var row: View = text
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        UserRun.idle()
    }

    private fun panel(editor: VADEditActivity) = editor.findViewById<View>(R.id.tool_fragment_container_view)

    /** The page the text tool opened over the editor (its R.id.compose). */
    private fun page(editor: VADEditActivity) = editor.supportFragmentManager.findFragmentById(R.id.compose)

    @Test
    fun addATextEditItsTextAndColourThenOpenItsAiTextPage() {
        val editor = openEditor()
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_text))
        val tool = editor.currentEditFragment as TextToolFragment
        val clip = tool.timelineUnit.timelineClip as TextClip
        assertEquals(editor.getString(R.string.tap_to_edit), clip.text)

        // Edit: the text is typed on the edit page; an empty text can't be applied and shows the default title.
        tapRow(panel(editor), editor.getString(R.string.tool_item_click_listener_3))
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

        // Colour: a swatch of the colour panel.
        tapRow(panel(editor), editor.getString(R.string.tool_item_click_listener_2))
        val swatches = tool.binding.sectionThree.list
        assertTrue(swatches.isShown)
        tapAt(swatches, 3)
        val colour = tool.colorViewModel.fontColorItems.value!![3].color
        assertEquals(colour, clip.faceColor)
        editor.binding.btnUndo.performClick()
        UserRun.idle()
        assertEquals(Color.WHITE, clip.faceColor)
        editor.binding.btnRedo.performClick()
        UserRun.idle()
        assertEquals(colour, clip.faceColor)

        // AI text: the page takes the text the user typed.
        tapRow(panel(editor), editor.getString(R.string.tool_item_click_listener))
        val ai = page(editor) as AIZenvinoFragment
        assertEquals("Summer sale", ai.binding.textEdit.input.text.toString())
        assertFalse(ai.binding.generateButton.isEnabled)
        ai.binding.priceText.performClick()
        UserRun.idle()
        assertTrue(ai.binding.generateButton.isEnabled)
    }

    /** Taps the row at [position] of a list, laid out at the screen's width as a finger finds it. */
    private fun tapAt(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        UserRun.idle()
    }

    /** A text's font and size changed from their panels and read back from the saved project; its Align row aligns it. */
    @Test
    fun aTextsFontAndSizeAreChangedAndSaved() {
        val editor = openEditor()
        tapRow(panel(editor), editor.getString(R.string.global_tool_item_dispatcher_add))
        tapRow(panel(editor), editor.getString(R.string.add_tool_add_text))
        val tool = editor.currentEditFragment as TextToolFragment
        val clip = tool.timelineUnit.timelineClip as TextClip

        // Font: the font panel lists the device's font; a tap sets it.
        tapRow(panel(editor), editor.getString(R.string.tool_item_click_listener_4))
        tapRow(tool.binding.sortPanel.root, "DejaVuSans")
        assertEquals("DejaVuSans", clip.fontName)
        editor.onBackPressed()
        UserRun.idle()

        // Size: the size panel's slider dragged to 30 (% of the frame).
        tapRow(panel(editor), editor.getString(R.string.tool_item_click_listener_5))
        val bar = tool.binding.detailPanel!!.seekBar
        assertEquals(10, bar.progress)
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 1000, 60)
        val t = SystemClock.uptimeMillis()
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.3f
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30f, 0))
        UserRun.idle()
        assertEquals(bar.progress / 100f, clip.fontSize, 0.001f)
        assertEquals(0.3f, clip.fontSize, 0.02f)

        val saved = ProjectItem.getADDProjectFromFile(File(ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json"))!!
        val text = saved.project.getClip(1, 0).timelineClip as TextClip
        assertEquals("DejaVuSans", text.fontName)
        assertEquals(clip.fontSize, text.fontSize, 0.001f)

        // The row that reads Align opens the alignment panel: its second button.
        tapRow(panel(editor), "Align")
        assertTrue(tool.binding.header.root.isShown)
        tool.binding.header.secondImage.performClick()
        UserRun.idle()
        assertEquals(2, clip.textAlignment)
    }
}
