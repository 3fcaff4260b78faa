package com.torletro.videoaddesigner

import android.view.View
import android.view.ViewGroup
import app.launcher.LauncherHomeTemplateFragment
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.activity.WebShareableBridge
import com.torletro.videoaddesigner.shareable.ShareableManager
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
    }

    /** Idles the main looper while the clients' threads wait for the server, until [done]. */
    private fun settle(done: () -> Boolean) {
        repeat(50) {
            idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The category tabs' titles, as the user sees them scrolling the tab strip. */
    private fun tabTitles(page: LauncherHomeTemplateFragment): List<String> {
        val tabs = page.binding.listView
        return (0 until tabs.adapter!!.itemCount).flatMap { tabs.scrollToPosition(it); idle(); shownTexts(tabs) }.distinct()
    }

    /**
     * The templates tab lists the community categories the server holds (its data folder's Sale and
     * Food; New is a special category the page leaves out) and a page for each.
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
        val footers = listOf("Sale", "Food").map { page.getString(R.string.label_footer_text_keyword, it) }
        assertTrue(footers.toString(), shownTexts(page.binding.root).containsAll(footers))
    }

    /** The templates the templates tab's current category page lists. */
    private fun shownTemplates(page: LauncherHomeTemplateFragment): List<String> {
        val grid = views(page.binding.pager).filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
            .firstOrNull { it.adapter is com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter && it.isShown }
        val adapter = grid?.adapter as? com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter ?: return emptyList()
        return adapter.templates.map { it.name }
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
        settle { shownTemplates(page).isEmpty() }
        assertTrue(page.binding.searchInput.text.isEmpty())
        assertTrue(shownTexts(page.binding.pager).toString(), page.getString(R.string.label_footer_text_keyword, "Sale") in shownTexts(page.binding.pager))
    }

    /**
     * The music picker's streamed library: the genre list is the genres of the server's tracks (Jazz
     * and Pop, after the all-genres entry), the first track is listed with its artist, and tapping
     * it selects it for OK.
     */
    @Test
    fun musicLibraryGenresAndTrack() {
        UserRun.openHome()
        val music = org.robolectric.Robolectric.buildActivity(com.torletro.videoaddesigner.activity.MusicSelectionActivity::class.java).setup().get()
        music.binding.streamTab.performClick()
        settle { "Sunny Morning" in shownTexts(music.window.decorView) }
        val genres = music.musicStreamFragment.genreLabels
        assertTrue(genres.toString(), genres.size == 3 && genres[1].endsWith("jazz", true) && genres[2].endsWith("pop", true))
        assertTrue(shownTexts(music.window.decorView).containsAll(listOf("Sunny Morning", "Stand-in Band")))
        var row: View? = views(music.window.decorView).first { it is android.widget.TextView && it.text == "Sunny Morning" }
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        settle { music.binding.okButton.isEnabled }
        assertTrue(music.binding.okButton.isEnabled)
    }

    /**
     * A community template's page, opened as its list item opens it: the page's like, favourite and
     * edit reach the server; a template the server has no download for ends the download.
     */
    @Test
    fun communityTemplateLikedFavouritedDownload() {
        val home = UserRun.openHome()
        val page = Robolectric.buildActivity(WebShareableActivity::class.java, Intent(home, WebShareableActivity::class.java)
            .putExtra("templateId", 101L).putExtra("aspectRatio", "16_9")).setup().get()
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
        settle { !page.isDownloading }
        assertFalse(File(App.getShareableTemplateDir().toString(), "shared-102").exists())
    }
}
