package com.torletro.videoaddesigner

import android.view.View
import android.view.ViewGroup
import app.launcher.LauncherHomeTemplateFragment
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.activity.WebShareableBridge
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.activity.MusicSelectionActivity
import app.preview.FooterViewHolder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.torletro.videoaddesigner.activity.WebShareablePreviewActivity
import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import java.io.File
import java.net.URL
import server.StandInServer

/** The jobs that rest on the maker's servers, run from their screens with the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    @Before
    fun startServer() {
        StandInServer.start()
        HomeJobsTest().forgetTheLastTestsClick()
    }

    /** The user leaves the editors (their tool panels are kept for the next one, as in one process). */
    @After
    fun closeEditors() = UserRun.closeEditors()

    private fun settle(done: () -> Boolean) = UserRun.settle(50, done)

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The category tabs' titles, as the user sees them scrolling the tab strip. */
    fun tabTitles(page: LauncherHomeTemplateFragment): List<String> {
        val tabs = page.binding.listView
        return (0 until tabs.adapter!!.itemCount).flatMap { tabs.scrollToPosition(it); idle(); shownTexts(tabs) }.distinct()
    }

    /**
     * The templates tab lists the community categories the server holds (its data folder's Sale and
     * Food; New is a special category the page leaves out) and a page for each: All lists every
     * template with its length, a tapped category its own, and All tapped again every template. The
     * Favorites tab has the user sign in, which brings the favourite the server kept (Summer Sale) to
     * its card. A favourite set in Food (Coffee Shop Opening) stays on its card once the server has it,
     * in Favorites and on All's card; taken off there, the server, Food's card and Favorites drop it,
     * and Summer Sale taken off in Favorites leaves it empty, showing only its footer.
     */
    @Test
    fun homeTemplateCategories() {
        val home = UserRun.openHome()
        home.binding.btnTemplate.performClick()
        idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
        settle { "Food" in tabTitles(page) }
        val tabs = tabTitles(page)
        assertTrue(tabs.toString(), tabs.containsAll(listOf("Sale", "Food")))
        assertTrue(tabs.toString(), "New" !in tabs)
        settle { shownTemplates(page).size == 3 }
        assertEquals(listOf("Summer Sale", "Coffee Shop Opening", "Flash Sale Friday"), shownTemplates(page))
        assertEquals(listOf("00:03", "00:10", "00:06"), cards(page).map { it.durationText.text.toString() })
        // Summer Sale is a favourite the server kept from before; the Favorites tab asks the signed-out user to sign in.
        (URL(ShareableManager.baseUrl + "/api/share/favorite/templates/101").openConnection() as java.net.HttpURLConnection).run { requestMethod = "PUT"; responseCode }
        tapTab(page, "Favorites")
        val signIn = shadowOf(home).nextStartedActivityForResult
        App.instance.cseMobile.run {
            accessToken = "access-member-6"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        shadowOf(home).receiveResult(signIn.intent, android.app.Activity.RESULT_OK, null)
        tapTab(page, "Sale")
        settle { shownTemplates(page).size == 2 && cards(page)[0].favoriteImage.isSelected }
        assertEquals(listOf("Summer Sale", "Flash Sale Friday"), shownTemplates(page))
        assertEquals(listOf(true, false), cards(page).map { it.favoriteImage.isSelected })
        tapTab(page, "Food")
        settle { shownTemplates(page).size == 1 }
        assertEquals(listOf("Coffee Shop Opening"), shownTemplates(page))
        val favourites = { URL(ShareableManager.baseUrl + "/api/share/favorite/templates/ids").readText() }
        cards(page).single().favoriteImage.performClick()
        settle { "102" in favourites() }
        assertTrue(favourites(), "102" in favourites() && cards(page).single().favoriteImage.isSelected)
        tapTab(page, "Favorites")
        settle { shownTemplates(page) == listOf("Summer Sale", "Coffee Shop Opening") }
        assertEquals("special_Favorite" to listOf("Summer Sale", "Coffee Shop Opening"), page.selectedGuid to shownTemplates(page))
        tapTab(page, home.getString(R.string.launcher_home_template_fragment))
        settle { shownTemplates(page).size == 3 }
        assertEquals(listOf("Summer Sale", "Coffee Shop Opening", "Flash Sale Friday"), shownTemplates(page))
        assertTrue(cards(page)[1].favoriteImage.isSelected)
        cards(page)[1].favoriteImage.performClick()
        settle { "102" !in favourites() }
        tapTab(page, "Food")
        settle { shownTemplates(page).size == 1 && !cards(page).single().favoriteImage.isSelected }
        assertFalse(favourites(), "102" in favourites() || cards(page).single().favoriteImage.isSelected)
        tapTab(page, "Favorites")
        settle { shownTemplates(page) == listOf("Summer Sale") }
        assertEquals("special_Favorite" to listOf("Summer Sale"), page.selectedGuid to shownTemplates(page))
        cards(page).single().favoriteImage.performClick()
        settle { "101" !in favourites() && shownTemplates(page).isEmpty() }
        assertEquals("special_Favorite" to emptyList<String>(), page.selectedGuid to shownTemplates(page))
        assertFalse(favourites(), "101" in favourites())
        assertEquals(listOf(home.getString(R.string.label_footer_text)), shownTexts(grid(page)!!.parent as View))
    }

    /** The cards of the templates tab's current category page, laid out as the user sees them. */
    private fun cards(page: LauncherHomeTemplateFragment) =
        UserDevice().rows(grid(page)!!).map { it as ShareableTemplateAdapter.TemplateViewHolder }.sortedBy { it.bindingAdapterPosition }

    /** Taps the category tab titled [title] in the templates tab's strip. */
    fun tapTab(page: LauncherHomeTemplateFragment, title: String) {
        val tabs = page.binding.listView
        for (i in 0 until tabs.adapter!!.itemCount) {
            tabs.scrollToPosition(i)
            idle()
            var row: View? = views(tabs).firstOrNull { it is android.widget.TextView && it.text == title }
            while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
            if (row != null) { row.performClick(); idle(); return }
        }
    }

    /** The template grid of the templates tab's current category page. */
    private fun grid(page: LauncherHomeTemplateFragment): androidx.recyclerview.widget.RecyclerView? {
        val pages = page.binding.pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val current = pages.findViewHolderForAdapterPosition(page.binding.pager.currentItem)?.itemView ?: return null
        return views(current).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull { it.adapter is ShareableTemplateAdapter }
    }

    /** The templates the templates tab's current category page lists. */
    fun shownTemplates(page: LauncherHomeTemplateFragment): List<String> =
        (grid(page)?.adapter as? ShareableTemplateAdapter)?.templates?.map { it.name } ?: emptyList()

    /**
     * Templates tapped in the templates tab by a signed-in user (its tokens set here), each edited
     * from its page: the premium one (Flash Sale Friday) opens in the editor with the premium badge
     * (no subscription), the free one (Summer Sale) without, also when edited again once downloaded;
     * the premium one, produced at once, reaches the paywall.
     */
    @Test
    fun premiumTemplateBadgedInTheEditor() {
        val home = UserRun.openHome()
        App.instance.cseMobile.run {
            accessToken = "access-member-5"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        home.binding.btnTemplate.performClick()
        idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
        settle { shownTemplates(page).size == 3 }
        for ((name, premium) in listOf("Summer Sale" to false, "Flash Sale Friday" to true, "Summer Sale" to false)) {
            val grid = grid(page)!!
            val row = shownTemplates(page).indexOf(name)
            grid.scrollToPosition(row)
            UserDevice().rows(grid)
            (grid.findViewHolderForAdapterPosition(row) as ShareableTemplateAdapter.TemplateViewHolder).projectImage.performClick()
            val web = UserRun.follow<WebShareableActivity>(home)
            val id = (grid.adapter as ShareableTemplateAdapter).templates[row].id
            (shadowOf(web.binding.webView).getJavascriptInterface("PDRA") as WebShareableBridge).appBridge(
                """{"action":"edit","timestamp":0,"detail":""" + URL(ShareableManager.baseUrl + "/api/share/templates/$id").readText() + "}")
            settle { shadowOf(web).peekNextStartedActivity()?.component?.className == TemplatePreviewActivity::class.java.name }
            val preview = UserRun.follow<TemplatePreviewActivity>(web)
            preview.binding.continueButton.performClick()
            idle()
            val editor = UserRun.follow<VADEditActivity>(preview)
            assertEquals(name, premium, editor.binding.premiumContentUsedView.root.visibility == View.VISIBLE)
            if (premium) {
                // Produced at once, unpaid: the export asks for the subscription.
                editor.binding.btnProduce.performClick()
                settle { editor.supportFragmentManager.fragments.any { it is ShareTemplateConfirmDialogFragment } }
                editor.supportFragmentManager.fragments.filterIsInstance<ShareTemplateConfirmDialogFragment>().single().binding.exportImageButton.performClick()
                idle()
                val producing = UserRun.follow<ProducingActivity>(editor)
                settle { producing.supportFragmentManager.fragments.any { it is InAppPurchaseDialogFragment } }
                assertTrue(producing.supportFragmentManager.fragments.any { it is InAppPurchaseDialogFragment })
            }
        }
    }

    /** Types [word] into the templates tab's search and submits it from the keyboard. */
    private fun search(home: com.torletro.videoaddesigner.activity.ProjectSelectionActivity, page: LauncherHomeTemplateFragment, word: String) {
        page.binding.searchInput.performClick()
        idle()
        val search = home.supportFragmentManager.fragments
            .filterIsInstance<com.torletro.videoaddesigner.activity.ShareableSearchFragment>().single()
        search.binding.searchInput.setText(word)
        search.binding.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    /**
     * A word searched from the templates tab lists the Sale page's templates whose names hold it
     * (Summer Sale, not Flash Sale Friday), and an empty search lists the whole category again.
     */
    @Test
    fun homeTemplateSearch() {
        val home = UserRun.openHome()
        home.binding.btnTemplate.performClick()
        idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
        settle { "Food" in tabTitles(page) }
        search(home, page, "summer")
        settle { shownTemplates(page) == listOf("Summer Sale") }
        assertTrue(shownTemplates(page).toString(), shownTemplates(page) == listOf("Summer Sale"))
        assertTrue(page.binding.searchInput.text.toString() == "summer" && !home.isFinishing)
        search(home, page, "")
        settle { shownTemplates(page).size == 3 }
        assertTrue(page.binding.searchInput.text.isEmpty())
        assertEquals(listOf("Summer Sale", "Coffee Shop Opening", "Flash Sale Friday"), shownTemplates(page))
    }

    /** The editor's music tool opens the music picker on its streamed library: the editor, the picker, its request. */
    private fun openMusicLibrary(): Triple<VADEditActivity, MusicSelectionActivity, Intent> {
        UserRun.openHome()
        val kit = UserDevice()
        val editor = UserRun.startEditor(Intent(org.robolectric.RuntimeEnvironment.getApplication(), VADEditActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio.TAR_9_16))
        kit.tapRow(editor, editor.getString(R.string.resource_id_filter_5))
        kit.tapRow(editor, editor.getString(R.string.music_tool_replace))
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val music = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(request)).setup().get()
        music.binding.streamTab.performClick()
        settle { "Sunny Morning" in shownTexts(music.window.decorView) }
        return Triple(editor, music, request)
    }

    private fun libraryRow(music: MusicSelectionActivity, title: String) =
        UserDevice().rows(music.musicStreamFragment.binding.recyclerView).first { title in shownTexts(it.itemView) } as FooterViewHolder

    /**
     * The music picker's streamed library, opened from the editor's music tool: the genre list is
     * the genres of the server's tracks (Jazz and Pop, after the all-genres entry), each track is
     * listed once with its artist; the first, picked and confirmed, is downloaded and becomes the
     * project's music.
     */
    @Test
    fun musicLibraryGenresAndTrackApplied() {
        val kit = UserDevice()
        val (editor, music, request) = openMusicLibrary()
        val genres = music.musicStreamFragment.genreLabels
        assertTrue(genres.toString(), genres.size == 3 && genres[1].endsWith("jazz", true) && genres[2].endsWith("pop", true))
        // Each track once, when every fetch has answered.
        music.musicStreamFragment.musicViewModel.executor.submit {}.get()
        idle()
        assertEquals(3, music.musicStreamFragment.musicListAdapter.itemCount)
        assertTrue(shownTexts(music.window.decorView).containsAll(listOf("Sunny Morning", "Stand-in Band")))
        libraryRow(music, "Sunny Morning").itemView.performClick()
        settle { music.binding.okButton.isEnabled }
        music.binding.okButton.performClick()
        settle { music.isFinishing }
        // The device's media framework reads the downloaded track's length (one second).
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(music.musicFile!!.path,
            android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        kit.backTo(editor, music, request)
        val clip = editor.sceneEditor.projectItem.project.getClip(com.torletro.cheetah.movie.MovieEdit.getAudioIndex(0), 0).timelineClip as com.torletro.cheetah.movie.MusicClip
        val file = File(clip.filePath)
        assertEquals("Sunny Morning.m4a", file.name)
        assertEquals(File("src/test/resources/server/music/sunny-morning.wav").length(), file.length())
    }

    /** A library track's play button has the picker's player play the track from its address. */
    @Test
    fun musicLibraryTrackPreviewed() {
        val music = openMusicLibrary().second
        // The device's media framework plays what it is given.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        libraryRow(music, "City Drive").binding.avatarImage.performClick()
        idle()
        assertEquals(DataSource.toDataSource("https://app.example/files/music/city-drive.wav"), shadowOf(music.previewPlayer).dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music.previewPlayer).state)
    }

    /** A starred library track is among the next picker's favourites; one starred and unstarred again is not. */
    @Test
    fun musicFavouriteKeptForNextPicker() {
        val (_, music, request) = openMusicLibrary()
        for (title in listOf("Sunny Morning", "City Drive", "Sunny Morning")) libraryRow(music, title).binding.statusIcon.performClick()
        music.binding.backButton.performClick()
        val next = Robolectric.buildActivity(MusicSelectionActivity::class.java, Intent(request)).setup().get()
        next.binding.favoritesTab.performClick()
        idle()
        val shown = shownTexts(next.window.decorView)
        assertTrue(shown.toString(), "City Drive" in shown && "Sunny Morning" !in shown)
    }

    /**
     * A community template's page, opened as its list item opens it: the page's like, favourite and
     * edit reach the server; a template the server has no download for ends the download with its
     * message; one it has is downloaded, unpacked and previewed, and continues into the editor.
     */
    @Test
    fun communityTemplateLikedFavouritedDownload() {
        val home = UserRun.openHome()
        val page = Robolectric.buildActivity(WebShareableActivity::class.java, Intent(home, WebShareableActivity::class.java)
            .putExtra("templateId", 101L).putExtra("aspectRatio", "16:9")).setup().get()
        val web = shadowOf(page.binding.webView)
        assertEquals(ShareableManager.baseUrl + "/embedded/template/101?ap=ADD", web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface("PDRA") as WebShareableBridge
        val call = { action: String, id: Int, status: Boolean -> bridge.appBridge("""{"action":"$action","timestamp":0,"detail":""" +
            URL(ShareableManager.baseUrl + "/api/share/templates/$id").readText().replace("\"favorite\":false", "\"status\":$status") + "}") }
        call("like", 101, true)
        call("favorite", 101, false)
        fun marks(kind: String) = URL(ShareableManager.baseUrl + "/api/share/$kind/templates/ids").readText()
        settle { "101" in marks("like") && "101" in marks("favorite") }
        assertTrue(marks("like"), "101" in marks("like"))
        assertTrue(marks("favorite"), "101" in marks("favorite"))
        call("edit", 102, false)
        val failed = page.getString(R.string.quave_rio_prompt_click_listener_view_text)
        settle { failed in shownTexts(page.window.decorView) }
        assertTrue(shownTexts(page.window.decorView).toString(), failed in shownTexts(page.window.decorView) && !page.isDownloading)
        assertFalse(File(App.getShareableTemplateDir().toString(), "shared-102").exists())
        call("edit", 101, false)
        settle { shadowOf(page).peekNextStartedActivity()?.component?.className == TemplatePreviewActivity::class.java.name }
        val first = UserRun.follow<TemplatePreviewActivity>(page)
        assertEquals(null, shadowOf(page).nextStartedActivity)
        // Back from the preview: the page (signed out) is set up again and opens the template again.
        first.binding.backButton.performClick()
        shadowOf(page).receiveResult(first.intent, shadowOf(first).resultCode, shadowOf(first).resultIntent)
        idle()
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("re-init"))
        call("edit", 101, false)
        settle { shadowOf(page).peekNextStartedActivity()?.component?.className == TemplatePreviewActivity::class.java.name }
        val preview = UserRun.follow<TemplatePreviewActivity>(page)
        preview.binding.continueButton.performClick()
        idle()
        val editor = UserRun.follow<VADEditActivity>(preview)
        assertEquals(File(App.getShareableTemplateDir().toString(), "shared-101").path, editor.intent.getStringExtra("com.torletro.vad.TEMPLATE_PATH"))
        assertEquals(1, editor.sceneEditor.sceneCount)
    }

    /**
     * A project shared as a template: the editor's produce asks whether to share it; sharing sets up
     * a share page on the server (a fresh template id each time) and opens it in the share preview.
     * The page's form is script the host's WebView does not run, so its answers are played; signed
     * out, the share opens the sign-in page first; signed in, the project is exported for the upload
     * and stops in the renderer (CESARProducer), whose encoder needs MediaCodec and OpenGL.
     */
    @Test
    fun projectSharedAsTemplate() {
        val home = UserRun.openHome()
        // The user's template of two photos, one a scene, with a photo the user picked; saved and opened again.
        val dir = File(App.getBaseStorageDir(), "shop")
        UserRun.photo(dir, "a.jpg", android.graphics.Color.RED)
        UserRun.photo(dir, "b.jpg", android.graphics.Color.BLUE)
        File(dir, "Template_Preset.xml").writeText("""<AppTemplate TemplateID="shop"><Colorboard Color="255,255,255"/><APP_Template_9_16 Name="APPTemplate_9_16.xml"/><Title String="" Font="" Italic="false" Bold="false" Color="0,0,0"/></AppTemplate>""")
        File(dir, "APPTemplate_9_16.xml").writeText("""<PROJECT FrameRate="30" AspectRatio="916">""" +
            listOf("a.jpg", "b.jpg").joinToString("") { """<Scene><Track><Clip Type="main" Src="$it" Start="0" Stop="30000000"/></Track></Scene>""" } + "</PROJECT>")
        val chosen = Robolectric.buildActivity(TemplatePreviewActivity::class.java, Intent(home, TemplatePreviewActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", dir.path)
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio.TAR_9_16)
            .putExtra("com.torletro.vad.CLIP_SOURCE_INFO", app.background.SourceInfo().apply {
                path = UserRun.photo(File(App.getBaseStorageDir(), "DCIM"), "sale.jpg", android.graphics.Color.GREEN).path
                isPhoto = true; width = 64; height = 48; mimeType = "image/jpeg" })).setup().get()
        idle()
        chosen.binding.continueButton.performClick()
        idle()
        val first = UserRun.follow<VADEditActivity>(chosen)
        com.torletro.videoaddesigner.util.ProjectManager.instance.saveProjectFile(first.sceneEditor, first)
        val project = File(com.torletro.videoaddesigner.util.ProjectManager.instance.getProjectPath(first.sceneEditor.projectItem), "project.json")
        val editor = Robolectric.buildActivity(VADEditActivity::class.java, Intent(home, VADEditActivity::class.java)
            .putExtra("com.torletro.vad.PROJECT_PATH", project.path)).setup().get()
        idle()
        val pages = (1..2).map {
            editor.binding.btnProduce.performClick()
            settle { editor.supportFragmentManager.fragments.any { f -> f is ShareTemplateConfirmDialogFragment } }
            val ask = editor.supportFragmentManager.fragments.filterIsInstance<ShareTemplateConfirmDialogFragment>().single()
            ask.binding.shareButton.performClick()
            settle { shadowOf(editor).peekNextStartedActivity()?.component?.className == WebShareablePreviewActivity::class.java.name }
            UserRun.follow<WebShareablePreviewActivity>(editor)
        }
        val urls = pages.map { shadowOf(it.binding.webView).lastLoadedUrl }
        urls.forEach { assertTrue(it, it.matches(Regex(Regex.escape(ShareableManager.baseUrl) + "/embedded/template/\\d+/share\\?ap=ADD"))) }
        assertEquals(2, urls.distinct().size)

        // The share button asks the page for its form; the page's answer is played here.
        val preview = pages.last()
        val web = shadowOf(preview.binding.webView)
        preview.binding.shareButton.performClick()
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("\"share\""))
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"{\\\"description\\\":\\\"Spring sale\\\",\\\"categoryId\\\":[2]}\"")
        idle()
        assertEquals(listOf(2L), preview.sharedResponse!!.categoryId)
        // Signed out, the sign-in page opens first; signed in (its tokens set here), its return re-inits the page.
        val signIn = shadowOf(preview).nextStartedActivityForResult
        assertEquals(ShareableManager.baseUrl + "/embedded/signin?ap=ADD", signIn.intent.dataString)
        App.instance.cseMobile.run {
            accessToken = "access-member-5"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        shadowOf(preview).receiveResult(signIn.intent, android.app.Activity.RESULT_OK, null)
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("re-init"))
        web.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        idle()
        // The template is processed: the export starts in the renderer, whose encoder (MediaCodec, GL) does not run here.
        assertTrue(preview.progressFragment.isAdded)
        assertTrue(preview.producer != null)
    }
}
