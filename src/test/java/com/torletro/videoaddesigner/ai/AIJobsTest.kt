package com.torletro.videoaddesigner.ai

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LauncherHomeFragment
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserDevice
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.CreditManager.ConnectionState
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import server.AIEffectRoutes
import server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import renrozo.AiZenvinoFragment
import renrozo.EventDescriptionFragment
import app.telrenor.ElteTiaTemplateFragment
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/** The AI feature screens, each opened from its entry as a user does. */
@RunWith(RobolectricTestRunner::class)
class AIJobsTest {
    private val kit = UserDevice()

    /**
     * Each test a fresh install, the maker's servers on this machine (the app's singletons outlive a
     * test of the same class).
     */
    @Before
    fun freshInstall() {
        // A fresh install: the balance an earlier test gave (the manager outlives a test) is gone.
        CreditManager.getInstance().updateRemainCredit(0)
        CreditManager.getInstance().connectionState = ConnectionState.None
        // ... and so is the last click time of the click throttle (the host's clock starts anew).
        Class.forName("app.background.ClickThrottle").getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // ... and so is the message an earlier test's screen left with the snackbar manager (its timeout went with that host):
        // the manager would dismiss it first and may lose the next one, which it holds weakly.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").let { manager ->
            val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
            for (record in listOf("currentSnackbar", "nextSnackbar")) manager.getDeclaredField(record).apply { isAccessible = true }.set(instance, null)
        }
        // The maker's servers: the stand-in on this machine.
        StandInServer.start()
        AIEffectRoutes.received.clear()
        AIEffectRoutes.answer = null
        CreditManager.getInstance().uuid = ""
    }

    /** The home's feature tab [logName] (its strip of tabs), tapped. */
    private fun openFeatureTab(home: ProjectSelectionActivity, logName: String) {
        val launcher = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        val strip = launcher.binding.recyclerK
        val index = (strip.adapter as app.template.FeatureAdapter).features.indexOfFirst { it.logName == logName }

        strip.scrollToPosition(index)
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(strip.height, View.MeasureSpec.EXACTLY))
        strip.layout(strip.left, strip.top, strip.right, strip.bottom)
        strip.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /** The shown view under [root] that reads [text], tapped through its nearest clickable parent. */
    private fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: scrollTo(root, text) ?: throw AssertionError("\"$text\" is not shown")
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** The user scrolls the shown lists under [root] until one shows [text]. */
    private fun scrollTo(root: View, text: String): View? {
        val lists = ArrayList<RecyclerView>()
        fun collect(v: View) {
            if (!v.isShown) return
            if (v is RecyclerView) lists.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        for (list in lists.reversed()) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
            findText(list, text)?.let { return it }
        }
        return null
    }

    private fun findText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aiImage() {
        val home = UserRun.openHome()
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_image))
        val screen = UserRun.follow<AIImageActivity>(home)
        val page = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as AIImageDescriptionFragment
        // The style list comes from the content server (TTI_Styles); generate refuses while the
        // credit server's unique-id lookup the screen started is under way.
        waitFor { page.styleListAdapters.isNotEmpty() && !CreditManager.getInstance().isLoading() }
        assertTrue(page.styleListAdapters.isNotEmpty())
        // Empty input: the generate button stays off.
        assertFalse(page.binding.creditButton.isEnabled)
        // A word of the forbidden list is refused with the error title.
        page.binding.searchEdit.setText("a nude figure on a beach")
        idle()
        assertTrue(page.binding.creditButton.isEnabled)
        page.binding.creditButton.performClick()
        idle()
        assertEquals(screen.getString(R.string.tti_error_forbidden_prompt), page.binding.titleText.text.toString())
        // A fresh user has no credits: the out-of-credits dialog.
        creditServerAnswers(0)
        page.binding.searchEdit.setText("a red bicycle leaning on a white wall")
        idle()
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(page.parentFragmentManager.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given (the balance the credit server answers): the prompt is sent.
        creditServerAnswers(40)
        page.binding.creditButton.performClick()
        waitFor { dialogTexts().contains(screen.getString(R.string.ai_image_processing_error)) }
        // The result page shows the user's prompt; the stand-in refused the session (it cannot
        // read the wrapped key) and the app shows its processing error. The prompt waits as the
        // effect's user_prompt, sent once a session is open.
        assertTrue(shownTexts(screen.window.decorView).contains("a red bicycle leaning on a white wall"))
        assertEquals("POST /tti/effect", AIEffectRoutes.received.single().let { it.method + " " + it.path })
        assertEquals("a red bicycle leaning on a white wall", aiimage.server.AIImageManager.serverUrl)
        assertTrue(dialogTexts().toString(), dialogTexts().contains(screen.getString(R.string.ai_image_processing_error)))
        // Again, the server answering with four pictures (the user's own): the result page lists
        // them under the prompt's one row, no blank cell, and ends with the source's last log entry.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        val pictures = listOf(-65536, -16711936, -16776961, -256).map { UserRun.photo(java.io.File(screen.cacheDir, "answer"), "$it.jpg", it) }
        serverAnswers(page, pictures)
        waitFor { !CreditManager.getInstance().isLoading() }
        creditServerAnswers(40)
        page.binding.creditButton.performClick()
        val shown = { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment }
        waitFor { shown()?.binding?.caption?.text?.startsWith("Resize finished.") == true }
        val results = shown()!!
        assertTrue(results.binding.caption.text.startsWith("Resize finished."))
        assertEquals(listOf("") + pictures.map { it.path }, results.resultAdapter!!.dataList.map { it.filepath })
        val rows = kit.rows(results.binding.list)
        assertTrue(rows[0].itemView.height < 3 * (rows[0] as com.torletro.videoaddesigner.aiImage.viewholder.AIImageResultTextViewHolder).binding.titleText.lineHeight)
        assertTrue(2 * rows[1].itemView.height < results.binding.list.height)
        // A tap on the second picture opens it on the detail page; save writes it to the pictures
        // folder, new project opens the editor on a project holding it.
        rows[2].itemView.performClick()
        idle()
        val detail = screen.supportFragmentManager.findFragmentById(R.id.ad_space) as aiimage.AIImageDetailResultFragment
        assertEquals(listOf("Import", "Save", "New project", "Back"), UserRun.shownTexts(detail.requireView()))
        assertTrue(detail.binding.detailPager.height > detail.requireView().height / 2)
        waitFor { detail.binding.detailPager.currentItem == 1 }
        assertEquals(1, detail.binding.detailPager.currentItem)
        tapText(detail.requireView(), "Save")
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == screen.getString(R.string.save_in_gallary) }
        val saved = java.io.File(detail.selectedItems.single().path)
        assertEquals(screen.getString(R.string.save_in_gallary), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(saved.path.contains("Pictures"))
        assertTrue(pictures[1].readBytes().contentEquals(saved.readBytes()))
        tapText(detail.requireView(), "New project")
        val editor = UserRun.startEditor(org.robolectric.Shadows.shadowOf(screen).nextStartedActivity)
        assertTrue(java.io.File(editor.intent.getStringExtra("com.torletro.vad.PROJECT_PATH")!!).readText().contains(saved.path))
        UserRun.closeEditors()
    }

    /**
     * The server's answer, stood in for where it reaches the app: [page]'s result source sends its
     * progress log entries and the user's own [pictures] as the pictures.
     */
    private fun serverAnswers(page: AIImageDescriptionFragment, pictures: List<java.io.File>) {
        val source = androidx.lifecycle.ViewModelProvider(page)[aiprompt.ImageGenerationViewModel::class.java].getAiImageResultDataSource()
        fun log(message: String, last: Boolean) = aiprompt.AiImageResultDataSource.Result("", false, aiprompt.AiImageResultDataSource.LogData(message, last))
        val answer = listOf(log("Start download images and resize", false)) + pictures.map { aiprompt.AiImageResultDataSource.Result(it.path, false) } + log("Resize finished.", true)
        aiprompt.AiImageResultDataSource::class.java.getDeclaredField("flow").apply { isAccessible = true }.set(source, kotlinx.coroutines.flow.flowOf(*answer.toTypedArray()))
    }

    /** Lets the main looper and the app's threads run until [done] (at most 60 s). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
        }
        Thread.sleep(300)
        idle()
    }

    @Test
    fun invitation() = remoteConfig("event_invitation_quota" to 3L) {
        // An invitation with a photo counts against the quota remote config gives (here 3, as
        // the screen opens), one without a photo against credits.
        val home = UserRun.openHome()
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_3))
        val screen = UserRun.follow<RenroZoActivity>(home)
        val page = screen.supportFragmentManager.fragments.first { it is EventDescriptionFragment } as EventDescriptionFragment
        val fm = page.parentFragmentManager
        // No time chosen: the page shows the start and end placeholders.
        assertTrue(shownTexts(page.requireView()).containsAll(listOf(screen.getString(R.string.invitation_start_time_default), screen.getString(R.string.invitation_end_time_default))))
        // Each time's wheels lie in a row with its label: the start time's with Start time, the end
        // time's, shown once the box beside End time is ticked (a tap on the label ticks it), with
        // End time. No word that nothing sets shows, nor as the language button's hint; a field
        // shows its own count only.
        val form = page.binding
        fun inRow(label: View, vararg wheels: View) = wheels.all { it.isShown && box(it).left >= box(label).right && box(label).centerY() in box(it).top..box(it).bottom }
        assertTrue(inRow(form.actionText, form.endPicker, form.startPicker))
        assertFalse(form.rowB.isShown || form.minPicker.isShown)
        tapText(page.requireView(), screen.getString(R.string.invitation_end_time_default))
        assertTrue(form.checkBox.isChecked && inRow(form.checkBox, form.valueText, form.rowB, form.minPicker))
        assertEquals(emptySet<String>(), (shownTexts(page.requireView()) + "${form.sectionB.languageText.hint}").intersect(setOf("Caption", "Center", "Summary", "Use my image", "Event details", "Optional", "Title", "Start", "End", "Host", "Language", "Name", "Warning", "Event time", "Tap to set", "Details", "End date")))
        assertEquals(listOf("0/200"), shownTexts(form.endDialogTitle.root))
        // No title: the page scrolls to the title and sends nothing.
        page.binding.creditButton.performClick()
        idle()
        assertTrue(fm.fragments.none { it is NotEnoughCreditDialog || it is AiZenvinoFragment })
        // Title and description typed, no photo: a fresh user has no credits.
        page.binding.startDialogTitle.inputEditText.setText("Mia's birthday")
        page.binding.endDialogTitle.inputEditText.setText("A garden party with cake and music")
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is NotEnoughCreditDialog })
        assertTrue(AIEffectRoutes.received.isEmpty())
        // The user's photo, picked in the system's picker: the invitation is requested.
        val photo = UserRun.photo(java.io.File(screen.cacheDir, "my photos"), "garden.jpg", android.graphics.Color.GREEN)
        page.binding.sectionC.footerLayout.performClick()
        val picker = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.action)
        // Generate shows its price without a photo, 1 credit; with one, the invitation costs no credit: no price.
        val generate = screen.getString(R.string.credit_editor_button_text_new_V2)
        assertEquals(listOf(generate, "1"), shownTexts(page.binding.creditButton))
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        assertEquals(listOf(generate), shownTexts(page.binding.creditButton))
        // (Generate at once: with a photo, the page's layout listener sets its quota label's text
        // on every layout, which lays the page out again, frame after frame, while it shows.)
        page.binding.creditButton.performClick()
        // Its page is taken as the click adds it: the stand-in's refusal, answered off the main thread, removes it.
        fm.executePendingTransactions()
        val generating = fm.fragments.first { it is AiZenvinoFragment } as AiZenvinoFragment
        // The refusal, waited on task by task until its page is gone and the failure shows: the form
        // comes back with the photo (no idle then, see below).
        val main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        // (The message, once seen, counts though its time on screen ends while the page goes. The page with a photo posts a
        // new frame after each task, so the looper may never idle: tasks run one at a time, for at most 60 s.)
        var messageSeen = false
        fun failed() = (messageSeen || shownTexts(screen.window.decorView).contains(screen.getString(R.string.something_went_wrong))).also { messageSeen = it } && !generating.isAdded
        val end = System.currentTimeMillis() + 60_000
        while (!failed() && System.currentTimeMillis() < end) if (main.isIdle) Thread.sleep(100) else main.runOneTask()
        // The stand-in got the session request and refused it (it cannot read the wrapped key),
        // so the event the session holds, with the user's title, description and photo, went no
        // further: the app's failure shows.
        assertEquals("POST /txt/effect", AIEffectRoutes.received.single().let { it.method + " " + it.path })
        val event = generating.magicSession.eventInfo
        assertEquals("Mia's birthday" to "A garden party with cake and music", event.title to event.topicKeyword)
        assertTrue(generating.descriptionInfo.imageFile!!.readBytes().contentEquals(photo.readBytes()))
        // No time chosen: the invitation is for the whole day.
        assertEquals("9 AM - 5 PM", generating.descriptionInfo.timeHour)
        assertTrue(shownTexts(screen.window.decorView).contains(screen.getString(R.string.something_went_wrong)))
        // The invitation's cards are the templates the page downloaded into RenroZo's folder.
        assertEquals(setOf("Shop 9x16", "Shop 16x9"), generating.templateViewModel.thumbnails.value!!.map { it.templateId }.toSet())
        // The failed page is gone and the form shows again as the user filled it in, with no back.
        fun filledIn() = page.isVisible && form.startDialogTitle.inputEditText.text.toString() == "Mia's birthday" && form.sectionC.middleLayout.isShown
        assertTrue(!generating.isAdded && filledIn())
        // Start 2 PM and end 3 PM, dragged on the wheels: the form shows them. (No idle while the
        // form shows with a photo, as above.)
        dragWheel(form.endPicker, 1)
        dragWheel(form.startPicker, 1)
        dragWheel(form.rowB, 2)
        dragWheel(form.minPicker, 1)
        assertTrue(shownTexts(page.requireView()).containsAll(listOf("2 PM", "3 PM")))
        // The servers' answers, stood in for past the network: the credit server's unique id, the
        // edit server's session, its task and the task's invitation texts. Generate again.
        CreditManager.getInstance().uuid = "my-device"
        AIEffectRoutes.answer = java.util.function.Function { r -> when {
            r.path == "/txt/effect" -> "{\"s_id\": \"7\", \"s_token\": \"c2Vzc2lvbg==\"}"
            r.method == "POST" -> "{\"task_id\": 5, \"polling\": {\"estimated_time\": 0}}"
            else -> "{\"status\": \"done\", \"results\": [{\"posts\": [{\"title\": \"Mia turns seven\", \"body_text\": \"Cake at three\"}]}]}"
        } }
        // (A user's pause: Generate drops a tap within half a second of the last.)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        page.binding.creditButton.performClick()
        fm.executePendingTransactions()
        val made = fm.fragments.first { it is AiZenvinoFragment } as AiZenvinoFragment
        // The time chosen on the wheels is the invitation's.
        assertEquals("2 PM - 3 PM", made.descriptionInfo.timeHour)
        waitFor { UserRun.find(made.sceneView) { it is android.view.TextureView } != null }
        giveSurface(made.sceneView)
        val cards = made.templateViewModel.thumbnails
        waitFor { made.templateViewModel.projectItems.size == 2 && cards.value!!.all { it.imagePath.isNotEmpty() } }
        // A tap on the second invitation opens its detail page over the list, on its design.
        tapItem(made.binding.resultList, 1)
        val detail = fm.findFragmentById(R.id.layoutIncludeFragment) as app.alderix.result.ElteTiaDesignDetailFragment
        assertTrue(detail.isVisible && made.isHidden)
        assertEquals(cards.value, detail.detailAdapter.currentList)
        assertEquals(cards.value!![1].templatePath, detail.detailAdapter.currentList[detail.detailAdapter.selectedPosition].templatePath)
        assertShowsDesign(detail)
        // Back on the detail page shows the cards again; back on the cards asks whether to leave,
        // as before.
        val leave = screen.getString(R.string.back_press_callback_title)
        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(!detail.isAdded && made.isVisible)
        assertFalse(dialogTexts().contains(leave))
        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(made.isVisible && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        // Leave this page?, its message, Cancel and Discard.
        assertEquals(listOf(R.string.back_press_callback_title, R.string.back_press_callback_msg, R.string.history_item_click_listener, R.string.history_item_click_listener_string).map { screen.getString(it) }, dialogTexts())
        // Discard: the cards page goes and the form shows again as the user filled it in, with no
        // second back.
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, screen.getString(R.string.history_item_click_listener_string))!!.performClick()
        fm.executePendingTransactions()
        assertTrue(!made.isAdded && filledIn() && shownTexts(page.requireView()).containsAll(listOf("2 PM", "3 PM")))
    }

    /**
     * The invitation's date: the user opens its calendar on this month, the first one that can be
     * chosen (the back-month arrow is off), and a finger's tap on the panel's close button closes it.
     */
    @Test
    fun invitationCalendarCloses() {
        val home = UserRun.openHome()
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_3))
        val screen = UserRun.follow<RenroZoActivity>(home)
        val page = screen.supportFragmentManager.fragments.first { it is EventDescriptionFragment } as EventDescriptionFragment
        val panel = page.binding.sectionA
        page.binding.container.performClick()
        idle()
        assertTrue(panel.root.isShown)
        assertFalse(panel.calendarPrevHighlight.isEnabled)
        val close = panel.calendarNextHighlight
        val down = android.os.SystemClock.uptimeMillis()
        for ((action, at) in listOf(android.view.MotionEvent.ACTION_DOWN to 0L, android.view.MotionEvent.ACTION_UP to 80L))
            close.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + at, action, close.width / 2f, close.height / 2f, 0))
        idle()
        assertFalse(panel.root.isShown)
    }

    /**
     * The home's Event invitation tab, drawn natively: no word that no code sets over its
     * description; Next with no description opens nothing; each of my descriptions,
     * typed, goes on by Next to the invitation generator, the second with my photo, picked through
     * the upload row and shown in the tab's preview; the icon its hint points at opens the
     * generator's inspiration, whose items each fill its form. On a phone's screen: Robolectric's default, 470dp high, leaves the
     * home's feature tab too little room to show the description.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    fun invitationTab() {
        val home = UserRun.openHome()
        openFeatureTab(home, "event_invitation")
        val tab = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as renrozo.RenroZoFragment
        // No word that no code sets.
        assertEquals(emptySet<String>(), shownTexts(tab.requireView()).intersect(setOf("Name", "Details", "Description", "Credits", "Credit info")))
        kit.tap(tab.binding.locationView)
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(home).nextStartedActivity)
        // Next: what it started, holding [typed] and [photo].
        fun next(typed: String, photo: java.io.File?): android.content.Intent {
            kit.tap(tab.binding.locationView)
            val next = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
            val info = next.getParcelableExtra<app.invitation.model.DescriptionInfo>("com.torletro.renrozo.descriptionInfo")!!
            assertEquals(Triple(RenroZoActivity::class.java.name, typed, photo), Triple(next.component!!.className, info.description, info.imageFile))
            return next
        }
        // Each of my descriptions typed, a finger on the field first: Next opens the generator whose form holds it; back to the tab.
        for (typed in listOf("Apple tasting in the barn", "Cider pressing at the orchard")) {
            kit.tap(tab.binding.summary.inputEditText)
            assertTrue(tab.binding.summary.inputEditText.hasFocus())
            tab.binding.summary.inputEditText.setText(typed)
            val next = next(typed, null)
            val run = org.robolectric.Robolectric.buildActivity(RenroZoActivity::class.java, next).setup()
            val generator = run.get()
            val described = generator.supportFragmentManager.fragments.first { it is EventDescriptionFragment } as EventDescriptionFragment
            assertEquals(typed, described.binding.endDialogTitle.inputEditText.text.toString())
            // The form's fields as drawn: my title and an empty venue (its hint) on a ground that is not red,
            // no title (its hint) and my venue too long on a red one; the words, at the field's middle, readable on each.
            fun lum(c: Int) = listOf(16, 8, 0).map { ((c shr it and 255) / 255.0).let { v -> if (v <= 0.03928) v / 12.92 else Math.pow((v + 0.055) / 1.055, 2.4) } }
                .let { (r, g, b) -> 0.2126 * r + 0.7152 * g + 0.0722 * b + 0.05 }
            val f = described.binding
            for ((row, text, red) in listOf(Triple(f.startDialogTitle, "Harvest at Hill Farm", false), Triple(f.startDialogTitle, "", true),
                    Triple(f.rowD, "The old cider barn at Hill Farm, past the orchard gate and the duck pond. ".repeat(3), true), Triple(f.rowD, "", false))) {
                row.inputEditText.setText(text)
                idle()
                val at = box(row.inputEditText).let { android.graphics.Rect(it.left, it.top + it.height() / 4, it.right, it.bottom - it.height() / 4) }
                val drawn = android.graphics.Bitmap.createBitmap(generator.window.decorView.width, generator.window.decorView.height, android.graphics.Bitmap.Config.ARGB_8888)
                    .also { generator.window.decorView.draw(android.graphics.Canvas(it)) }.let { b -> (at.left until at.right).flatMap { x -> (at.top until at.bottom).map { b.getPixel(x, it) } } }
                val ground = drawn.groupingBy { it }.eachCount().maxBy { it.value }.key
                val contrast = drawn.maxOf { maxOf(lum(it), lum(ground)) / minOf(lum(it), lum(ground)) }
                assertTrue("$text ${Integer.toHexString(ground)} $contrast", contrast > 4 && red == listOf(8, 0).all { (ground shr 16 and 255) > (ground shr it and 255) + 50 })
            }
            assertEquals(generator.getString(R.string.event_venue_placeholder), "${f.rowD.inputEditText.hint}")
            generator.onBackPressedDispatcher.onBackPressed()
            run.pause().stop().destroy()
            kit.backTo(home, generator, next)
        }
        // The description field in the error colour (red) for no description and one too long, not for mine.
        fun fieldRed() = box(tab.binding.summary.inputEditView).let { at -> android.graphics.Bitmap.createBitmap(home.window.decorView.width, home.window.decorView.height, android.graphics.Bitmap.Config.ARGB_8888)
            .also { home.window.decorView.draw(android.graphics.Canvas(it)) }.let { b -> (at.left until at.right).flatMap { x -> (at.top until at.bottom).map { b.getPixel(x, it) } } } }
            .groupingBy { it }.eachCount().maxBy { it.value }.key.let { c -> listOf(8, 0).all { (c shr 16 and 255) > (c shr it and 255) + 50 } }
        assertFalse(fieldRed())
        tab.binding.summary.inputEditText.setText("")
        assertTrue(fieldRed())
        tab.binding.summary.inputEditText.setText("Cider pressing at the orchard, then a long barn supper")
        assertTrue(fieldRed())
        tab.binding.summary.inputEditText.setText("Cider pressing at the orchard")
        // The icon the hint points at opens the inspiration: my two tagged inspirations, their titles and
        // pictures drawn inside the window, not the untagged one. A finger on one brings the generator's
        // form into view holding its description; there the generator's own inspiration icon shows the
        // two again, and a finger on the other there brings the form back holding it. From the tab again, the other.
        val mine = mapOf("Harvest supper" to listOf(230, 140, 30), "Lantern walk" to listOf(40, 90, 200))
        val described = listOf("A long table under the apple trees, soup and fresh bread for the whole village", "An evening walk along the river by lantern light, with hot cocoa at the bridge")
        fun cards(screen: RenroZoActivity) = (UserRun.find(screen.window.decorView) { it is RecyclerView && it.adapter is ui.adapter.ImageItemAdapter && it.isShown } as RecyclerView?)
            ?.let { list -> (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as ui.adapter.ImageItemAdapter.ItemViewHolder).binding } }.orEmpty()
        fun inWindow(v: View) = v.isShown && !box(v).isEmpty && android.graphics.Rect(0, 0, v.rootView.width, v.rootView.height).contains(box(v))
        fun showsMine(screen: RenroZoActivity) = cards(screen).let { c -> c.map { "${it.title.text}" }.toSet() == mine.keys && c.all { inWindow(it.title) && inWindow(it.thumbnail)
            && colour(it.thumbnail).zip(mine.getValue("${it.title.text}")).all { (a, b) -> Math.abs(a - b) < 12 } } }
        for ((n, title) in mine.keys.withIndex()) {
            kit.tap(tab.binding.thePic)
            val run = org.robolectric.Robolectric.buildActivity(RenroZoActivity::class.java, org.robolectric.Shadows.shadowOf(home).nextStartedActivity).setup()
            val generator = run.get()
            waitFor { showsMine(generator) }
            assertTrue(showsMine(generator))
            assertFalse("See more" in shownTexts(generator.window.decorView)) // no word no code sets
            kit.tap(cards(generator).first { "${it.title.text}" == title }.thumbnail)
            val form = generator.supportFragmentManager.fragments.first { it is EventDescriptionFragment } as EventDescriptionFragment
            assertTrue(inWindow(form.binding.endDialogTitle.inputEditText))
            assertEquals(described[n], form.binding.endDialogTitle.inputEditText.text.toString())
            if (n == 0) {
                kit.tap(generator.binding.iconView)
                waitFor { showsMine(generator) }
                assertTrue(showsMine(generator))
                // A finger on the other there: the page goes and the form shows again holding its description.
                kit.tap(cards(generator).first { "${it.title.text}" != title }.thumbnail)
                assertTrue(cards(generator).isEmpty() && inWindow(form.binding.endDialogTitle.inputEditText))
                assertEquals(described[1], form.binding.endDialogTitle.inputEditText.text.toString())
            }
            run.pause().stop().destroy()
        }
        // My photo picked: what the tab shows at the middle of its preview, drawn frame after frame
        // as Glide's cross-fade brings the picture in, is the jug's colour, where the placeholder was.
        val row = tab.binding.checkItem.uploadRow
        val jug = UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "cider-jug.jpg", android.graphics.Color.rgb(200, 120, 40))
        row.uploadButton.performClick()
        pickPhoto(home, jug)
        fun jugShown() = colour(row.previewImage).zip(listOf(200, 120, 40)).all { (a, b) -> Math.abs(a - b) < 12 }
        waitFor { jugShown() }
        assertTrue(jugShown() && row.previewImage.isShown && !row.placeholderView.isShown)
        // Next once more: the photo goes on with the description. (The generator is not opened: its
        // form with a photo lays itself out again on every frame, so its start never idles.)
        next("Cider pressing at the orchard", jug)
    }

    /**
     * The invitation tab's question before my photo goes: its yes takes the photo off the preview;
     * asked again as the phone turns, it comes back in its words.
     */
    @Test
    fun invitationTabPhotoQuestionOutlivesATurn() {
        val run = org.robolectric.Robolectric.buildActivity(ProjectSelectionActivity::class.java, UserRun.openHome().intent).setup()
        idle()
        openFeatureTab(run.get(), "event_invitation")
        val tab = run.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as renrozo.RenroZoFragment
        val row = tab.binding.checkItem.uploadRow
        val jug = UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "cider-jug.jpg", android.graphics.Color.rgb(200, 120, 40))
        val asked = listOf(R.string.extension_alert_title, R.string.invitation_clean_image_dialog_message, R.string.dialog_tk_cancel, R.string.dialog_tk_yes).map { run.get().getString(it) }
        fun ask() {
            row.uploadButton.performClick()
            pickPhoto(run.get(), jug)
            assertTrue(row.previewContainer.isShown && !row.placeholderView.isShown)
            row.actionButton.performClick()
            idle()
            assertEquals(asked, dialogTexts())
        }
        ask()
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, asked[3])!!.performClick()
        idle()
        assertTrue(tab.descriptionInfo.imageFile == null && row.placeholderView.isShown && !row.previewContainer.isShown)
        ask()
        run.configurationChange(android.content.res.Configuration(run.get().resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        idle()
        assertEquals(asked, dialogTexts())
    }

    /** Where [v] lies in its window. */
    private fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** What the screen shows at the middle of [v] (red, green, blue). */
    private fun colour(v: View) = box(v).let { at -> android.graphics.Bitmap.createBitmap(v.rootView.width, v.rootView.height, android.graphics.Bitmap.Config.ARGB_8888)
        .also { v.rootView.draw(android.graphics.Canvas(it)) }.getPixel(at.centerX(), at.centerY()) }.let { c -> listOf(16, 8, 0).map { (c shr it) and 255 } }

    /** A finger drags [wheel] up by [rows] of its rows, slowly, holds still and lifts: the wheel moves on [rows] values. */
    private fun dragWheel(wheel: android.widget.NumberPicker, rows: Int) {
        val down = android.os.SystemClock.uptimeMillis()
        val x = wheel.width / 2f
        var y = wheel.height / 2f
        fun touch(action: Int, at: Long) = wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + at, action, x, y, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 0)
        // Past the touch slop the wheel follows the finger; it shows three rows.
        y -= android.view.ViewConfiguration.get(wheel.context).scaledTouchSlop + 1
        touch(android.view.MotionEvent.ACTION_MOVE, 50)
        repeat(rows * 3) {
            y -= wheel.height / 9
            touch(android.view.MotionEvent.ACTION_MOVE, 100L * (it + 1))
        }
        touch(android.view.MotionEvent.ACTION_MOVE, 100L * rows * 3 + 400)
        touch(android.view.MotionEvent.ACTION_UP, 100L * rows * 3 + 500)
    }

    /** The detail page [detail] covers the page beneath, shows no words nothing sets, and its selected design's picture fills its card. */
    private fun assertShowsDesign(detail: app.alderix.result.ElteTiaDesignDetailFragment) {
        assertEquals(android.graphics.PixelFormat.OPAQUE, detail.requireView().background?.opacity)
        assertEquals(emptyList<String>(), shownTexts(detail.requireView()))
        fun card() = (detail.binding.list.findViewHolderForAdapterPosition(detail.detailAdapter.selectedPosition) as viewholder.DetailViewHolder?)?.binding
        waitFor { card()?.cardImage?.drawable is android.graphics.drawable.BitmapDrawable }
        val card = card()!!
        assertTrue(card.cardImage.drawable is android.graphics.drawable.BitmapDrawable)
        assertEquals(card.root.width to card.root.height, card.cardImage.width to card.cardImage.height)
    }

    /** What the credit server's answer leaves in the app: connected, with [balance] credits. */
    private fun creditServerAnswers(balance: Int) {
        CreditManager.getInstance().connectionState = ConnectionState.Connected
        CreditManager.getInstance().saveCreditResponse("{\"total_remain\": $balance}")
    }

    /**
     * The AI edit server's answer, stood in for past the network: once [answer] (a finished task's
     * JSON) is set, a session opens, its apply is taken and its task answers [answer], parsed as the
     * app parses it; before, the real exchange runs (the stand-in refuses the session).
     */
    @Implements(ai.effect.ImageSession::class, isInAndroidSdk = false)
    class EditServerAnswer {
        @RealObject lateinit var session: ai.effect.ImageSession
        @Implementation fun createSession(params: Map<String, String>) {
            if (answer == null) Shadow.directlyOn<Any?, ai.effect.ImageSession>(session, ai.effect.ImageSession::class.java, "createSession", ClassParameter.from(Map::class.java, params))
        }
        @Implementation fun prepareRequest() {}
        @Implementation fun start() {}

        @Implements(className = "ai.effect.ImageSession\$Companion", isInAndroidSdk = false)
        class Query {
            @Implementation fun queryStatus(task: ai.effect.ImageSession, withTask: Boolean): ai.effect.QueryStatusResponse =
                com.google.gson.Gson().fromJson(answer, ai.effect.QueryStatusResponse::class.java).also { task.latestResponse = it }
        }

        companion object {
            @Volatile var answer: String? = null
            /** A finished text task: my two titles and bodies. */
            const val MY_TEXTS = """{"status": "done", "results": [{"title": "Sourdough at sunrise", "body_text": "Baked in the old town"}, {"title": "Warm bread for the family", "body_text": "Come early, it goes fast"}]}"""
        }
    }

    /** The host's part: the surface of the player the page shows in [helper], as a device gives it. */
    private fun giveSurface(helper: View) = (UserRun.find(helper) { it is android.view.TextureView } as android.view.TextureView)
        .surfaceTextureListener!!.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(false), 1080, 1920)

    /** The item at [position] of [list], brought into view and tapped. */
    private fun tapItem(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    @Config(instrumentedPackages = ["ai.effect"], shadows = [EditServerAnswer::class, EditServerAnswer.Query::class])
    fun magicDesigner() = remoteConfig("ai_magic_designer_quota" to 3L) {
        EditServerAnswer.answer = null
        val home = UserRun.openHome()
        creditServerAnswers(0)
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_1))
        val screen = UserRun.follow<ElteTiaActivity>(home)
        val page = screen.supportFragmentManager.findFragmentById(R.id.eltetia_fragment_container) as ElteTiaDescribeFragment
        val fm = page.parentFragmentManager
        // The form shows no word no code sets: of the layout's labels, only the ratio row's All.
        fun labels() = shownTexts(page.requireView()).filter { it in listOf("Name", "See all", "All", "First", "Second", "Third", "5 stars", "4 stars", "3 stars", "Fourth", "Warning", "Select") }
        assertEquals(listOf("All"), labels())
        // No information about the business: nothing is sent.
        page.binding.creditButton.performClick()
        idle()
        assertTrue(fm.fragments.none { it is NotEnoughCreditDialog || it is ElteTiaTemplateFragment })
        // The information row, left, shows its own hint again.
        page.binding.rowFour.inputEditText.requestFocus()
        page.binding.rowFive.inputEditText.requestFocus()
        assertEquals(page.getString(R.string.ai_magic_designer_description_information_hint2), page.binding.rowFour.inputEditText.hint)
        // Information and keywords typed: a fresh user has no credits.
        page.binding.rowFive.inputEditText.setText("A bakery in the old town selling sourdough bread")
        page.binding.rowFour.inputEditText.setText("fresh, warm, family")
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given (the balance the credit server answers), my photo picked: the generating
        // page opens in the screen's dialog container with the user's information.
        creditServerAnswers(40)
        page.binding.statusRow.uploadRow.uploadButton.performClick()
        pickPhoto(screen, UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "loaf.jpg", android.graphics.Color.YELLOW))
        assertEquals(listOf("All"), labels())
        page.binding.creditButton.performClick()
        idle()
        val templates = fm.fragments.first { it is ElteTiaTemplateFragment && it.id == R.id.dialogContainer } as ElteTiaTemplateFragment
        assertTrue(shownTexts(screen.window.decorView).any { it.contains("A bakery in the old town") })
        // The page downloads the magic designer's templates from the content stand-in, then opens
        // the text session for the designs' texts: the stand-in refuses it (it cannot read the
        // wrapped key), so the page says it could not load and lists no design.
        val failed = screen.getString(R.string.dispatch_listener_dialog)
        waitFor { shownTexts(screen.window.decorView).contains(failed) }
        assertTrue(app.background.RenvaVanCache.appDir.list()!!.toList().containsAll(listOf("Shop 9x16", "Shop 16x9")))
        assertEquals(listOf("POST /txt/effect"), AIEffectRoutes.received.map { it.method + " " + it.path })
        assertTrue(shownTexts(screen.window.decorView).contains(failed))
        assertEquals(0, templates.binding.recyclerTertiary.adapter!!.itemCount)
        // The server's answer, my two titles and bodies; a language tapped loads the page again:
        // both designs are listed, each with its picture and a project holding my texts.
        EditServerAnswer.answer = EditServerAnswer.MY_TEXTS
        giveSurface(screen.findViewById(R.id.thumbnailHelperView))
        tapText(templates.binding.recyclerSecondary, "English")
        val designs = templates.templateRepository()
        waitFor { designs.projectItems.size == 2 && designs.results.value!!.all { it.imagePath.isNotEmpty() } }
        val cards = designs.results.value!!
        assertEquals(setOf("Shop 9x16", "Shop 16x9"), cards.map { it.templateId }.toSet())
        assertTrue(cards.all { java.io.File(it.imagePath).length() > 0 })
        val written = cards.map { card -> (2..3).map { (designs.projectItems[card.templatePath]!!.project.getClip(it, 0).timelineClip as com.torletro.cheetah.movie.TextClip).text.replace('\n', ' ') } }
        assertTrue(written.toString(), written.all { (title, body) -> title in listOf("Sourdough at sunrise", "Warm bread for the family") && body in listOf("Baked in the old town", "Come early, it goes fast") })
        assertEquals(2, templates.binding.recyclerTertiary.adapter!!.itemCount)
        // A tap on the second design opens its detail page over the list, on that design.
        tapItem(templates.binding.recyclerTertiary, 1)
        val detail = fm.findFragmentById(R.id.ad_space) as app.alderix.result.ElteTiaDesignDetailFragment
        assertTrue(detail.isVisible && templates.isHidden)
        assertEquals(cards, detail.detailAdapter.currentList)
        assertEquals(cards[1].templatePath, detail.detailAdapter.currentList[detail.detailAdapter.selectedPosition].templatePath)
        assertShowsDesign(detail)
    }

    /** The texts the latest dialog shows (the app's message dialogs are plain Dialogs). */
    private fun dialogTexts(): List<String> =
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { shownTexts(it) } ?: emptyList()

    @Test
    fun enhance() {
        val home = UserRun.openHome()
        val photo = UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "shop.jpg", android.graphics.Color.GREEN)
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_enhance))
        // No photo picked: nothing opens after the picker.
        val host = org.robolectric.Shadows.shadowOf(home)
        host.receiveResult(host.nextStartedActivityForResult.intent, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(com.torletro.videoaddesigner.activity.ClipSelectionActivity::class.java.name, host.nextStartedActivity.component!!.className)
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_enhance))
        pickPhoto(home, photo)
        val screen = UserRun.follow<com.torletro.videoaddesigner.elmeto.ElmeToActivity>(home)
        // The enhance has no credit check and no out-of-credits case (its session carries no
        // consumption and no count of tries is kept): a user without a subscription is offered
        // the try for free (or the upgrade); trying sends the photo.
        val offer = screen.supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment } as com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment
        assertTrue(offer.binding.countText.isShown)
        offer.binding.statusText.performClick()
        val failed = { screen.supportFragmentManager.fragments.firstOrNull { it is com.torletro.videoaddesigner.ui.widget.MessageDialogFragment } as com.torletro.videoaddesigner.ui.widget.MessageDialogFragment? }
        waitFor { failed() != null }
        // The enhance server said it is not busy, then refused the session (it cannot read the wrapped key).
        assertEquals(listOf("GET /fres/effect/busy", "POST /fres/effect"), AIEffectRoutes.received.map { it.method + " " + it.path })
        // The session names the user's photo (its compressed copy); the failed enhance's message shows.
        assertEquals("enhance_shop.jpg", AIEffectRoutes.received[1].fields["filename"])
        assertEquals(screen.getString(R.string.ks_msg_ai_enhance_failed), failed()!!.message)
        // A second photo. The stand-in refuses sessions: the run's own requests are stopped as it
        // starts (its cancel) and the server's answer (the enhanced photo, a file of the user's) is
        // handed in at the run's collector. Its progress shows, then the photo comes and the
        // progress goes; Compare shows the two photos.
        val second = UserRun.photo(photo.parentFile!!, "cafe.jpg", android.graphics.Color.BLUE)
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_enhance))
        pickPhoto(home, second)
        val again = UserRun.follow<com.torletro.videoaddesigner.elmeto.ElmeToActivity>(home)
        val fm = again.supportFragmentManager
        (fm.fragments.first { it is com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment } as com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment).binding.statusText.performClick()
        fm.executePendingTransactions()
        val progress = fm.fragments.first { it is com.torletro.videoaddesigner.elmeto.fragment.ElmeToProgressDialogFragment }
        // The run stopped as it starts: the requests it was already sending end here, not in a later step or test.
        fun stop(page: androidx.fragment.app.Fragment) = androidx.lifecycle.ViewModelProvider(page)[app.elmeto.ElmeToViewModel::class.java].apply {
            cancel()
            kotlinx.coroutines.runBlocking { viewModelScope.coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.join() } }
        }
        val run = stop(progress)
        fun answer(step: Float, enhanced: java.io.File?) = kotlinx.coroutines.runBlocking {
            app.elmeto.ProgressCollector(run).emit(app.elmeto.ElmeToViewModel.ElmeToProgressResult(step, false, null, second, enhanced))
        }.also { idle() }
        answer(43f, null)
        // The progress reads on its card, in the screen's middle: the bar at 43 and its percentage, with the word of
        // its button and no other.
        val page = (progress as androidx.fragment.app.DialogFragment).requireDialog().window!!.decorView
        val (card, bar, percent) = listOf(R.id.blur_preview_card_view, R.id.loading, R.id.progress_text).map { page.findViewById<View>(it) }
        assertTrue(listOf(bar, percent).all { it.isShown && box(card).contains(box(it)) } && box(card).contains(page.width / 2, page.height / 2))
        assertEquals(43 to false, (bar as android.widget.ProgressBar).progress to bar.isIndeterminate)
        assertEquals(listOf("43%", "Back"), shownTexts(page))
        // A tap on the card away from Back leaves the enhance running; its photo comes as before.
        kit.tap(card, card.width / 8f, card.height / 8f)
        assertTrue(progress.isAdded)
        val enhanced = UserRun.photo(java.io.File(run.uploadPath), "cafe_enhanced.jpg", android.graphics.Color.YELLOW).readBytes()
        answer(88f, java.io.File(run.uploadPath, "cafe_enhanced.jpg"))
        assertFalse(progress.isAdded)
        assertTrue(enhanced.contentEquals(again.resultFile!!.readBytes()))
        again.findViewById<View>(R.id.common_card_title).performClick()
        idle()
        val compare = fm.findFragmentByTag(com.torletro.videoaddesigner.elmeto.ElmeToCompare.TAG)!!.requireView() as com.torletro.videoaddesigner.util.beforeAfterView.BeforeAfterComposeView
        assertTrue(compare.isShown && compare.width > 0)
        assertEquals(listOf(true, false), listOf(compare.beforeImage!!, compare.afterImage!!).map { android.graphics.Color.blue(it.getPixel(5, 5)) > 200 })
        // Once more: a tap on the backdrop around the card (the progress page laid out) closes the page.
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_enhance))
        pickPhoto(home, second)
        val third = UserRun.follow<com.torletro.videoaddesigner.elmeto.ElmeToActivity>(home).supportFragmentManager
        (third.fragments.first { it is com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment } as com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment).binding.statusText.performClick()
        third.executePendingTransactions()
        val closing = third.fragments.first { it is com.torletro.videoaddesigner.elmeto.fragment.ElmeToProgressDialogFragment } as androidx.fragment.app.DialogFragment
        stop(closing)
        idle()
        kit.tap(closing.requireDialog().window!!.decorView, 5f, 5f)
        assertFalse(closing.isAdded)
    }

    /** Offline, Enhance tells so and sends nothing. */
    @Test
    fun enhanceOfflineSendsNothing() {
        val home = UserRun.openHome()
        val photo = UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "shop.jpg", android.graphics.Color.GREEN)
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_enhance))
        pickPhoto(home, photo)
        val screen = UserRun.follow<com.torletro.videoaddesigner.elmeto.ElmeToActivity>(home)
        org.robolectric.Shadows.shadowOf(screen.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        (screen.supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment } as com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment).binding.statusText.performClick()
        val told = { screen.supportFragmentManager.fragments.firstOrNull { it is com.torletro.videoaddesigner.ui.widget.MessageDialogFragment } as com.torletro.videoaddesigner.ui.widget.MessageDialogFragment? }
        UserRun.settle(30) { AIEffectRoutes.received.isNotEmpty() }
        assertEquals(screen.getString(2131756971), told()!!.message)
        assertEquals(emptyList<String>(), AIEffectRoutes.received.map { it.path })
    }

    /** On a phone's screen (360x780dp): the default 470dp screen leaves the page's style row no height. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    fun imageToVideo() {
        val home = UserRun.openHome()
        val photo = UserRun.photo(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "cake.jpg", android.graphics.Color.YELLOW)
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_image_to_video))
        val screen = UserRun.follow<com.torletro.videoaddesigner.quaverio.QuaveRioActivity>(home)
        // Its intro shows no word that no code sets.
        screen.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment>().single().let { assertEquals(emptySet<String>(), shownTexts(it.requireView()).intersect(setOf("Video", "Details"))) }
        // No photo yet: generate is off.
        assertFalse(screen.binding.creditButton.isEnabled)
        // The style row: "My prompts" and my two styles from the content service, each a card
        // of its own in the row, its name drawn apart from what lies under it; a finger on a style puts
        // its prompt into the page.
        run {
            val row = screen.binding.recyclerView
            waitFor { row.childCount == 3 }
            val cards = (0 until row.childCount).map { row.getChildViewHolder(row.getChildAt(it)) as com.torletro.videoaddesigner.quaverio.adapter.QuaveRioPromptAdapter.PromptViewHolder }
            assertEquals(listOf(screen.getString(R.string.my_prompt_tab), "Candle glow", "Drifting petals"), cards.flatMap { shownTexts(it.itemView) })
            val drawn = android.graphics.Bitmap.createBitmap(row.rootView.width, row.rootView.height, android.graphics.Bitmap.Config.ARGB_8888).also { row.rootView.draw(android.graphics.Canvas(it)) }
            fun far(a: Int, b: Int) = listOf(16, 8, 0).sumOf { Math.abs((a shr it and 255) - (b shr it and 255)) }
            for (card in cards) {
                val name = box(card.binding.title)
                assertTrue(!box(card.itemView).isEmpty && box(row).contains(box(card.itemView)) && box(card.itemView).contains(name))
                val text = card.binding.title.currentTextColor
                val nearest = (name.left until name.right).minOf { x -> (name.top until name.bottom).minOf { y -> far(drawn.getPixel(x, y), text) } }
                assertTrue(nearest < 90 && far(drawn.getPixel(name.left + 1, name.top + 1), text) > 200)
            }
            assertTrue(cards.zipWithNext().all { (a, b) -> box(b.itemView).left >= box(a.itemView).right })
            kit.tap(cards[2].itemView)
            waitFor { screen.formState.userPrompt == "Rose petals drift down around the cake in a soft breeze" }
            assertEquals("Rose petals drift down around the cake in a soft breeze", screen.formState.userPrompt)
        }
        // Each sample photo, tapped, becomes the source: the preview shows it.
        val panel = screen.binding.includedPanel
        for (sample in listOf(panel.sampleImageOne, panel.sampleImageTwo, panel.sampleImageThree)) {
            waitFor { sample.drawable != null }
            val shown = { screen.binding.imageThree.isShown && colour(screen.binding.imageThree).zip(colour(sample)).all { (a, b) -> kotlin.math.abs(a - b) < 8 } }
            kit.tap(sample)
            waitFor(shown)
            assertTrue(shown())
        }
        screen.binding.includedPanel.selectButton.performClick()
        pickPhoto(screen, photo)
        // The photo picked: generate is on, at the credit server's price (3 credits a second, 5 s).
        assertTrue(screen.binding.creditButton.isEnabled)
        assertTrue(shownTexts(screen.binding.creditButton).contains("15"))
        // The preview's change button opens the picker again.
        kit.tap(screen.binding.imageTwo)
        pickPhoto(screen, photo)
        // A fresh user, then one with credits given: the photo's safety check comes first; it opens
        // its session with the photo's size and the stand-in refuses it (it cannot read the wrapped
        // key): the progress goes and the failure's message shows. The credit check that follows a
        // passed check is not reached: no out-of-credits dialog, nothing spent.
        for (balance in listOf(0, 40)) {
            creditServerAnswers(balance)
            AIEffectRoutes.received.clear()
            val before = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            screen.binding.creditButton.performClick()
            waitFor { AIEffectRoutes.received.isNotEmpty() && org.robolectric.shadows.ShadowDialog.getLatestDialog() !== before }
            assertEquals("POST /photo/effect", AIEffectRoutes.received.single().let { it.method + " " + it.path })
            assertEquals(screen.formState.resizedFile!!.length().toString(), AIEffectRoutes.received[0].fields["filesize"])
            assertFalse(screen.binding.frameContainer.isShown)
            assertTrue(dialogTexts().contains(screen.getString(R.string.quave_rio_action_runnable_d)))
            assertTrue(screen.supportFragmentManager.fragments.none { it is NotEnoughCreditDialog })
            assertEquals(balance, CreditManager.getInstance().remainCredit.get())
        }
        // The chosen style's settings icon opens its panel, white over the whole page: the durations 5s and 10s
        // and the qualities Standard and Pro, each a card a finger chooses (drawn apart from the other), no word that
        // nothing sets. 10s and Standard, then Pro, applied there: generate on the style (the photo check's answers stood
        // in past the network, passed) sends the style's credit action, duration and prompt; the stand-in refuses it.
        creditServerAnswers(100)
        AIEffectRoutes.answer = java.util.function.Function { r -> when {
            r.method == "PUT" -> "{}"
            r.path.endsWith("/effect") -> "{\"s_id\": \"7\", \"media_info\": [{\"url\": \"${ai.effect.ImageSession.baseUrl()}${r.path}/upload\"}]}"
            !r.path.startsWith("/photo/") -> null
            r.method == "POST" -> "{\"task_id\": 5}"
            else -> "{\"status\": \"done\", \"results\": [{\"1\": {\"nsfw\": false}}]}"
        } }
        // The session request the generate sends, and its refusal: the progress gone and the stand-in's message shown.
        val sent = { AIEffectRoutes.received.toList().singleOrNull { it.method == "POST" && it.path.startsWith("/ext/effect/") } }
        val refused = { sent() != null && !screen.binding.frameContainer.isShown && "Unauthorized" in shownTexts(screen.window.decorView) }
        for ((pro, action) in listOf(false to "genvideo_1_sec_kling_2.5std_tmpl", true to "genvideo_1_sec_kling_2.5pro_tmpl")) {
            kit.tap((screen.binding.recyclerView.findViewHolderForAdapterPosition(2) as com.torletro.videoaddesigner.quaverio.adapter.QuaveRioPromptAdapter.PromptViewHolder).binding.icon)
            val settings = screen.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.quaverio.fragment.QuaveRioSettingFragment>().single()
            val choices = settings.binding.includedRow
            assertTrue(settings.requireView().background?.opacity == android.graphics.PixelFormat.OPAQUE && box(settings.requireView()) == box(screen.binding.root))
            assertEquals(listOf("Close", "Apply", "5s", "10s", "Standard", "Pro"), shownTexts(settings.requireView()))
            kit.tap(choices.otherDurationCard)
            kit.tap(if (pro) choices.nonStandardCard else choices.standardCard)
            val drawn = screen.window.decorView.let { d -> android.graphics.Bitmap.createBitmap(d.width, d.height, android.graphics.Bitmap.Config.ARGB_8888).also { d.draw(android.graphics.Canvas(it)) } }
            val fill = listOf(choices.duration5sCard, choices.otherDurationCard, choices.standardCard, choices.nonStandardCard).map { box(it).let { b -> drawn.getPixel(b.left + 8, b.centerY()) } }
            assertTrue(fill[0] != fill[1] && listOf(fill[0], fill[1]) == if (pro) fill.drop(2) else fill.drop(2).reversed())
            kit.tap(settings.binding.trailingIcon)
            waitFor { !settings.isAdded }
            assertTrue(shownTexts(screen.binding.creditButton).contains(if (pro) "60" else "30"))
            AIEffectRoutes.received.clear()
            screen.binding.creditButton.performClick()
            waitFor(refused)
            assertEquals(listOf(action, "10", "Rose petals drift down around the cake in a soft breeze"), listOf("actionId", "processingDuration", "userPrompt").map { sent()?.fields?.get(it) })
            // The session it opened named the photo as the other sessions do: a JSON object of its file name and size.
            val source = org.json.JSONArray(AIEffectRoutes.received.first { it.method == "POST" && it.path == "/ext/effect" }.fields["sources"]!!).getJSONObject(0)
            assertEquals(screen.formState.resizedFile!!.let { it.name to it.length() }, source.getString("filename") to source.getLong("filesize"))
            assertTrue("Unauthorized" in shownTexts(screen.window.decorView))
        }
        AIEffectRoutes.received.clear()
        // "My prompts" opens the prompt panel over the page, listing the user's two inspirations (their pictures);
        // a tap on the first chooses its model (Kling 2.5), whose durations show, the inspiration's 10 s chosen.
        fun openPanel(page: com.torletro.videoaddesigner.quaverio.QuaveRioActivity): com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment {
            waitFor { findText(page.window.decorView, page.getString(R.string.my_prompt_tab)) != null }
            tapText(page.window.decorView, page.getString(R.string.my_prompt_tab))
            val panel = page.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment>().single()
            val pictures = { (0 until panel.binding.itemList.childCount).map { colour(panel.binding.itemList.getChildAt(it)) } }
            waitFor { pictures() == listOf(listOf(0xE0, 0x8A, 0x3C), listOf(0x3C, 0x5A, 0xE0)) }
            assertEquals(listOf(listOf(0xE0, 0x8A, 0x3C), listOf(0x3C, 0x5A, 0xE0)), pictures())
            assertEquals(box(page.binding.root), box(panel.requireView()))
            kit.tap(panel.binding.itemList.getChildAt(0))
            val durations = panel.binding.quaveRioAiModelDurationOptions
            assertEquals(listOf("5s", "10s"), shownTexts(durations))
            assertEquals(listOf(false, true), (0 until durations.childCount).map { durations.getChildAt(it).isSelected })
            return panel
        }
        // With the photo picked, Apply closes the panel; generate asks the duration's price (3 credits a second). The photo's
        // check stood in for past the network (passed, as above): generate sends the chosen model, duration and prompt (my
        // typed one at 5 s, then the inspiration's at its 10 s), which the stand-in refuses, and its message shows.
        // Then a finger on the "Candle glow" card turns generate on, and generate sends the card's credit action
        // (Standard: the panel's Kling 2.5 has no other mode), the page's duration and the card's prompt; refused too.
        for ((typed, duration) in listOf("Sparklers burst above the cake" to "5", null to "10")) {
            val prompts = openPanel(screen)
            if (typed != null) { prompts.binding.headerBinding.inputEditText.setText(typed); kit.tap(prompts.binding.quaveRioAiModelDurationOptions.getChildAt(0)) }
            kit.tap(prompts.binding.backImage)
            waitFor { !prompts.isAdded }
            assertFalse(prompts.isAdded)
            assertTrue(shownTexts(screen.binding.creditButton).contains("${duration.toInt() * 3}"))
            AIEffectRoutes.received.clear()
            screen.binding.creditButton.performClick()
            waitFor(refused)
            assertEquals(listOf("kling-v2-5", duration, typed ?: "The cake turns slowly on its stand"), listOf("model", "processingDuration", "userPrompt").map { sent()!!.fields[it] })
            assertTrue("Unauthorized" in shownTexts(screen.window.decorView))
            kit.tap(screen.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView)
            assertTrue(screen.binding.creditButton.isEnabled)
            AIEffectRoutes.received.clear()
            kit.tap(screen.binding.creditButton)
            waitFor(refused)
            assertEquals(listOf("genvideo_1_sec_kling_2.5std_tmpl", duration, "The candles flicker and glow warmly as the camera slowly circles the cake"),
                listOf("actionId", "processingDuration", "userPrompt").map { sent()?.fields?.get(it) })
            assertTrue("Unauthorized" in shownTexts(screen.window.decorView))
        }
        // A fresh page, no photo: Apply keeps the panel, with its message.
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_image_to_video))
        val fresh = UserRun.follow<com.torletro.videoaddesigner.quaverio.QuaveRioActivity>(home)
        val empty = openPanel(fresh)
        empty.binding.backImage.performClick()
        val failed = fresh.getString(R.string.quave_rio_prompt_click_listener_view_text)
        waitFor { failed in shownTexts(fresh.window.decorView) }
        assertTrue(empty.isAdded && failed in shownTexts(fresh.window.decorView))
        // The panel's title control (My prompts) lists the prompt of the generate above, whose session was
        // created; with another prompt typed, its Use puts it back. Deleted there (Select, each row, Delete, confirmed),
        // none is kept: My prompts opens empty.
        fun myPrompts() = kit.tap(findText(empty.requireView(), fresh.getString(R.string.my_prompt_tab))!!).let {
            fresh.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment>().single() }
        fun rows(page: com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment) = (0 until page.binding.itemList.childCount)
            .map { page.binding.itemList.getChildViewHolder(page.binding.itemList.getChildAt(it)) as com.torletro.videoaddesigner.quaverio.adapter.QuaveRioMyPromptAdapter.MyPromptViewHolder }
        val generated = "The cake turns slowly on its stand"
        empty.binding.headerBinding.inputEditText.setText("Snow falls on the cake")
        val mine = myPrompts()
        waitFor { rows(mine).any { it.binding.valueText.text.toString() == generated } }
        kit.tap(rows(mine).single { it.binding.valueText.text.toString() == generated }.binding.noteText)
        assertEquals(listOf(false, generated), listOf(mine.isAdded, empty.binding.headerBinding.inputEditText.text.toString()))
        fun delete(page: com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment, picked: Iterable<Int>) {
            kit.tap(page.binding.footerText)
            // The rows are found after Select, whose redraw may bind the holders to other positions.
            picked.forEach { kit.tap(rows(page)[it].itemView) }
            kit.tap(page.binding.subtitleText)
            tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, fresh.getString(R.string.delete))
        }
        fun texts(page: com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment) = rows(page).map { shownTexts(it.itemView) }
        // Kept prompts made under one style card (its own and the panel's after it) share its guid; one of them
        // deleted, that row alone goes, from the open list and from My prompts opened again.
        val kept = myPrompts()
        waitFor { rows(kept).isNotEmpty() }
        val held = (kept.binding.itemList.adapter as com.torletro.videoaddesigner.quaverio.adapter.QuaveRioMyPromptAdapter).items
        val gone = held.indexOfFirst { it.prompt == "Sparklers burst above the cake" }
        val others = texts(kept).filterIndexed { i, _ -> i != gone }
        assertTrue(held.count { it.guid == held[gone].guid } > 1 && others.size == held.size - 1)
        delete(kept, listOf(gone))
        waitFor { texts(kept) == others }
        assertEquals(others, texts(kept))
        kit.tap(kept.binding.thumbImage)
        val left = myPrompts()
        waitFor { texts(left) == others }
        assertEquals(others, texts(left))
        delete(left, rows(left).indices)
        kit.tap(left.binding.thumbImage)
        val none = myPrompts()
        // The stored list loaded into the page's model (empty before and after the load alike).
        val loaded = { androidx.lifecycle.ViewModelProvider(none)[app.peltelin.QuaveRioMyPromptViewModel::class.java].prompts.value }
        waitFor { loaded() != null }
        assertTrue(!left.isAdded && none.isAdded && loaded() == emptyList<app.data.MyPromptItem>() && none.binding.itemList.adapter!!.itemCount == 0)
        fresh.finish()
        // Two sessions the server applied, stored as the screen stores them; the history from a tap
        // on the intro's button. The server's done answer (its video and still on the stand-in server)
        // stood in for where the poll keeps it (the polled session) and hands it on (the session
        // listeners), one session after the other: both are fetched into the session's folder; the
        // card is done and opens its preview.
        val sessions = listOf(41 to "Cake turning", 42 to "Cake rising").map { (id, name) -> app.data.SessionApplyResult(app.data.ServerErrorCode.ApplyEffect, null, System.currentTimeMillis(),
            ai.effect.EditServerSessionInfo(sId = id), photo.path, photo.path, app.data.MyPromptItem(displayName = name), app.data.QuaveRioSessionApplyEffectParams(), null) }
        app.data.QuaveRioPreferences().persistSessions(sessions)
        kit.tap(screen.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment>().single().binding.playImage)
        val live = UserRun.follow<com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity>(screen)
        val url = "https://editor.example/files/stock/videos/ocean-waves"
        val done = ai.effect.QueryStatusResponse(files = mutableListOf(ai.effect.ServerQueryFile(1, "a.mp4", false, 64, "$url.mp4"), ai.effect.ServerQueryFile(2, "a.png", false, 64, "$url.png")), status = "Done")
        val manager = com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
        for (session in sessions) {
            manager.sessionsById.getOrPut(session.sessionInfo.sId) { ai.effect.QuaveRioSession(session.sessionInfo) }.latestResponse = done
            manager.sessionList.toList().forEach { it.onSessionDone(session, done, "$url.mp4") }
            waitFor { kotlinx.coroutines.runBlocking { app.data.fetchSessions(app.data.QuaveRioPreferences()) }.single { it.sessionInfo.sId == session.sessionInfo.sId }.status == app.data.ServerErrorCode.Done }
        }
        val video = java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "image_to_video/41/41.mp4")
        org.junit.Assert.assertArrayEquals(java.io.File(StandInServer.DATA_DIR, "stock/videos/ocean-waves.mp4").readBytes(), video.readBytes())
        assertTrue(java.io.File(video.parentFile, "41.png").isFile)
        assertEquals("41", openCard(live, "Cake turning")?.getStringExtra("id"))
        // The history opened again: the stored sessions (Done) show, both cards at once, with their own words and no
        // other on the page but the toolbar's Select; a card opens as the live one did; its preview plays the fetched video.
        live.finish()
        val again = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity::class.java, live.intent).setup().get()
        val list = again.binding.itemList
        waitFor { list.adapter!!.itemCount == 2 }
        val cards = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as app.quaverio.holder.ArtworkViewHolder }
        assertEquals(listOf(true, true), cards.map { it.itemView.isShown && it.itemView.bottom <= list.height })
        assertEquals(setOf("Cake turning" to "00:05", "Cake rising" to "00:05"), cards.map { it.binding.subtitleText.text.toString() to it.binding.valueText.text.toString() }.toSet())
        assertEquals(listOf(again.getString(R.string.select)) + cards.flatMap { shownTexts(it.itemView) }, shownTexts(again.binding.rootView))
        // Selection mode (the toolbar's Select): the tapped card is chosen, its mark drawn apart from the other's; no placeholder word.
        kit.tap(again.binding.footerText)
        val (chosen, other) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as app.quaverio.holder.ArtworkViewHolder }
        kit.tap(chosen.binding.iconView)
        val marks = listOf(chosen, other).map { colour(it.binding.dividerView) }
        assertTrue(chosen.itemView.isSelected && marks[0] != marks[1])
        assertEquals(emptySet<String>(), shownTexts(again.binding.rootView).intersect(setOf("Done", "Create result")))
        // Out of selection mode, the toolbar's share opens the share sheet, with no placeholder word.
        kit.tap(again.binding.subtitleText)
        kit.tap(again.binding.iconImage)
        val sheet = again.supportFragmentManager.findFragmentByTag(com.torletro.videoaddesigner.shareTo.ExportShareFragment::class.java.simpleName)
        assertTrue(sheet?.isAdded == true && !shownTexts(sheet!!.requireView()).contains("Title"))
        // Its rows: one strip in the sheet's window, each with its size; with an app on the phone that
        // takes a shared video, a finger's tap on More opens the share chooser with the first card's video.
        val window = (sheet as com.torletro.videoaddesigner.shareTo.ExportShareFragment).requireDialog().window!!.decorView
        val rows = (0 until sheet.binding.recyclerView.childCount).map { sheet.binding.recyclerView.getChildAt(it) }
        val at = rows.map(::box)
        assertEquals(sheet.shareToAdapter.itemCount, rows.size)
        assertTrue(at.all { !it.isEmpty && it.top == at[0].top && it.right <= window.width && it.bottom <= window.height } && at.zipWithNext().all { (a, b) -> b.left > a.left })
        val app = android.content.ComponentName("com.example.messages", "com.example.messages.Share")
        org.robolectric.Shadows.shadowOf(again.packageManager).apply { addActivityIfNotPresent(app); addIntentFilterForActivity(app, android.content.IntentFilter(android.content.Intent.ACTION_SEND, "video/*")) }
        kit.tap(rows.single { shownTexts(it).contains(again.getString(R.string.more_title)) })
        val chooser = org.robolectric.Shadows.shadowOf(again).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser?.action)
        val shared = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!
        assertEquals(video.name, shared.lastPathSegment)
        org.junit.Assert.assertArrayEquals(video.readBytes(), again.contentResolver.openInputStream(shared)!!.use { it.readBytes() })
        val preview = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity::class.java, openCard(again, "Cake turning")).setup().get()
        waitFor { preview.binding.infoText.text.toString() == "Cake turning" && preview.videoPath != null }
        assertEquals("Cake turning", preview.binding.infoText.text.toString())
        assertEquals(video.path, org.robolectric.Shadows.shadowOf(preview.binding.videoView).videoURIString)
    }

    /** Image to template: the limit dialog shown, the device turned: the screen comes back with the dialog. */
    @Test
    fun theLimitDialogOutlivesATurnOfTheDevice() {
        val home = UserRun.openHome()
        val photo = productPhoto(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "menu.jpg", android.graphics.Color.CYAN)
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_7))
        val started = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        val screen = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.alderix.AldeRixActivity::class.java, started).setup()
        idle()
        val page = screen.get().supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.alderix.DescriptionFragment } as com.torletro.videoaddesigner.alderix.DescriptionFragment
        page.binding.sceneInfo.uploadRow.uploadButton.performClick()
        pickPhoto(screen.get(), photo)
        page.binding.actionButton.performClick()
        idle()
        fun dialogText() = screen.get().supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment>().single().requireView().let { shownTexts(it) }
        val shown = dialogText()
        screen.configurationChange(android.content.res.Configuration(screen.get().resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        idle()
        assertEquals(shown, dialogText())
    }

    /** A tap on the card named [name] of the image-to-video [history], shown done (its length): what it started. */
    private fun openCard(history: com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity, name: String): android.content.Intent? {
        val card = kit.rows(history.binding.itemList).map { it as app.quaverio.holder.ArtworkViewHolder }.single { it.binding.subtitleText.text.toString() == name }
        assertEquals("00:05", card.binding.valueText.text.toString())
        card.itemView.performClick()
        return org.robolectric.Shadows.shadowOf(history).nextStartedActivity
    }

    /** Natively drawn: the result page shows the photo through ImageView.setImageURI (ImageDecoder). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = ["ai.effect"], shadows = [EditServerAnswer::class, EditServerAnswer.Query::class])
    fun imageToTemplate() {
        EditServerAnswer.answer = null
        val home = UserRun.openHome()
        val photo = productPhoto(java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "Pictures"), "menu.jpg", android.graphics.Color.CYAN)
        fun open() = tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_7)).let { UserRun.follow<com.torletro.videoaddesigner.alderix.AldeRixActivity>(home) }
        val first = open()
        val firstPage = first.supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.alderix.DescriptionFragment } as com.torletro.videoaddesigner.alderix.DescriptionFragment
        // No photo: generate opens nothing.
        firstPage.binding.actionButton.performClick()
        idle()
        assertTrue(first.supportFragmentManager.fragments.none { it is com.torletro.videoaddesigner.alderix.AldeRixResultFragment || it is com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment })
        // The user's photo picked: a fresh user has no quota (remote config's is 0), the limit dialog.
        firstPage.binding.sceneInfo.uploadRow.uploadButton.performClick()
        pickPhoto(first, photo)
        firstPage.binding.actionButton.performClick()
        idle()
        assertTrue(first.supportFragmentManager.fragments.any { it is com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment })
        assertTrue(first.supportFragmentManager.fragments.none { it is com.torletro.videoaddesigner.alderix.AldeRixResultFragment })
        first.finish()
        // The quota remote config gives (read as the screen opens), the screen opened again: the
        // result page opens on the user's photo.
        remoteConfig("image_to_template_quota" to 3L) {
            val screen = open()
            val fm = screen.supportFragmentManager
            val page = fm.fragments.first { it is com.torletro.videoaddesigner.alderix.DescriptionFragment } as com.torletro.videoaddesigner.alderix.DescriptionFragment
            page.binding.sceneInfo.uploadRow.uploadButton.performClick()
            pickPhoto(screen, photo)
            page.binding.actionButton.performClick()
            idle()
            val result = fm.fragments.first { it is com.torletro.videoaddesigner.alderix.AldeRixResultFragment } as com.torletro.videoaddesigner.alderix.AldeRixResultFragment
            assertTrue(result.binding.sourceImage.isShown)
            assertTrue(app.background.AldeRixManager.currentImage.imageUri!!.path!!.endsWith("menu.jpg"))
            // The designs the server lists are downloaded; those of the photo's ratio (portrait) are used.
            // The photo goes to the cutout step, then its cutout to the photo-to-text step: the
            // stand-in refuses both sessions (the cutout is made on the device), so no text.
            waitFor { result.sourceItems.isNotEmpty() && result.binding.actionButton.isEnabled }
            assertEquals(listOf("Shop 9x16"), result.sourceItems.map { java.io.File(it as String).name })
            assertEquals(List(2) { "POST /photo/effect" }, AIEffectRoutes.received.map { it.method + " " + it.path })
            val (cutoutOf, textOf) = AIEffectRoutes.received.map { it.fields["filename"]!! }
            assertTrue(cutoutOf.endsWith("menu.jpg"))
            assertEquals(java.io.File(app.background.AldeRixManager.currentImage.processedUri!!.path!!).name, textOf)
            assertEquals(null, app.background.AldeRixManager.currentImage.information)
            // Generate: a batch of them goes to the generation, whose session the stand-in refuses; the
            // page shows no designs, generate is on again and the quota is not spent.
            result.binding.actionButton.performClick()
            waitFor { AIEffectRoutes.received.size > 2 && result.binding.actionButton.isEnabled }
            assertEquals("POST /txt/effect", AIEffectRoutes.received[2].let { it.method + " " + it.path })
            assertEquals(List(8) { "Shop 9x16" }, result.generatorViewModel.pendingTemplates.map { java.io.File(it as String).name })
            assertEquals(0, result.telreNorResultAdapter.itemCount)
            assertEquals(3L, androidx.lifecycle.ViewModelProvider(screen)[app.quota.QuotaViewModel::class.java].quota.value)
            // The server's answer, my titles and bodies, stood in for past the network; generate
            // again: the batch's designs are listed, each with its picture, and a tap opens one.
            EditServerAnswer.answer = EditServerAnswer.MY_TEXTS
            result.binding.actionButton.performClick()
            idle()
            giveSurface(screen.binding.thumbnailHelperView)
            val designs = result.generatorViewModel.results
            waitFor { designs.value!!.size == 8 && designs.value!!.all { it.imagePath.isNotEmpty() } && result.binding.actionButton.isEnabled }
            assertEquals(List(8) { "Shop 9x16" }, designs.value!!.map { it.templateId })
            assertTrue(designs.value!!.all { java.io.File(it.imagePath).length() > 0 })
            assertEquals(8, result.telreNorResultAdapter.itemCount)
            // Each design holds the cutout of my photo (a file): its cyan subject, the grey backdrop cut away (transparent).
            designs.value!!.forEach { card ->
                val project = result.generatorViewModel.projectItems[card.templatePath]!!.project
                val pictures = (0 until com.torletro.cheetah.movie.MovieEdit.pipCount).flatMap { project.getClips(com.torletro.cheetah.movie.MovieEdit.getPipIndex(it)) }
                    .mapNotNull { ((it as com.torletro.cheetah.movie.MovieEffectClip).timelineClip as? com.torletro.cheetah.movie.TimelinePiPClip)?.filePath?.let { path -> android.graphics.BitmapFactory.decodeFile(path) } }
                fun near(pixel: Int, colour: Int) = listOf(16, 8, 0).all { Math.abs((colour shr it and 255) - (pixel shr it and 255)) < 40 }
                assertTrue(pictures.any { near(it.getPixel(it.width / 2, it.height / 2), android.graphics.Color.CYAN) && android.graphics.Color.alpha(it.getPixel(0, 0)) == 0 })
            }
            tapItem(result.binding.resultList, 2)
            val detail = fm.findFragmentById(R.id.content) as app.alderix.result.ElteTiaDesignDetailFragment
            assertTrue(detail.isVisible && result.isHidden)
            assertEquals(designs.value, detail.detailAdapter.currentList)
            assertShowsDesign(detail)
        }
    }

    /** The ratio the user chose stays chosen when the screen is made again (the phone turned). */
    @Test
    fun imageToTemplateKeepsTheChosenRatio() {
        val home = UserRun.openHome()
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_7))
        val run = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.alderix.AldeRixActivity::class.java, org.robolectric.Shadows.shadowOf(home).nextStartedActivity).setup()
        fun page() = run.get().supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.alderix.DescriptionFragment } as com.torletro.videoaddesigner.alderix.DescriptionFragment
        page().binding.detailHeader.actionButton.performClick()
        idle()
        val landscape = home.getString(R.string.image_to_template_aspect_ratio_landscape)
        tapText(page().binding.listView, landscape)
        run.recreate()
        idle()
        assertEquals(landscape, page().binding.detailHeader.valueText.text.toString())
    }

    /** The editor on a template of the user's two photos (home, the template's preview, continue). */
    private fun openEditor() = UserRun.openEditor(UserRun.template(
        """<Scene><Track><Clip Type="main" Src="a.jpg" Start="0" Stop="3000000"/></Track></Scene><Scene><Track><Clip Type="main" Src="b.jpg" Start="0" Stop="3000000"/></Track></Scene>""",
        com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio.TAR_9_16), com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio.TAR_9_16)

    /**
     * The AI text server's answer, stood in for past the network (AIZenvinoSessionCoroutine.execute: its session,
     * effect and polls): while [answers] holds a text, the next one is the rewrite of what the session was given
     * (kept in [sent]: text, way, tone, language); with none, the real exchange runs (the stand-in refuses the session).
     */
    @Implements(com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoSessionCoroutine::class, isInAndroidSdk = false)
    class TextServerAnswer {
        @RealObject private lateinit var real: com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoSessionCoroutine

        @Implementation
        fun execute(done: kotlin.coroutines.Continuation<app.zenvino.api.AIZenvinoResponse>): Any? {
            val answer = answers.poll() ?: try {
                return Shadow.directlyOn<Any?, com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoSessionCoroutine>(real,
                    com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoSessionCoroutine::class.java, "execute", ClassParameter.from(kotlin.coroutines.Continuation::class.java, done))
            } catch (e: RuntimeException) {
                throw if (e.javaClass == RuntimeException::class.java) e.cause ?: e else e
            }
            zenvino.AIZenvinoSession.run { sent.add(listOf(inputText, mode, tone, language)) }
            return app.zenvino.api.AIZenvinoResponse("Done", null, listOf(app.zenvino.api.AIZenvinoResponse.Choice(answer)))
        }

        companion object {
            val answers = java.util.concurrent.ConcurrentLinkedQueue<String>()
            val sent: MutableList<List<String>> = java.util.Collections.synchronizedList(ArrayList())
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp", shadows = [TextServerAnswer::class])
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aiText() {
        TextServerAnswer.answers.clear()
        TextServerAnswer.sent.clear()
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_text))
        val tool = editor.currentEditFragment as com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment
        val clip = tool.timelineUnit.timelineClip as com.torletro.cheetah.movie.TextClip
        /** The user's [words] typed on the text's edit page, then its AI text page. */
        fun aiPage(words: String): com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment {
            kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener_3))
            val edit = editor.supportFragmentManager.findFragmentById(R.id.compose) as com.torletro.videoaddesigner.toolfragment.textool.EditTextFragment
            edit.binding.included.searchInput.setText(words)
            idle()
            edit.binding.included.clearButton.performClick()
            idle()
            editor.onBackPressed()
            idle()
            kit.tapRow(editor, editor.getString(R.string.tool_item_click_listener))
            return editor.supportFragmentManager.findFragmentById(R.id.compose) as com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment
        }
        val page = aiPage("Handmade olive soap, 3 bars for 10 euros")
        val fm = editor.supportFragmentManager
        val screen = android.graphics.Rect(0, 0, editor.window.decorView.width, editor.window.decorView.height)
        fun reached(v: View) = v.isShown && box(v).let { screen.contains(it) && it.width() >= 40 * v.resources.displayMetrics.density && it.height() >= 40 * v.resources.displayMetrics.density }
        // The page: my text, the writing ways and Generate and Apply with their words, a close and a language control.
        assertTrue(page.binding.textEdit.input.isShown)
        assertEquals("Handmade olive soap, 3 bars for 10 euros", page.binding.textEdit.input.text.toString())
        val words = shownTexts(page.requireView())
        for (word in listOf(R.string.lbl_ai_text_expand, R.string.lbl_ai_text_summarize, R.string.lbl_ai_text_rephrase, R.string.lbl_ai_text_fun,
                R.string.lbl_ai_text_formal, R.string.ai_zenvino_credit_generate, R.string.store_check_detail_apply)) assertTrue(editor.getString(word), editor.getString(word) in words)
        assertTrue(reached(page.binding.badgeImage) && reached(page.binding.coverImage))
        // The language list: closed; the language control opens it, a language picked closes it.
        assertFalse(page.binding.itemList.isShown)
        kit.tap(page.binding.coverImage)
        assertTrue(page.binding.itemList.isShown)
        tapText(page.binding.itemList, editor.getString(R.string.ai_zenvino_fragment_15))
        assertFalse(page.binding.itemList.isShown)
        // No way of writing picked: generate stays off.
        assertFalse(page.binding.generateButton.isEnabled)
        kit.tap(page.binding.priceText)
        // A fresh user: remote config's daily quota is 0, the limit's message shows and nothing is sent.
        kit.tap(page.binding.generateButton)
        assertTrue(editor.getString(R.string.generate_template_message_no_quota) in shownTexts(page.requireView()))
        tapText(page.requireView(), editor.getString(R.string.lbl_not_now_button))
        assertFalse(page.binding.summaryLayout.isShown)
        assertTrue(AIEffectRoutes.received.isEmpty())
        // The quota remote config gives, the server's answers stood in: two Generates, Expand then Summarize, keep both.
        remoteConfig("ai_zenvino_quota" to 5L) {
            TextServerAnswer.answers.addAll(listOf("Three bars of handmade olive soap, only 10 euros", "Olive soap: 3 for 10 euros"))
            kit.tap(page.binding.generateButton)
            waitFor { page.resultAdapter!!.items.size == 1 && !page.binding.overlayView.isShown }
            kit.tap(page.binding.tagText)
            kit.tap(page.binding.generateButton)
            waitFor { TextServerAnswer.sent.size == 2 && !page.binding.overlayView.isShown }
        }
        val portuguese = app.zenvino.api.LanguageCode.ptBR.value
        assertEquals(listOf(listOf("Handmade olive soap, 3 bars for 10 euros", "expand", "", portuguese), listOf("Handmade olive soap, 3 bars for 10 euros", "summarize", "", portuguese)), TextServerAnswer.sent)
        fun shown() = (UserRun.find(page.binding.photoPager) { it is android.widget.EditText && it.isShown && box(it).let { r -> r.left >= 0 && r.right <= screen.right } } as TextView).text.toString()
        fun indicators() = page.binding.resultIndicatorContainer.let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filter { it.isShown }.map { it.isSelected } }
        assertEquals(2, page.binding.photoPager.adapter!!.itemCount)
        assertEquals("Olive soap: 3 for 10 euros", shown())
        assertEquals(listOf(true, false), indicators())
        assertTrue(reached(page.binding.leftMarker) && reached(page.binding.rightMarker))
        // The arrows move between them, the indicators follow; Apply applies the one shown.
        kit.tap(page.binding.rightMarker)
        waitFor { page.binding.photoPager.scrollState == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE }
        assertEquals("Three bars of handmade olive soap, only 10 euros", shown())
        assertEquals(listOf(false, true), indicators())
        kit.tap(page.binding.leftMarker)
        waitFor { page.binding.photoPager.scrollState == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE }
        assertEquals("Olive soap: 3 for 10 euros", shown())
        kit.tap(page.binding.rightMarker)
        waitFor { page.binding.photoPager.scrollState == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE }
        kit.tap(page.binding.replaceButton)
        assertEquals("Three bars of handmade olive soap, only 10 euros", clip.text)
        // The close control closes the page.
        kit.tap(page.binding.badgeImage)
        assertFalse(page.isAdded)

        // My other text: a failed try (no answer stood in); OK closes the message.
        val again = aiPage("Lavender soap made in Porto")
        assertEquals("Lavender soap made in Porto", again.binding.textEdit.input.text.toString())
        kit.tap(again.binding.sellerText)
        remoteConfig("ai_zenvino_quota" to 5L) {
            kit.tap(again.binding.generateButton)
            waitFor { AIEffectRoutes.received.isNotEmpty() && fm.fragments.any { it is com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog } }
        }
        // The stand-in refused the session (it cannot read the wrapped key), so the typed text the
        // generate step gave the session (its input_text, sent once a session is open) went no
        // further: the app's network error shows.
        assertEquals("POST /txt/effect", AIEffectRoutes.received.single().let { it.method + " " + it.path })
        assertEquals("Lavender soap made in Porto", again.inputText)
        val failed = fm.fragments.single { it is com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog } as com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
        assertEquals(editor.getString(R.string.clipselection_error_network_message), failed.binding.captionLabel.text.toString())
        kit.tap(failed.binding.nameLabel)
        fm.executePendingTransactions()
        assertTrue(fm.fragments.none { it is com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog })
        assertEquals("Lavender soap made in Porto", clip.text)
    }

    /** Runs [block] with [values] as remote config's (the values its fetch would give). */
    private fun remoteConfig(vararg values: Pair<String, Any>, block: () -> Unit) {
        val config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        assertTrue(config.setDefaultsAsync(mapOf(*values)).isComplete)
        try {
            block()
        } finally {
            config.setDefaultsAsync(emptyMap())
        }
    }

    /** The user picks [photo] in the media picker that [screen] opened. */
    private fun pickPhoto(screen: android.app.Activity, photo: java.io.File) {
        val request = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(com.torletro.videoaddesigner.activity.ClipSelectionActivity::class.java.name, request.component!!.className)
        org.robolectric.Shadows.shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_OK, android.content.Intent()
            .putExtra("com.torletro.vad.CLIP_SOURCE_INFO", app.background.SourceInfo().apply {
                path = photo.path
                uri = android.net.Uri.fromFile(photo).toString()
                isPhoto = true
                mimeType = "image/jpeg"
                width = 64
                height = 48
            }))
        idle()
    }

    @Test
    fun productOnModel() {
        val home = UserRun.openHome()
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_product_modeling))
        val screen = UserRun.follow<talvonix.ui.GMSSceneEdActivity>(home)
        val page = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as talvonix.ui.ModelInputFragment
        val fm = screen.supportFragmentManager
        val photos = java.io.File(screen.cacheDir, "my photos")
        // No model and no product: nothing is asked.
        page.generateButton.performClick()
        idle()
        assertTrue(fm.fragments.none { it is NotEnoughCreditDialog })
        assertTrue(AIEffectRoutes.received.isEmpty())
        // The user's model photo and two product photos.
        kit.rows(page.requireView().findViewById(R.id.talvonix_models))[0].itemView.performClick()
        idle()
        pickPhoto(screen, UserRun.photo(photos, "me.jpg", android.graphics.Color.GRAY))
        for (product in listOf("handbag.jpg", "sunglasses.jpg")) {
            page.requireView().findViewById<View>(R.id.talvonix_add_product).performClick()
            pickPhoto(screen, UserRun.photo(photos, product, android.graphics.Color.RED))
        }
        assertTrue(page.generateButton.isEnabled)
        // A fresh user has no credits.
        page.generateButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given: the session asks for the model and both products; the stand-in refuses it
        // and the preview shows both results failed.
        creditServerAnswers(40)
        page.generateButton.performClick()
        waitFor { AIEffectRoutes.received.any { it.path == "/ext/effect" } }
        val session = AIEffectRoutes.received.first { it.path == "/ext/effect" }.fields["sources"]!!
        assertTrue(session, listOf("me.jpg", "handbag.jpg", "sunglasses.jpg").all { session.contains(it) })
        // Before it, each photo's NSFW probe asked for a session of its own, naming the photo as the
        // session does: a JSON object of its file name and size.
        val probed = AIEffectRoutes.received.filter { it.method == "POST" && it.path == "/photo/effect" }
            .map { org.json.JSONArray(it.fields["sources"]!!).getJSONObject(0).let { o -> o.getString("filename") to o.getLong("filesize") } }
        assertEquals(org.json.JSONArray(session).let { all -> (0 until all.length()).map { all.getJSONObject(it).let { o -> o.getString("filename") to o.getLong("filesize") } } }.toSet(), probed.toSet())
        val preview = fm.findFragmentById(R.id.fragment_container) as talvonix.ui.PreviewFragment
        val results = androidx.lifecycle.ViewModelProvider(screen)[talvonix.AiModelingViewModel::class.java].results
        waitFor { results.value!!.all { it.status == talvonix.ImageSlot.ResultStatus.ERROR } }
        assertEquals(2, results.value!!.count { it.status == talvonix.ImageSlot.ResultStatus.ERROR })
        assertFalse(preview.binding!!.secondContainer.isEnabled)
        // The server's answer for the first product stood in for: its result file (the user's own
        // picture at a file address), copied and put in its slot as the session's task does.
        val made = UserRun.photo(photos, "bag on me.jpg", android.graphics.Color.CYAN)
        val model = androidx.lifecycle.ViewModelProvider(screen)[talvonix.AiModelingViewModel::class.java]
        val copy = kotlinx.coroutines.runBlocking { model.copyResults(listOf(ai.effect.ServerQueryFile(1, made.name, false, made.length().toInt(), made.toURI().toString()))) }.single().url
        model.updateItem(0, talvonix.SlotTransform(copy, 1))
        waitFor { preview.binding!!.firstContainer.isEnabled }
        // Edit: the editor opens on a new project holding the result, and stays open.
        preview.binding!!.firstContainer.performClick()
        waitFor { org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity()?.component?.className == com.torletro.videoaddesigner.activity.VADEditActivity::class.java.name }
        val editor = UserRun.startEditor(org.robolectric.Shadows.shadowOf(screen).nextStartedActivity)
        assertFalse(editor.isFinishing)
        val scene = editor.sceneEditor.buildSceneItem(0, false, false)
        assertEquals(listOf(copy), scene.subItemIndexSet.map { (scene.getSubItem(it, 0).timelineClip as com.torletro.cheetah.movie.TimelinePiPClip).filePath })
        UserRun.closeEditors()
    }

    @Test
    fun tryOn() {
        val home = UserRun.openHome()
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_try_on))
        val screen = UserRun.follow<com.torletro.videoaddesigner.bratevex.BrateVexActivity>(home)
        val fm = screen.supportFragmentManager
        val host = fm.findFragmentById(R.id.fragment_container)!!
        val tabs = host.childFragmentManager.fragments.first { it is bratevex.ui.TryOnTabsFragment } as bratevex.ui.TryOnTabsFragment
        val generate = tabs.requireView().findViewById<View>(R.id.bratevex_generate)
        val dialogs = tabs.parentFragmentManager
        val photos = java.io.File(screen.cacheDir, "my photos")
        // No model and no clothes: nothing is asked.
        generate.performClick()
        idle()
        assertTrue(dialogs.fragments.none { it is NotEnoughCreditDialog })
        assertTrue(AIEffectRoutes.received.isEmpty())
        // Two clothing items on the first tab, then the user's own model on the models tab.
        for (item in listOf("jacket.jpg", "skirt.jpg")) {
            kit.rows(tabs.childFragmentManager.fragments.first { it is bratevex.ui.TryOnPhotosFragment }.requireView() as RecyclerView)[0].itemView.performClick()
            idle()
            pickPhoto(screen, UserRun.photo(photos, item, android.graphics.Color.BLUE))
        }
        val tabBar = tabs.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        tabBar.getTabAt(2)!!.view.performClick()
        idle()
        val models = tabs.childFragmentManager.fragments.first { it is bratevex.ui.YourModelsFragment }.requireView() as RecyclerView
        kit.rows(models)[0].itemView.performClick()
        idle()
        pickPhoto(screen, UserRun.photo(photos, "me.jpg", android.graphics.Color.GRAY))
        // A fresh user has no credits.
        generate.performClick()
        idle()
        assertNotNull(dialogs.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given: the session asks for the model and both clothes; the stand-in refuses it
        // and the result page shows the failed result with its actions off.
        creditServerAnswers(40)
        generate.performClick()
        waitFor { AIEffectRoutes.received.any { it.path == "/ext/effect" } }
        val session = AIEffectRoutes.received.first { it.path == "/ext/effect" }.fields["sources"]!!
        assertTrue(session, listOf("me.jpg", "jacket.jpg", "skirt.jpg").all { session.contains(it) })
        val results = androidx.lifecycle.ViewModelProvider(screen)[bratevex.viewmodel.BrateVexViewModel::class.java].generatedResultsLive
        waitFor { results.value!!.isNotEmpty() }
        val page = fm.findFragmentById(R.id.fragment_container) as bratevex.ui.TryOnResultsFragment
        assertTrue(results.value!!.single().isError)
        assertEquals(0.4f, page.binding!!.middlePanel.alpha)
        // The page shows its panels, and the failure: the stand-in's refusal.
        assertTrue(listOf(page.binding!!.topPanel, page.binding!!.middlePanel).all { it.isShown && it.width > 0 && it.height > 0 })
        assertEquals("Unauthorized", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** A photo of a product (a square of [product]) on a grey backdrop, as the user took it. */
    private fun productPhoto(dir: java.io.File, name: String, product: Int): java.io.File {
        val bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(android.graphics.Color.GRAY)
        android.graphics.Canvas(bitmap).drawRect(24f, 16f, 40f, 32f, android.graphics.Paint().apply { color = product })
        val file = java.io.File(dir, name).apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /**
     * The product background tools: a tool's picker closed empty opens nothing; a picked photo opens
     * the screen for that tool, which cuts the product out and puts it on what the tool names. The
     * cutout asks no credits: its session (/photo/effect, naming the user's photo) is sent as the
     * screen opens, the stand-in refuses it and the on-device segmentation does the cutout; remove,
     * blur and white need nothing more. The AI background's generate button waits for a style,
     * stops at the credit check, then sends the composed picture and the chosen style (the custom
     * style's keywords or prompt) to the stand-in; answered (ServerAnswer), its pictures show and
     * the preview saves, shares, edits and uses them.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(shadows = [ServerAnswer::class])
    fun productBackground() {
        val home = UserRun.openHome()
        openFeatureTab(home, "product_image")
        val shadow = org.robolectric.Shadows.shadowOf(home)
        val photos = java.io.File(home.cacheDir, "my photos")
        // The white background tool: the picker is closed without a photo, and nothing opens.
        tapText(home.window.decorView, home.getString(R.string.background_adapter_3))
        val cancelled = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(cancelled, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(cancelled, shadow.nextStartedActivity)
        assertEquals(null, shadow.nextStartedActivity)
        /** The tool [label] opened on [photo]: its screen once the cutout is shown, and what its card shows. */
        fun open(label: Int, photo: java.io.File): Pair<com.torletro.videoaddesigner.dorvarix.DorvaRixActivity, android.graphics.Bitmap> {
            tapText(home.window.decorView, home.getString(label))
            pickPhoto(home, photo)
            val screen = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.dorvarix.DorvaRixActivity::class.java, shadow.nextStartedActivity).setup().get()
            waitFor { screen.binding.previewImage.drawable != null }
            assertFalse(screen.progressDialog.isAdded)
            assertEquals("POST /photo/effect" to photo.name, AIEffectRoutes.received.last().let { it.method + " " + it.path to it.fields["filename"] })
            val card = screen.binding.infoCard
            val pixels = android.graphics.Bitmap.createBitmap(card.width, card.height, android.graphics.Bitmap.Config.ARGB_8888)
            card.draw(android.graphics.Canvas(pixels))
            return screen to pixels
        }
        fun android.graphics.Bitmap.at(x: Float, y: Float) = getPixel((x * width).toInt(), (y * height).toInt())
        /** [colour] as the pixel shows it, give or take the photo's compression. */
        fun assertShows(colour: Int, pixel: Int) = assertTrue(Integer.toHexString(pixel), listOf(24, 16, 8, 0).all { Math.abs((colour shr it and 255) - (pixel shr it and 255)) < 40 })
        // Each tool: the product in the middle, and at the backdrop's place what the tool names.
        val (blur, blurred) = open(R.string.background_adapter, productPhoto(photos, "teapot.jpg", android.graphics.Color.RED))
        assertEquals(app.template.AiFeatureType.BLUR_BACKGROUND.value, blur.intent.getStringExtra("product_image_feature_type"))
        assertShows(android.graphics.Color.RED, blurred.at(.5f, .5f))
        assertShows(android.graphics.Color.GRAY, blurred.at(.1f, .5f))
        val (_, removed) = open(R.string.background_adapter_2, productPhoto(photos, "cup.jpg", android.graphics.Color.BLUE))
        assertShows(android.graphics.Color.BLUE, removed.at(.5f, .5f))
        assertEquals(0, android.graphics.Color.alpha(removed.at(.1f, .5f)))
        val (_, whitened) = open(R.string.background_adapter_3, productPhoto(photos, "cup.jpg", android.graphics.Color.BLUE))
        assertShows(android.graphics.Color.BLUE, whitened.at(.5f, .5f))
        assertShows(android.graphics.Color.WHITE, whitened.at(.1f, .5f))

        // The AI background: the server's styles are listed, and their categories; a fresh user's
        // generate stops at the credit check.
        val (ai, _) = open(R.string.background_adapter_background_item, productPhoto(photos, "lamp.jpg", android.graphics.Color.GREEN))
        waitFor { ai.binding.styleListRecyclerView.adapter!!.itemCount > 0 }
        assertEquals(listOf("Custom", "Marble", "Wood"), UserRun.shownTexts(ai.binding.styleCategoryRecyclerView))
        assertEquals(listOf("Custom", "White marble", "Black marble", "Oak"), UserRun.shownTexts(ai.binding.styleListRecyclerView))
        // Fresh, no generation runs and Generate waits for a style; a plain style's tap chooses it,
        // with no "Change style?" dialog, and turns Generate on.
        assertFalse(ai.binding.generateProgressContainer.isShown)
        assertFalse(ai.binding.creditButton.isEnabled)
        tapText(ai.window.decorView, "White marble")
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals(1, (ai.binding.styleListRecyclerView.adapter as com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter).selectedPosition)
        assertTrue(ai.binding.creditButton.isEnabled)
        ai.binding.creditButton.performClick()
        idle()
        assertNotNull(ai.supportFragmentManager.fragments.firstOrNull { it is NotEnoughCreditDialog })
        creditServerAnswers(40)
        ai.binding.creditButton.performClick()
        val adapter = ai.binding.resultRecyclerView.adapter as com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
        val composed = java.io.File(adapter.results[0].sourceFilePath)
        waitFor { AIEffectRoutes.received.any { it.path == "/pdbg/effect" } && ai.mainViewModel.error.value != null }
        // Credits given: the session asks for the picture composed of the user's product, at the
        // photo's size; the stand-in refuses it (it cannot read the wrapped key): the four
        // pictures the screen waited for go, and the failure shows.
        assertEquals(composed.name, AIEffectRoutes.received.first { it.path == "/pdbg/effect" }.fields["filename"])
        val picture = android.graphics.BitmapFactory.decodeFile(composed.path)
        assertEquals(64 to 48, picture.width to picture.height)
        assertShows(android.graphics.Color.GREEN, picture.at(.5f, .5f))
        assertEquals("Unauthorized", ai.mainViewModel.error.value!!.exception.message)
        assertEquals(0, adapter.results.size)
        assertFalse(ai.binding.resultRecyclerView.isShown)
        assertTrue(UserRun.shownTexts(ai.window.decorView).contains(ai.getString(R.string.generate_failed_toast)))

        // Again, the server answering with four backgrounds (pictures of the user's own, served
        // here): each shows at its cell's size, the progress goes, and the request named the
        // style, with no prompt.
        val served = java.io.File(ai.cacheDir, "served")
        val backgrounds = listOf(android.graphics.Color.CYAN, android.graphics.Color.MAGENTA, android.graphics.Color.YELLOW, android.graphics.Color.BLUE).mapIndexed { i, c -> productPhoto(served, "bg$i.jpg", c) }
        val path = "/pdbg-files-${System.nanoTime()}/"
        StandInServer.start().route(path) { StandInServer.file(it, java.io.File(served, it.requestURI.path.substringAfterLast('/'))) }
        ServerAnswer.answer = "{\"status\": \"Done\", \"files\": [" + backgrounds.joinToString { "{\"name\": \"${it.name}\", \"url\": \"https://editor.example$path${it.name}\"}" } + "]}"
        ai.binding.creditButton.performClick()
        waitFor { adapter.results.size == 4 && adapter.results.all { it.serverQueryFile != null } }
        assertEquals(backgrounds.map { it.name }, adapter.results.map { it.serverQueryFile!!.name })
        assertTrue(ai.binding.infoCard.height > ai.binding.root.height / 4 && ai.binding.resultRecyclerView.height > 60)
        val shownCells = (0 until ai.binding.resultRecyclerView.childCount).map { ai.binding.resultRecyclerView.getChildViewHolder(ai.binding.resultRecyclerView.getChildAt(it)) as com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter.ResultViewHolder }
        waitFor { shownCells.all { it.binding.thirdIcon.drawable != null } }
        assertTrue(shownCells.isNotEmpty() && shownCells.all { it.itemView.width > 60 && it.binding.thirdIcon.width == it.itemView.width && it.binding.thirdIcon.height == it.itemView.height })
        val cells = kit.rows(ai.binding.resultRecyclerView)
        assertTrue(cells.all { (it as com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter.ResultViewHolder).binding.loadingImageView.visibility == View.GONE })
        assertFalse(ai.binding.generateProgressContainer.isShown)
        assertEquals("Style_003_Marble_01" to "", ServerAnswer.form["style_id"] to ServerAnswer.form["user_prompt"])
        // The custom style opens its scene, which shows only its mode's fields and no placeholder
        // words. In keywords mode, the words typed in both fields are what its generate sends; in
        // its own prompt mode, the user's own prompt.
        val placeholders = listOf("Title", "Subtitle", "Tip", "Prompt", "First", "Second", "Advanced", "Caption", "Extra", "Value", "Unit", "See more")
        fun customScene(): com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment {
            tapItem(ai.binding.styleListRecyclerView, 0)
            val custom = ai.supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment } as com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment
            assertEquals(emptyList<String>(), UserRun.shownTexts(custom.requireView()).filter { it in placeholders })
            return custom
        }
        val keywords = customScene()
        assertTrue(keywords.binding.sizeInput.isShown && keywords.binding.promptInput.isShown && !keywords.binding.negativePromptInput.isShown)
        "Orange sneaker".forEach { keywords.binding.sizeInput.append(it.toString()) }
        "On wet sand at dawn".forEach { keywords.binding.promptInput.append(it.toString()) }
        keywords.binding.creditButton.performClick()
        waitFor { adapter.results.size == 8 && adapter.results.all { it.serverQueryFile != null } }
        assertEquals(listOf("Style_000_Custom_00", "Orange sneaker,On wet sand at dawn", ""), listOf("style_id", "keywords_prompt", "user_prompt").map { ServerAnswer.form[it] })
        // The custom style again (a tap on it while it is chosen does nothing, so another first).
        tapItem(ai.binding.styleListRecyclerView, 1)
        val custom = customScene()
        tapText(custom.requireView(), "Own prompt")
        assertTrue(custom.binding.negativePromptInput.isShown && !custom.binding.sizeInput.isShown && !custom.binding.promptInput.isShown)
        assertEquals(emptyList<String>(), UserRun.shownTexts(custom.requireView()).filter { it in placeholders })
        custom.binding.negativePromptInput.setText("On a marble table by the sea")
        custom.binding.secondaryCreditButton.performClick()
        waitFor { adapter.results.size == 12 && adapter.results.all { it.serverQueryFile != null } }
        assertEquals("Style_000_Custom_00" to "On a marble table by the sea", ServerAnswer.form["style_id"] to ServerAnswer.form["user_prompt"])
        // A tap opens the preview; Save writes the picture shown to the pictures, Share offers it,
        // Use hands it to the screen's caller.
        kit.rows(ai.binding.resultRecyclerView)[1].itemView.performClick()
        idle()
        val preview = ai.supportFragmentManager.fragments.first { it is com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment } as com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
        val shown = backgrounds[preview.binding.pager.currentItem]
        assertEquals(ai.binding.root.height, preview.requireView().height)
        val resolver = org.robolectric.Shadows.shadowOf(ai.contentResolver)
        val gallery = java.io.ByteArrayOutputStream()
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStream(android.net.Uri.parse("${android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        tapText(preview.requireView(), "Save")
        waitFor { shown.readBytes().contentEquals(gallery.toByteArray()) }
        assertTrue(shown.readBytes().contentEquals(gallery.toByteArray()))
        tapText(preview.requireView(), "Share")
        waitFor { org.robolectric.Shadows.shadowOf(ai).peekNextStartedActivityForResult() != null }
        val offered = org.robolectric.Shadows.shadowOf(ai).nextStartedActivityForResult.intent.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertTrue(shown.readBytes().contentEquals(ai.contentResolver.openInputStream(offered.getParcelableExtra(android.content.Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() }))
        // Edit opens the editor on a new project holding the picture shown, and it stays open.
        tapText(preview.requireView(), "Edit")
        waitFor { org.robolectric.Shadows.shadowOf(ai).peekNextStartedActivity()?.component?.className == com.torletro.videoaddesigner.activity.VADEditActivity::class.java.name }
        val editor = UserRun.startEditor(org.robolectric.Shadows.shadowOf(ai).nextStartedActivity)
        idle()
        assertFalse(editor.isFinishing)
        val scene = editor.sceneEditor.buildSceneItem(0, false, false)
        assertTrue(shown.readBytes().contentEquals(java.io.File((scene.getSubItem(scene.subItemIndexSet.single(), 0).timelineClip as com.torletro.cheetah.movie.TimelinePiPClip).filePath).readBytes()))
        UserRun.closeEditors()
        tapText(preview.requireView(), "Use")
        waitFor { ai.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(ai).resultCode)
        assertTrue(java.io.File(org.robolectric.Shadows.shadowOf(ai).resultIntent.getStringExtra("videoClip.filePath")!!).readBytes().contentEquals(shown.readBytes()))
        // The PiP clip handed over with it shows the cut-out product, not its black and white mask.
        val pip = android.graphics.BitmapFactory.decodeFile(org.robolectric.Shadows.shadowOf(ai).resultIntent.getStringExtra("pipClip.filePath"))
        assertShows(android.graphics.Color.GREEN, pip.at(.5f, .5f))
    }

    /**
     * The edit server's answer to a product background session, stood in for where it reaches the
     * app (ImageSession.run: open, upload, apply, poll): the form is filled and kept, and [answer]
     * is the status the poll parses. Other sessions, or none to answer, go to the server stand-in.
     */
    @org.robolectric.annotation.Implements(ai.effect.ImageSession::class)
    class ServerAnswer {
        @org.robolectric.annotation.RealObject private lateinit var real: ai.effect.ImageSession

        @org.robolectric.annotation.Implementation
        fun run(params: Map<String, String>, files: List<java.io.File>, configure: () -> Unit, done: kotlin.coroutines.Continuation<Unit>): Any? {
            val request = real as? ai.effect.ProductBackgroundRequest
            if (request == null || answer == null) try {
                return org.robolectric.shadow.api.Shadow.directlyOn<Any?, ai.effect.ImageSession>(real, ai.effect.ImageSession::class.java, "run",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Map::class.java, params), org.robolectric.util.ReflectionHelpers.ClassParameter.from(List::class.java, files),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Function0::class.java, configure), org.robolectric.util.ReflectionHelpers.ClassParameter.from(kotlin.coroutines.Continuation::class.java, done))
            } catch (e: RuntimeException) {
                throw if (e.javaClass == RuntimeException::class.java) e.cause ?: e else e
            }
            configure()
            form = HashMap(request.formFields)
            request.latestResponse = com.google.gson.Gson().fromJson(answer, ai.effect.QueryStatusResponse::class.java)
            return Unit
        }

        companion object {
            var answer: String? = null
            var form: Map<String, String> = emptyMap()
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aiTaskHistory() {
        val home = UserRun.openHome()
        home.binding.btnMyProject.performClick()
        idle()
        val projects = home.supportFragmentManager.fragments.first { it is app.launcher.ProjectSelectionFragment } as app.launcher.ProjectSelectionFragment
        val list = projects.binding.aiList
        waitFor { list.adapter!!.itemCount == 2 }
        // The stand-in's tasks by type, newest first, as a phone's screen shows them: a try-on still
        // applying, two products on a model, each card its type's name over its results.
        fun card(position: Int) = list.findViewHolderForAdapterPosition(position) as app.ui.grid.GridCardViewHolder
        assertEquals(listOf("Virtual_Try_On"), UserRun.shownTexts(card(0).itemView))
        val onModel = card(1)
        assertEquals(listOf("Product_On_Model"), UserRun.shownTexts(onModel.itemView))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), onModel.cardViews.take(3).map { it.visibility })
        // Its thumbnails, grey while loading, show the results' pictures: the red bag's, the blue shoe's.
        val thumbnails = onModel.imageViews.take(2)
        waitFor { thumbnails.all { it.drawable is android.graphics.drawable.BitmapDrawable } }
        assertEquals(listOf(0xFFC81E1E.toInt(), 0xFF1E1EC8.toInt()), thumbnails.map { (it.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.getPixel(0, 0) })
        // The try-on's thumbnail is the progress art (its GIF was unreadable: a white square).
        waitFor { card(0).imageViews[0].drawable is com.bumptech.glide.load.resource.gif.GifDrawable }
        assertTrue(card(0).imageViews[0].drawable is com.bumptech.glide.load.resource.gif.GifDrawable)

        // The try-on has no result yet: a tap on its card opens nothing.
        kit.tap(card(0).binding.topCard)
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).nextStartedActivity)

        // A tap on a product's first result opens the viewer, which lists the type's results.
        assertTrue(onModel.binding.topCard.width > 0 && onModel.binding.topCard.height > 0)
        kit.tap(onModel.binding.topCard)
        val viewer = UserRun.follow<com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity>(home)
        assertEquals("Product_On_Model", viewer.findViewById<TextView>(R.id.headerTitleTextView).text.toString())
        assertEquals(listOf("Red bag on model", "Blue shoe on model"), viewer.items.map { it.displayName })
        assertEquals(2, viewer.pager.adapter!!.itemCount)
        // A swipe to the left shows the second result across the page.
        val pager = viewer.pager
        kit.drag(pager, pager.width * 0.8f, pager.height / 2f, -pager.width * 0.6f, 0f)
        UserRun.settle(50) { viewer.layoutManager.findFirstCompletelyVisibleItemPosition() == 1 }
        assertEquals(1, viewer.layoutManager.findFirstCompletelyVisibleItemPosition())
        val second = pager.findViewHolderForAdapterPosition(1) as com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder
        assertTrue(second.thumbnail.width > pager.width * 9 / 10)
        // Share: the result shown is fetched from the server and saved to the phone's pictures. With an app of each
        // kind on the phone, a finger on each row of the sheet: Facebook, Instagram and TikTok send it to
        // that app, More through the share chooser; Save to device sends it to no app and opens no store page.
        val saved = java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "examplevendor/Promeo/7102_model-blue-shoe.jpg")
        val apps = listOf("com.facebook.katana", "com.instagram.android", "com.zhiliaoapp.musically", "com.example.messages")
        for (app in apps.map { android.content.ComponentName(it, "$it.Share") })
            org.robolectric.Shadows.shadowOf(viewer.packageManager).apply { addActivityIfNotPresent(app); addIntentFilterForActivity(app, android.content.IntentFilter(android.content.Intent.ACTION_SEND, "image/*")) }
        val send = android.content.Intent.ACTION_SEND
        for ((row, action, app) in listOf(Triple(R.string.facebook, send, apps[0]), Triple(R.string.instagram, send, apps[1]), Triple(R.string.tiktok, send, apps[2]),
                Triple(R.string.more_title, android.content.Intent.ACTION_CHOOSER, null), Triple(R.string.save_to_local, null, null))) {
            saved.delete()
            viewer.findViewById<View>(R.id.downloadButton).performClick()
            waitFor { viewer.supportFragmentManager.fragments.any { it is com.torletro.videoaddesigner.shareTo.ExportShareFragment && it.isResumed } }
            val rows = viewer.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.shareTo.ExportShareFragment>().single().binding.recyclerView
            kit.tap((0 until rows.childCount).map { rows.getChildAt(it) }.single { shownTexts(it).contains(viewer.getString(row)) })
            waitFor { saved.exists() }
            val started = org.robolectric.Shadows.shadowOf(viewer).nextStartedActivity
            val sent = if (started?.action == android.content.Intent.ACTION_CHOOSER) started.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT) else started
            assertEquals(listOf(action, app, saved.name.takeIf { action != null }), listOf(started?.action, sent?.`package`, sent?.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)?.lastPathSegment))
        }
        org.junit.Assert.assertArrayEquals(java.io.File(StandInServer.DATA_DIR, "sytevo/model-blue-shoe.png").readBytes(), saved.readBytes())
        // The fetched result's file gone while the sheet shows: a finger on Facebook says it is missing, naming it.
        viewer.findViewById<View>(R.id.downloadButton).performClick()
        waitFor { viewer.supportFragmentManager.fragments.any { it is com.torletro.videoaddesigner.shareTo.ExportShareFragment && it.isResumed } }
        val fetched = java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "sytevo/7102_model-blue-shoe.png")
        assertTrue(fetched.delete())
        val rows = viewer.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.shareTo.ExportShareFragment>().single().binding.recyclerView
        kit.tap((0 until rows.childCount).map { rows.getChildAt(it) }.single { shownTexts(it).contains(viewer.getString(R.string.facebook)) })
        waitFor { shownTexts(viewer.window.decorView).contains("File not found: ${fetched.path}") }
        assertTrue(shownTexts(viewer.window.decorView).toString(), shownTexts(viewer.window.decorView).contains("File not found: ${fetched.path}"))
    }

    /** The editor's add menu: its AI image row opens the AI image screen for the editor, its AI sticker row the sticker screen. */
    @Test
    fun aiSticker() {
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_ai_image))
        val request = org.robolectric.Shadows.shadowOf(editor).nextStartedActivityForResult
        assertEquals(AIImageActivity::class.java.name to editor.importAIImageRequestCode, request.intent.component!!.className to request.requestCode)
        val aiImage = org.robolectric.Robolectric.buildActivity(AIImageActivity::class.java, request.intent).setup().get()
        idle()
        assertTrue(aiImage.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) is AIImageDescriptionFragment)
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_ai_sticker))
        val screen = UserRun.follow<com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity>(editor)
        // The screen's first page: the prompt and the generated stickers (none yet).
        val page = screen.supportFragmentManager.findFragmentById(R.id.sticker_content) as com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment
        val fm = screen.supportFragmentManager
        assertEquals(0, page.resultAdapter.itemCount)
        // Its words are the code's: the header, generate and the prompt's count, no placeholder.
        assertEquals(listOf(screen.getString(R.string.lbl_zaltavik_header), screen.getString(R.string.credit_editor_button_text_new_V2), "0/50"), shownTexts(page.binding.root))
        // No prompt: generate is off and asks nothing.
        assertFalse(page.binding.labelTwo.isEnabled)
        page.binding.labelTwo.performClick()
        idle()
        assertTrue(fm.fragments.none { it is com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment })
        // A prompt typed: a fresh user's daily quota (remote config's) is 0, the limit dialog.
        page.prompt.inputEditText.setText("a smiling cactus in sunglasses")
        idle()
        assertTrue(page.binding.labelTwo.isEnabled)
        page.binding.labelTwo.performClick()
        idle()
        assertTrue(fm.fragments.any { it is com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment })
        assertTrue(AIEffectRoutes.received.isEmpty())
        // A quota given (the app's store of it): the sticker session is asked for; the stand-in
        // refuses it (it cannot read the wrapped key) and the failure's message shows.
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen)
        prefs.edit().putLong("ZaltaVik_quota", 2L).commit()
        page.binding.labelTwo.performClick()
        waitFor { dialogTexts().contains(screen.getString(R.string.generate_failed_toast)) }
        assertEquals(listOf("POST /tts/effect"), AIEffectRoutes.received.map { it.method + " " + it.path })
        assertTrue(dialogTexts().contains(screen.getString(R.string.generate_failed_toast)))
        assertTrue(shownTexts(screen.window.decorView).contains("a smiling cactus in sunglasses"))
        assertFalse(page.binding.labelTwo.isEnabled)
        // Its OK drops the failed stickers under the prompt's row; generate is on, the quota unspent.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.auto_label).performClick()
        idle()
        assertEquals(listOf("a smiling cactus in sunglasses"), page.resultAdapter.items.map { it.prompt })
        assertTrue(page.binding.labelTwo.isEnabled)
        assertEquals(2L, prefs.getLong("ZaltaVik_quota", 0L))
        // The server's answer stood in where generate's success branch takes it: a generation's rows
        // with the four stickers' addresses (the user's own pictures, served here). A tap on the
        // second fetches it and answers the editor, whose sticker picker opens on it (AI stickers);
        // a tap there puts it on the scene, saved in project.json.
        val mine = java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "mine")
        val served = "/sticker${System.nanoTime()}/"
        StandInServer.start().route(served) { StandInServer.file(it, java.io.File(mine, it.requestURI.path.substringAfterLast('/'))) }
        val drawn = listOf(android.graphics.Color.RED, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.CYAN)
            .mapIndexed { i, colour -> UserRun.photo(mine, "$i.png", colour) }
        // (A tap on sticker [n] of a generation's rows on [page] of [screen].)
        fun pick(screen: android.app.Activity, page: com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment, n: Int) {
            val first = page.resultAdapter.items.size
            page.resultAdapter.items += listOf(app.sticker.ZaltaVikResultData(true, "a smiling cactus")) +
                drawn.map { app.sticker.ZaltaVikResultData(false, "a smiling cactus", "https://editor.example$served${it.name}") }
            page.resultAdapter.notifyItemRangeInserted(first, 5)
            val list = page.binding.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(first + 1 + n)!!.itemView.performClick()
            waitFor { screen.isFinishing }
        }
        pick(screen, page, 1)
        val aiStickers = java.io.File(com.torletro.videoaddesigner.App.getBaseStorageDir(), "aistickers")
        val kept = aiStickers.listFiles()!!.single()
        assertTrue(drawn[1].readBytes().contentEquals(kept.readBytes()))
        val answer = org.robolectric.Shadows.shadowOf(screen)
        // The AI sticker switch on: the AI stickers page shows its entry to the generator first.
        remoteConfig("zaltavik_gen_enable" to true) {
            org.robolectric.Shadows.shadowOf(editor).receiveResult(screen.intent, answer.resultCode, answer.resultIntent)
            idle()
        }
        val picker = editor.currentEditFragment as com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
        fun shownCategory() = picker.categoryAdapter.categories.values.toList().getOrNull(picker.binding.pager.currentItem)
        UserRun.settle(50) { (picker.binding.pager.adapter?.itemCount ?: 0) > 2 && shownCategory() == editor.getString(R.string.ai_sticker_category) }
        assertEquals(editor.getString(R.string.ai_sticker_category), shownCategory())
        // (The shown page's grid of the panel [tool], laid out, and the files of its stickers, the entry's none.)
        val grid = { tool: com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment ->
            (UserRun.find(tool.binding.pager) { it is RecyclerView && it.adapter is app.sticker2.StickerAdapter && it.isShown } as RecyclerView?)?.apply {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 600)
            }
        }
        val files = { tool: com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment -> (grid(tool)?.adapter as app.sticker2.StickerAdapter?)?.items?.map { it.filename } }
        assertEquals(2, grid(picker)!!.childCount)
        // The entry opens the generator's page, as the add menu's AI sticker does; a sticker made there is
        // listed on the panel, still open, when the generator answers.
        grid(picker)!!.getChildAt(0).performClick()
        val generator = UserRun.follow<com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity>(editor)
        pick(generator, generator.supportFragmentManager.findFragmentById(R.id.sticker_content) as com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment, 2)
        val made = (aiStickers.listFiles()!!.toSet() - kept).single()
        assertTrue(drawn[2].readBytes().contentEquals(made.readBytes()))
        remoteConfig("zaltavik_gen_enable" to true) {
            org.robolectric.Shadows.shadowOf(editor).receiveResult(generator.intent, org.robolectric.Shadows.shadowOf(generator).resultCode, org.robolectric.Shadows.shadowOf(generator).resultIntent)
        }
        UserRun.settle(50) { files(picker) == listOf(null, made.name, kept.name) }
        assertEquals(listOf(null, made.name, kept.name), files(picker))
        // The made one goes to the scene.
        grid(picker)!!.getChildAt(1).performClick()
        idle()
        val saved = { UserRun.saved(editor).project.let { p -> (0 until p.getClipCount(1)).map { (p.getClip(1, it).timelineClip as com.torletro.cheetah.movie.TimelinePiPClip).filePath } } }
        assertEquals(listOf(made.path), saved())
        // A made sticker tapped on the AI page of the panel the add menu's Sticker opens goes on the scene with its picture.
        assertTrue(editor.currentEditFragment is com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment)
        remoteConfig("zaltavik_gen_enable" to true) { kit.tapRow(editor, editor.getString(R.string.add_tool_add_sticker)) }
        val panel = editor.currentEditFragment as com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
        UserRun.settle(50) { files(panel) == listOf(null, made.name, kept.name) }
        grid(panel)!!.getChildAt(2).performClick()
        idle()
        // (It takes the place of the made one, still selected, as the panel does with a selected sticker.)
        assertEquals(listOf(kept.path), saved())
    }

    /** A sticker of a failed generation tapped as the failure's OK drops it: nothing happens, the prompt's row stays. */
    @Test
    fun aiStickerDroppedByTheFailureTappedDoesNothing() {
        // (An editor an earlier test left open is closed first.)
        UserRun.closeEditors()
        val editor = openEditor()
        kit.tapRow(editor, editor.getString(R.string.global_tool_item_dispatcher_add))
        kit.tapRow(editor, editor.getString(R.string.add_tool_add_ai_sticker))
        val screen = UserRun.follow<com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity>(editor)
        val page = screen.supportFragmentManager.findFragmentById(R.id.sticker_content) as com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen).edit().putLong("ZaltaVik_quota", 2L).commit()
        page.prompt.inputEditText.setText("a smiling cactus in sunglasses")
        idle()
        page.binding.labelTwo.performClick()
        waitFor { dialogTexts().contains(screen.getString(R.string.generate_failed_toast)) }
        val list = page.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val sticker = list.findViewHolderForAdapterPosition(1)!!.itemView
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.auto_label).performClick()
        idle()
        sticker.performClick()
        idle()
        assertEquals(listOf("a smiling cactus in sunglasses"), page.resultAdapter.items.map { it.prompt })
        assertFalse(screen.isFinishing)
        UserRun.closeEditors()
    }
}
