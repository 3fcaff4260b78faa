package com.torletro.videoaddesigner.editor

import android.util.SizeF
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserDevice
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ratio list of the template preview: before editing, and as the editor's Format tool. */
@RunWith(RobolectricTestRunner::class)
class FormatJobsTest {

    @After
    fun close() = UserRun.closeEditors()

    /** Menu -> Format on [editor], [then] the user's part on its preview, whose answer goes back: the editor shown after. */
    private fun format(editor: VADEditActivity, then: (TemplatePreviewActivity) -> Unit): VADEditActivity {
        UserRun.settle(50) { !editor.isThumbnailGenerating }
        UserDevice().tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_format))
        val request = shadowOf(editor).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(TemplatePreviewActivity::class.java, request.intent).setup().get()
        UserRun.idle()
        then(preview)
        assertTrue(preview.isFinishing)
        shadowOf(editor).receiveResult(request.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        UserRun.idle()
        return UserRun.shownEditor()
    }

    private fun ratioOf(editor: VADEditActivity) = editor.sceneEditor.projectItem.project.aspectRatio

    @Test
    fun theRatioChosenInThePreviewIsTheProjects() {
        val dir = UserRun.template("""<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="30000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="30000000"/></Track></Scene>""",
            APPTemplateParser.AspectRatio.TAR_1_1, APPTemplateParser.AspectRatio.TAR_9_16)
        // Before editing: the 9:16 template's preview lists the ratios; Square chosen, it opens in 1:1.
        val preview = UserRun.preview(UserRun.openHome(), dir, APPTemplateParser.AspectRatio.TAR_9_16)
        val square = preview.getString(R.string.common_square)
        val landscape = preview.getString(R.string.common_landscape)
        val portrait = preview.getString(R.string.common_portrait)
        assertTrue(UserRun.shownTexts(preview.binding.ratioFormatLayout).containsAll(listOf(square, landscape, portrait)))
        UserDevice().tapRow(preview, square)
        preview.binding.continueButton.performClick()
        UserRun.idle()
        val editor = UserRun.startEditor(shadowOf(preview).nextStartedActivity)
        assertEquals(4, ratioOf(editor)) // 1:1

        // Format left with back (after Landscape was chosen), or with Continue and no ratio chosen: the
        // project stays as it is, in the editor's player.
        assertSame(editor, format(editor) { UserDevice().tapRow(it, landscape); it.binding.backButton.performClick() })
        assertSame(editor, format(editor) { it.binding.continueButton.performClick() })
        assertEquals(4, ratioOf(editor))
        assertSame(editor.sceneEditor.projectItem, editor.scenePlayer.projectItem)
        assertSame(editor.binding.background, editor.scenePlayer.movieView.parent)

        // Portrait chosen and Continue: the editor is on the project in 9:16, saved so, its scenes as they were.
        val formatted = format(editor) { UserDevice().tapRow(it, portrait); it.binding.continueButton.performClick() }
        assertEquals(2, ratioOf(formatted))
        assertEquals(2, UserRun.saved(formatted).project.aspectRatio)
        assertEquals(2, formatted.sceneEditor.sceneCount)
        assertSame(formatted.sceneEditor.projectItem, formatted.scenePlayer.projectItem)
        assertEquals(SizeF(9f, 16f), formatted.scenePlayer.projectAspectRatio)
    }
}
