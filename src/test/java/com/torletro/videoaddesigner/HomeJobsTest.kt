package com.torletro.videoaddesigner

import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LauncherHomeAIEditFragment
import app.launcher.LauncherHomeFragment
import app.launcher.LauncherHomeTemplateFragment
import app.launcher.LauncherHomeSocialFragment
import app.template.TemplateAdapter
import app.template.SocialTemplateCategoryAdapter
import app.template.TemplateFormatAdapter
import com.torletro.videoaddesigner.activity.ShareableSearchFragment
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.bratevex.BrateVexActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomeAIEditAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomePopularAdapter
import app.launcher.ProjectSelectionFragment
import app.pip.SceneEditor
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import app.background.SourceInfo
import app.launcher.LauncherProfileFragment
import app.subscription.PcSubscriptionChecker
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.launcher.DefaultFragment
import com.torletro.videoaddesigner.activity.PromeoCloudActivity
import org.junit.Before
import org.junit.Test
import app.background.ClickThrottle
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import renrozo.RenroZoFragment
import talvonix.ui.GMSSceneEdActivity
import java.util.Locale

/** The home screen's jobs, each started from the home as a user starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val kit = UserDevice()

    /** The click throttle keeps the last accepted click's time, a time of the previous test's clock: forget it. */
    @Before
    fun forgetTheLastTestsClick() =
        ClickThrottle::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, Long.MIN_VALUE / 2) }

    /** Taps the home page's feature card named [logName] (the row of features under the header). */
    private fun openFeature(home: ProjectSelectionActivity, logName: String) {
        val page = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        val position = LauncherHomeFragment.featureAdapter.features.indexOfFirst { it.logName == logName }
        tapRow(page.binding.recyclerK, position)
    }

    /** Item [position] of [list], scrolled to it and laid out as the kit lays lists out. */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        kit.rows(list)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /** Taps item [position] of [list], scrolled to it and laid out as the kit lays lists out; the row tapped. */
    private fun tapRow(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val row = row(list, position)
        row.itemView.performClick()
        idle()
        return row
    }

    /** The texts of the items [list] shows whole, as the screen lays them out. */
    private fun wholeItems(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.left >= 0 && it.top >= 0 && it.right <= list.width && it.bottom <= list.height }
        .flatMap { UserRun.shownTexts(it) }

    @Test
    fun eachAiEditRowReachesItsScreen() {
        val home = UserRun.openHome()
        openFeature(home, "ai_edit")
        val aiEdit = home.supportFragmentManager.fragments.first { it is LauncherHomeAIEditFragment } as LauncherHomeAIEditFragment
        val expected = listOf(
            R.string.home_ai_edit_ai_image to AIImageActivity::class.java,
            R.string.home_ai_edit_ai_enhance to ClipSelectionActivity::class.java,
            R.string.home_ai_edit_object_removal to ClipSelectionActivity::class.java,
            R.string.home_ai_edit_ai_product_modeling to GMSSceneEdActivity::class.java,
            R.string.home_ai_edit_ai_try_on to BrateVexActivity::class.java,
            R.string.home_ai_edit_image_to_video to QuaveRioActivity::class.java,
        )
        expected.forEachIndexed { row, (title, screen) ->
            val shown = tapRow(aiEdit.binding.list, row) as LauncherHomeAIEditAdapter.FeatureViewHolder
            assertEquals(home.getString(title), shown.titleView.text.toString())
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    /**
     * The profile entry, tapped on its word, opens the profile page; back (its web page has no history) returns to the home, whose back
     * is its own again; Inbox, tapped on its word, opens the profile's sub page, Premium the paywall; the search bar opens the templates page.
     * A subscriber's home shows neither the bottom bar's premium button nor its word.
     */
    @Test
    fun backOnTheProfilePageReturnsHome() {
        val home = UserRun.openHome()
        val page = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        kit.tap(word(page.requireView(), R.string.lbl_profile_title_text))
        val profile = home.supportFragmentManager.fragments.first { it is LauncherProfileFragment }
        assertTrue(profile.isResumed && !page.isResumed)
        home.onBackPressed()
        idle()
        assertTrue(page.isResumed && !profile.isResumed)
        kit.tap(word(page.requireView(), R.string.lbl_home_inbox))
        assertEquals(ProjectSelectionActivity.ProjectSelectionMode.SubProfileMode to false, home.currentMode to page.isResumed)
        home.onBackPressed()
        idle()
        assertTrue(page.isResumed)
        kit.tap(word(page.requireView(), R.string.lbl_premium_button))
        val paywall = home.supportFragmentManager.fragments.single { it is InAppPurchaseDialogFragment } as InAppPurchaseDialogFragment
        paywall.dismiss()
        idle()
        // Back on the home is the home's again: from the templates page the search bar shows to the popular features, then out.
        tap(page.binding.constraintL)
        idle()
        val templates = home.supportFragmentManager.fragments.single { it is LauncherHomeTemplateFragment }
        assertTrue(templates.isResumed && templates.requireView().isShown && !page.isResumed)
        home.onBackPressed()
        idle()
        assertEquals("popular" to false, LauncherHomeFragment.currentFeature to home.isFinishing)
        assertTrue(page.isResumed && !templates.isResumed)
        home.onBackPressed()
        assertTrue(home.isFinishing)

        // The user, signed in with a PC subscription (the test's own paid state), launches the app again.
        App.instance.cseMobile.run {
            accessToken = "access-member-3"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        PcSubscriptionChecker.subscribed = true
        val subscriber = UserRun.follow<ProjectSelectionActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() })
        assertEquals(false to false, subscriber.binding.premiumButton.isShown to subscriber.findViewById<View>(R.id.premium_button_text).isShown)
    }

    /** The templates the popular page's last row, its templates panel, lists, as the screen lays the page out. */
    private fun popularTemplates(home: ProjectSelectionActivity): List<String> {
        val popular = home.supportFragmentManager.fragments.single { it is app.launcher.ClipSelectionHolder } as app.launcher.ClipSelectionHolder
        val panel = row(popular.binding.recyclerView, popular.popularAdapter!!.features.size) as LauncherHomePopularAdapter.CategoryViewHolder
        return (panel.templateRecyclerView.adapter as app.template.PopularTemplateAdapter).templates.map { it.name }
    }

    /**
     * Back to the home's page from the templates page and from my projects: a tap on the top bar
     * returns to it, where the feature strip's AI edit and popular work and the popular page's
     * templates panel lists All's templates, each time; a popular row opens its feature.
     */
    @Test
    fun theTopBarLeadsBackToTheHomesPage() {
        StandInServer.start()
        val home = UserRun.openHome()
        val all = listOf("Summer Sale", "Coffee Shop Opening", "Flash Sale Friday")
        val shown = { home.supportFragmentManager.fragments.filter { it.isResumed }.map { it.javaClass.simpleName }.toSet() }
        repeat(3) {
            home.binding.btnTemplate.performClick()
            idle()
            val templates = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
            UserRun.settle(50) { ServerJobsTest().shownTemplates(templates) == all }
            assertEquals(all, ServerJobsTest().shownTemplates(templates))
            home.binding.btnMyProject.performClick()
            idle()
            home.binding.btnTemplate.performClick()
            idle()
            kit.tap(home.binding.topArea)
            assertEquals(setOf("LauncherHomeFragment", "ClipSelectionHolder"), shown())
            openFeature(home, "ai_edit")
            openFeature(home, "popular")
            UserRun.settle(50) { popularTemplates(home) == all }
            assertEquals(all, popularTemplates(home))
        }
        home.binding.btnMyProject.performClick()
        idle()
        kit.tap(home.binding.topArea)
        assertEquals(setOf("LauncherHomeFragment", "ClipSelectionHolder"), shown())
        val popular = home.supportFragmentManager.fragments.single { it is app.launcher.ClipSelectionHolder } as app.launcher.ClipSelectionHolder
        tapRow(popular.binding.recyclerView, 1)
        assertEquals(ClipSelectionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** The templates page of [home] lists the stand-in's templates of All, then of each category tapped. */
    private fun listsEachCategory(home: ProjectSelectionActivity) {
        val tabs = ServerJobsTest()
        val page = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
        UserRun.settle(50) { "Food" in tabs.tabTitles(page) }
        for ((tab, names) in listOf(null to listOf("Summer Sale", "Coffee Shop Opening", "Flash Sale Friday"),
                "Sale" to listOf("Summer Sale", "Flash Sale Friday"), "Food" to listOf("Coffee Shop Opening"))) {
            tab?.let { tabs.tapTab(page, it) }
            UserRun.settle(50) { tabs.shownTemplates(page) == names }
            assertEquals(names, tabs.shownTemplates(page))
        }
    }

    /** The app closed on the search bar's templates page opens on that page again; closed after the feature strip's templates, on the popular features, and its templates tab turns to the templates page. Each relaunch's templates page lists the templates. */
    @Test
    fun relaunchAfterTheTemplatesShowsThemOrTheHome() {
        StandInServer.start()
        // The launcher again: the consent and intro were passed, so the splash goes straight to the home, shown on a
        // 1080x1920 screen (the popular page down to its templates panel, which asks for All first).
        val relaunch = { old: ProjectSelectionActivity ->
            old.finish()
            UserRun.follow<ProjectSelectionActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }).also {
                it.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
                idle()
            }
        }
        val shown = { home: ProjectSelectionActivity -> home.supportFragmentManager.fragments.filter { it.isResumed }.map { it.javaClass.simpleName }.toSet() }
        val popular = setOf("LauncherHomeFragment", "ClipSelectionHolder")
        // A plain first launch left: the relaunch's templates tab lists the templates.
        val plain = relaunch(UserRun.openHome())
        plain.binding.btnTemplate.performClick()
        idle()
        listsEachCategory(plain)
        val first = relaunch(plain)
        tap((first.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment).binding.constraintL)
        idle()
        val home = relaunch(first)
        assertEquals(setOf("LauncherHomeTemplateFragment"), shown(home))
        listsEachCategory(home)
        home.onBackPressed()
        idle()
        assertEquals(popular, shown(home))
        openFeature(home, "template")
        assertTrue("LauncherHomeTemplateFragment" in shown(home))
        val again = relaunch(home)
        assertEquals(popular, shown(again))
        again.binding.btnTemplate.performClick()
        idle()
        assertTrue("LauncherHomeTemplateFragment" in shown(again) && "LauncherHomeFragment" !in shown(again))
        listsEachCategory(again)
    }

    /** The social media page's rows, laid out as the screen lays them out: each row's title and the templates its covers show. */
    private fun socialRows(social: LauncherHomeSocialFragment): Map<String, List<String>> =
        (1 until social.binding.recyclerView.adapter!!.itemCount).map { row(social.binding.recyclerView, it) as SocialTemplateCategoryAdapter.CategoryViewHolder }
            .associate { it.title.text.toString() to kit.rows(it.templateList).mapNotNull { (it as TemplateAdapter.TemplateViewHolder).item?.name } }

    /**
     * The feature strip's Social media lists the server's theme categories, each row with its templates, the loading ended;
     * a cover opens its template's page; a row's See all, its title's and its last tile, opens the templates page on that category.
     * Its format row's cards (on a 1080x1920 screen, as the rows are laid out) open the search on their format's templates.
     * Started with no server reachable, the page ends its loading; started again so, the home's templates page shows its
     * Realm copy with no exception.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun socialMediaPageListsTheThemesTemplates() {
        // A home started with no server reachable (the stand-in's names not resolved) shows its social media page, from
        // the Realm copy or empty, its loading ended.
        val hosts = File(System.getProperty("jdk.net.hosts.file")!!)
        val names = hosts.readText()
        hosts.writeText(names.lines().first() + "\n")
        val home = UserRun.openHome()
        openFeature(home, "social_media")
        UserRun.settle(30) { !home.binding.serverQueryProgressBar.isShown }
        assertFalse(home.binding.serverQueryProgressBar.isShown)
        hosts.writeText(names)
        StandInServer.start()
        val themes = mapOf("Grand Opening" to listOf("Coffee Shop Opening"), "Discounts" to listOf("Summer Sale", "Flash Sale Friday"))
        for ((theme, seeAll) in listOf("Discounts" to { row: SocialTemplateCategoryAdapter.CategoryViewHolder -> row.seeAll },
                "Grand Opening" to { row: SocialTemplateCategoryAdapter.CategoryViewHolder -> (kit.rows(row.templateList).last() as TemplateAdapter.TemplateViewHolder).seeAllView })) {
            openFeature(home, "social_media")
            val social = home.supportFragmentManager.fragments.single { it is LauncherHomeSocialFragment } as LauncherHomeSocialFragment
            UserRun.settle(50) { socialRows(social) == themes }
            assertEquals(themes to false, socialRows(social) to home.binding.serverQueryProgressBar.isShown)
            val row = row(social.binding.recyclerView, themes.keys.indexOf(theme) + 1) as SocialTemplateCategoryAdapter.CategoryViewHolder
            val cover = kit.rows(row.templateList).first() as TemplateAdapter.TemplateViewHolder
            cover.thumbnail.performClick()
            idle()
            assertEquals(cover.item!!.id, UserRun.follow<WebShareableActivity>(home).intent.getLongExtra("templateId", 0))
            seeAll(row).performClick()
            idle()
            val templates = home.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
            UserRun.settle(50) { ServerJobsTest().shownTemplates(templates) == themes[theme] }
            assertEquals(theme to themes[theme], templates.categoryAdapter.categories[templates.categoryAdapter.selectedPosition].name to ServerJobsTest().shownTemplates(templates))
            home.onBackPressed()
            idle()
        }
        // The format row shows each card whole with its word alone; a finger on a card's word, or on its picture,
        // opens the search on its format's templates: the server's 16:9 ones, none in 1:1.
        openFeature(home, "social_media")
        val social = home.supportFragmentManager.fragments.single { it is LauncherHomeSocialFragment } as LauncherHomeSocialFragment
        for ((format, found) in listOf(R.string.format_youtube_video to setOf("Summer Sale", "Flash Sale Friday", "Coffee Shop Opening"), R.string.format_instragram_post to emptySet())) {
            val strip = (row(social.binding.recyclerView, 0) as SocialTemplateCategoryAdapter.FormatViewHolder).formatList
            val position = (strip.adapter as TemplateFormatAdapter).items.indexOfFirst { it.name == home.getString(format) }
            strip.scrollToPosition(position)
            row(social.binding.recyclerView, 0)
            val cards = (0 until strip.childCount).map { strip.getChildViewHolder(strip.getChildAt(it)) as TemplateFormatAdapter.FormatViewHolder }
            assertTrue(cards.size > 1 && cards.all { it.itemView.bottom <= strip.height && it.cardView.height > 40 && UserRun.shownTexts(it.itemView) == listOf(it.title.text.toString()) })
            val card = strip.findViewHolderForAdapterPosition(position) as TemplateFormatAdapter.FormatViewHolder
            kit.tap(if (found.isEmpty()) card.icon else card.title)
            val search = home.supportFragmentManager.fragments.filterIsInstance<ShareableSearchFragment>().single()
            UserRun.settle(50) { !search.binding.progressBar.isShown }
            // (The list's placeholder tile has no name.)
            assertEquals(found, search.templateAdapter.templates.map { it.name }.toSet() - "")
            // The page is opaque over the home, its templates take the room under its bar, and its only words besides
            // theirs are the code's: the format's name, the no-templates message, the filter's category; no placeholder
            // or debug words.
            val page = search.binding.root
            assertTrue(page.isShown && page.background?.opacity == android.graphics.PixelFormat.OPAQUE && search.binding.templateList.height > page.height * 3 / 4)
            assertEquals(listOf(home.getString(format).substringBefore("(")) + (if (found.isEmpty()) listOf(search.binding.countText.text.toString()) else emptyList()) + home.getString(R.string.all_category),
                UserRun.shownTexts(page) - UserRun.shownTexts(search.binding.templateList).toSet())
            // A word typed in its search box and the keyboard's search key: the format's templates that match it.
            // A word that matches none shows its "No results" message; the next search's templates hide it.
            if (found.isNotEmpty()) {
                search.binding.searchInput.setText("orchid")
                search.binding.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
                UserRun.settle(50) { search.binding.countText.text.isNotEmpty() }
                val noResults = search.binding.countText.text.toString() to search.binding.countText.isShown
                search.binding.searchInput.setText("Sale")
                search.binding.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
                val sales = setOf("Summer Sale", "Flash Sale Friday")
                UserRun.settle(50) { search.templateAdapter.templates.map { it.name }.toSet() - "" == sales }
                assertEquals(listOf("No results for \"orchid\"" to true, sales to false),
                    listOf(noResults, search.templateAdapter.templates.map { it.name }.toSet() - "" to search.binding.countText.isShown))
            }
            home.onBackPressed()
            idle()
        }
        // The word searched is kept among the recent searches the home's search box lists, the app started again;
        // two words searched there with the search key are listed too, each row shown, no "no results" words before a search,
        // and a tap on each lists the templates holding it.
        home.finish()
        val again = UserRun.follow<ProjectSelectionActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() })
        again.binding.btnTemplate.performClick()
        idle()
        val templates = again.supportFragmentManager.fragments.single { it is LauncherHomeTemplateFragment } as LauncherHomeTemplateFragment
        val box = { templates.binding.searchInput.performClick(); idle(); again.supportFragmentManager.fragments.filterIsInstance<ShareableSearchFragment>().single().binding }
        for (word in listOf("Coffee", "Friday")) box().searchInput.run { setText(word); onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); idle() }
        val recent = box()
        assertEquals(listOf("Friday", "Coffee", "Sale", "orchid"), UserRun.shownTexts(recent.itemList))
        assertFalse(again.getString(R.string.tip_search_no_results) in UserRun.shownTexts(recent.root))
        for ((word, found) in listOf("Coffee" to listOf("Coffee Shop Opening"), "Friday" to listOf("Flash Sale Friday"))) {
            kit.tap(UserRun.find((if (word == "Coffee") recent else box()).itemList) { it is TextView && it.text.toString() == word }!!)
            UserRun.settle(50) { ServerJobsTest().shownTemplates(templates) == found }
            assertEquals(found, ServerJobsTest().shownTemplates(templates))
        }
        // Started again with no server reachable (its names no longer resolved), the home's templates page shows the
        // Realm copy of the categories, its templates' failed loads told and read from the Realm copy (none), with no
        // exception on any thread.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val thrown = java.util.concurrent.ConcurrentLinkedQueue<Throwable>()
        hosts.writeText(names.lines().first() + "\n")
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            again.finish()
            val offline = UserRun.follow<ProjectSelectionActivity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() })
            offline.binding.btnTemplate.performClick()
            idle()
            val page = offline.supportFragmentManager.fragments.filterIsInstance<LauncherHomeTemplateFragment>().single()
            UserRun.settle(30) { page.getShareableTemplateViewModel().errorLiveData.value != null }
            assertEquals(listOf("All", "Favorites", "Grand Opening", "Discounts", "Sale", "Food"), ServerJobsTest().tabTitles(page))
            assertEquals(emptyList<String>() to "No data", ServerJobsTest().shownTemplates(page) to page.getShareableTemplateViewModel().errorLiveData.value?.message)
            assertEquals(emptyList<Throwable>(), thrown.toList())
        } finally {
            hosts.writeText(names)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun invitationDescriptionCountsItsLetters() {
        val home = UserRun.openHome()
        openFeature(home, "event_invitation")
        val invitation = home.supportFragmentManager.fragments.first { it is RenroZoFragment } as RenroZoFragment
        val summary = invitation.binding.summary
        assertEquals("0/50", summary.counterText.text.toString())
        summary.inputEditText.setText("A garden party for the opening of our new shop on Main Street")
        val counter = summary.counterText.text
        assertEquals("61/50", counter.toString())
        // Over the limit, the count is marked red.
        val marks = (counter as Spanned).getSpans(0, counter.length, ForegroundColorSpan::class.java)
        assertEquals(Color.RED, marks.single().foregroundColor)
        assertEquals(2, counter.getSpanEnd(marks.single()))
    }

    @Test
    fun secondLaunchInTheEuAfterAcceptingGoesHome() {
        Locale.setDefault(Locale.GERMANY)
        // The EU country list as the consent library's updater stores it from the policy server.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("CL_GDPR", 0).edit().putString("CL_EU_LIST", "AT,BE,DE,FR,IT,NL").apply()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val consent = UserRun.follow<GDPRConfirmActivity>(splash)
        // In the EU the policy must be accepted: without the box ticked, accept only shows the policy.
        consent.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        consent.findViewById<CheckBox>(R.id.cl_gdpr_required_check).isChecked = true
        consent.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        val introRequest = shadowOf(splash).nextStartedActivity
        assertEquals(OpenIntroActivity::class.java.name, introRequest.component!!.className)
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        intro.binding.letsGoButton.performClick()
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        assertEquals(ProjectSelectionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        val secondLaunch = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertEquals(ProjectSelectionActivity::class.java.name, shadowOf(secondLaunch).nextStartedActivity.component!!.className)
    }

    /** Saves a project made from the blank template as the editor saves it (ProjectManager.saveProjectFile). */
    private fun saveProject(home: ProjectSelectionActivity, name: String, ratio: APPTemplateParser.AspectRatio): File {
        val item = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), ratio)
        item.projectName = name
        item.isProjectDirty = true

        ProjectManager.instance.saveProjectFile(SceneEditor(item, null), home)
        return File(ProjectManager.instance.getProjectFilePath(name))
    }

    /** Idles until the project list (read off the main thread) shows [count] projects. */
    private fun awaitProjects(count: Int): ProjectGridAdapter {
        repeat(100) {
            idle()
            val grid = ProjectSelectionFragment.gridAdapter
            if (grid != null && grid.itemCount == count) return grid
            Thread.sleep(50)
        }
        throw AssertionError("the list never showed $count projects: ${ProjectSelectionFragment.gridAdapter?.itemCount}")
    }

    @Test
    fun savedProjectsAreListedOpenedAndDeleted() {
        val home = UserRun.openHome()
        val square = saveProject(home, "Spring sale", APPTemplateParser.AspectRatio.TAR_1_1)
        home.binding.btnMyProject.performClick()
        var grid = awaitProjects(1)
        // A project saved while the app runs shows the next time the list shows.
        val story = saveProject(home, "Summer story", APPTemplateParser.AspectRatio.TAR_9_16)
        home.binding.btnTemplate.performClick()
        idle()
        home.binding.btnMyProject.performClick()
        grid = awaitProjects(2)
        assertEquals(setOf(square.path, story.path), grid.items.map { it.folder }.toSet())
        val page = home.supportFragmentManager.fragments.first { it is ProjectSelectionFragment } as ProjectSelectionFragment
        assertTrue(page.isResumed)

        // Open the square one.
        val list = page.binding.secondList
        val squareRow = grid.items.indexOfFirst { it.folder == square.path }
        tapRow(list, squareRow)
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(VADEditActivity::class.java.name, editor.component!!.className)
        assertEquals(File(square, "project.json").path, editor.getStringExtra("com.torletro.vad.PROJECT_PATH"))

        // Delete the other: its info button selects it, the selection bar deletes it.
        val storyRow = grid.items.indexOfFirst { it.folder == story.path }
        (list.findViewHolderForAdapterPosition(storyRow) as ProjectGridAdapter.ProjectViewHolder).binding.projectInfoEdit.performClick()
        home.binding.selectedBottomView.performClick()
        idle()
        assertEquals(listOf(square.path), grid.items.map { it.folder })
        assertTrue(!story.exists() && square.exists())
    }

    /** Copies the blank template into the templates folder as template [id] of content version 3. */
    private fun installTemplate(id: String): File {
        val folder = File(App.getAppTemplatesDir(), "3/$id")
        File(App.getDefaultTemplate0002Dir()).copyRecursively(folder)
        return folder
    }

    @Test
    fun templatesArePreviewedAndContinueIntoTheEditor() {
        val home = UserRun.openHome()
        val square = installTemplate("shop_square")
        val story = installTemplate("shop_story")
        for ((template, ratio) in listOf(square to APPTemplateParser.AspectRatio.TAR_1_1, story to APPTemplateParser.AspectRatio.TAR_9_16)) {
            val preview = UserRun.preview(home, template, ratio)
            // The player holds the template in the template's ratio (project codes: 4 square, 2 portrait).
            val code = if (ratio == APPTemplateParser.AspectRatio.TAR_1_1) 4 else 2
            val shown = ScenePlayer.getInstance().projectItem
            assertEquals(code, shown.aspectRatio)
            assertTrue(shown.project.getClipCount(0) > 0)
            preview.binding.continueButton.performClick()
            idle()
            val editor = UserRun.startEditor(shadowOf(preview).nextStartedActivity).sceneEditor.projectItem
            assertEquals(template.name, editor.templateName)
            assertEquals(code, editor.aspectRatio)
        }
        UserRun.closeEditors()
    }

    /** The picker's answer for a photo, as ClipSelectionActivity.onClickAddButton builds it. */
    private fun pickedPhoto(file: File) = Intent()
        .putExtra("com.torletro.vad.FROM_REPLACE", false)
        .putExtra("com.torletro.vad.CLIP_SOURCE_INFO", SourceInfo().apply {
            path = file.path
            uri = Uri.fromFile(file).toString()
            isPhoto = true
            mimeType = "image/jpeg"
            width = 640
            height = 480
        })

    private fun awaitStarted(from: android.app.Activity): Intent? {
        repeat(20) {
            idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The word [text] where [root] shows it. */
    private fun word(root: View, text: Int) = UserRun.find(root) { it is TextView && it.isShown && it.text.toString() == root.context.getString(text) }!!

    /** A tap on the view under [root] that passes [test], as a user makes it: the view is on screen with room to tap. */
    private fun tap(root: View, test: (View) -> Boolean = { true }) {
        val view = UserRun.find(root) { it.isShown && test(it) }!!
        assertTrue(view.width > 0 && view.height > 0)
        view.performClick()
    }

    /** The projects page's new-project entry, as the screen shows it (named "New project"). */
    private fun tapNewProject(home: ProjectSelectionActivity) =
        tap(home.window.decorView) { it.contentDescription == home.getString(R.string.quick_shortcut_project) }

    /** The projects page's new-project entry: the picker, [photo] picked, the preview it opens, continue: the editor. */
    private fun newProject(home: ProjectSelectionActivity, photo: File): VADEditActivity {
        tapNewProject(home)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, android.app.Activity.RESULT_OK, pickedPhoto(photo))
        val preview = Robolectric.buildActivity(TemplatePreviewActivity::class.java, awaitStarted(home)!!).setup().get()
        idle()
        preview.binding.continueButton.performClick()
        idle()
        return UserRun.startEditor(shadowOf(preview).nextStartedActivity)
    }

    @Test
    fun newProjectStartsFromAPickedPhoto() {
        val home = UserRun.openHome()
        val photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val storefront = UserRun.photo(photos, "storefront.jpg", Color.BLUE)
        val counter = UserRun.photo(photos, "counter.jpg", Color.GREEN)
        home.binding.btnMyProject.performClick()
        idle()

        // Backing out of the picker opens nothing.
        tapNewProject(home)
        val request = shadowOf(home).nextStartedActivity
        assertEquals(ClipSelectionActivity::class.java.name, request.component!!.className)
        shadowOf(home).receiveResult(request, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(null, awaitStarted(home))

        // A photo picked: a square project of the blank template's one scene, holding the photo
        // (selected), named for the day.
        val first = newProject(home, storefront)
        val project = first.sceneEditor.projectItem
        assertEquals(4, project.aspectRatio)
        assertEquals(listOf(storefront.path), (0 until first.sceneEditor.sceneCount).map { (project.project.getClip(0, it).timelineClip as VideoClip).filePath })
        assertTrue(first.currentEditFragment is com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment)
        val name = home.getString(R.string.syteVo_project_nameRule, java.util.Date())
        assertEquals(name, project.displayName)
        // The photo is the project's start: Undo before any edit keeps it.
        first.binding.btnUndo.performClick()
        idle()
        assertEquals(storefront.path, (UserRun.saved(first).project.getClip(0, 0).timelineClip as VideoClip).filePath)

        // The user leaves it: the list shows it under that name; the next project's name is chosen beside it.
        UserRun.leave(first)
        val row = UserRun.listed(home, ProjectManager.instance.getProjectPath(project))
        assertEquals(name, ProjectSelectionFragment.gridAdapter!!.items[row].name)
        val second = newProject(home, counter)
        assertEquals("$name (1)", second.sceneEditor.projectItem.displayName)
        assertEquals(counter.path, (second.sceneEditor.projectItem.project.getClip(0, 0).timelineClip as VideoClip).filePath)
        UserRun.closeEditors()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun objectRemovalOpensThePickedPhotoOnItsBrush() {
        StandInServer.start()
        val home = UserRun.openHome()
        val photo = UserRun.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mug.jpg", Color.RED)
        val popular = home.supportFragmentManager.fragments.first { it is app.launcher.ClipSelectionHolder } as app.launcher.ClipSelectionHolder
        // A phone's home shows its first features side by side, and the popular page under them its first rows.
        val page = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        assertTrue(wholeItems(page.binding.recyclerK).containsAll(LauncherHomeFragment.featureAdapter.features.take(3).map { it.name }))
        assertTrue(wholeItems(popular.binding.recyclerView).containsAll(popular.popularAdapter!!.features.take(3).map { home.getString(it.titleResId) }))
        // Row 2, object removal: backing out of the picker opens nothing.
        tapRow(popular.binding.recyclerView, 1)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(null, awaitStarted(home))
        tapRow(popular.binding.recyclerView, 1)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, android.app.Activity.RESULT_OK, pickedPhoto(photo))
        val preview = Robolectric.buildActivity(TemplatePreviewActivity::class.java, awaitStarted(home)!!).setup().get()
        idle()
        preview.binding.continueButton.performClick()
        idle()
        // The photo goes in as a PiP and opens on the removal brush.
        val editor = UserRun.startEditor(shadowOf(preview).nextStartedActivity)
        UserRun.settle(20) { editor.supportFragmentManager.fragments.any { it is aimodel.ObjectRemovalFragment } }
        val brush = editor.supportFragmentManager.fragments.filterIsInstance<aimodel.ObjectRemovalFragment>().single()
        assertEquals(photo.path, brush.requireArguments().getString("pipFilePath"))
        UserRun.closeEditors()
    }

    /** The cloud library, opened from the projects page's top bar; waits until it lists [count] projects or shows a dialog. */
    private fun openCloud(home: ProjectSelectionActivity, count: Int): DefaultFragment {
        home.binding.topProjectView.performClick()
        val cloud = UserRun.follow<PromeoCloudActivity>(home)
        val library = cloud.supportFragmentManager.fragments.first { it is DefaultFragment } as DefaultFragment
        val end = System.currentTimeMillis() + 30_000
        while (library.projectAdapter.itemCount < count && ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
        }
        return library
    }

    @Test
    fun cloudLibraryStopsWithoutTheUniqueId() {
        StandInServer.start()
        val home = UserRun.openHome()
        // The user signs in on the sign page. The credit server binds the member next, with the
        // device's unique ID, which the app seals with its hidden key: the stand-in cannot take it,
        // so no unique ID (and no member token) comes and the login is undone.
        home.binding.settingButton.performClick()
        val login = AccountJobsTest.signIn(UserRun.follow(home), "member-5")
        AccountJobsTest.waitFor { login.binding.innerBinding.root.isShown }
        assertTrue(!App.isLoggedIn())
        login.finish()
        home.binding.btnMyProject.performClick()
        idle()

        // The cloud library has no member to ask for: its server-failure dialog, nothing listed.
        val library = openCloud(home, 1)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(UserRun.shownTexts(dialog.window!!.decorView).contains(home.getString(R.string.callServerFail)))
        assertEquals(0, library.projectAdapter.itemCount)
        // Its button closes it.
        tap(dialog.window!!.decorView) { it is android.widget.TextView && it.text.toString() == home.getString(R.string.ok) }
        idle()
        assertTrue(!dialog.isShowing)
    }

    /** Two notices in the storage folder: the settings' notice icon shows them unread and opens their list; each opened shows its text and is read. */
    @Test
    fun noticesListedAndRead() {
        File(App.getBaseStorageDir(), "notices.json").writeText("""[{"id":"n1","title":"New templates","date":"2026-03-01","content":"Spring sale templates are here"},""" +
            """{"id":"n2","title":"Maintenance","date":"2026-04-01","content":"Back at noon"}]""")
        val home = UserRun.openHome()
        kit.tap(word(home.binding.rootLayout, R.string.lbl_settings_title))
        val settings = UserRun.follow<com.torletro.videoaddesigner.activity.SettingsActivity>(home)
        assertTrue(settings.unreadNotice)
        settings.binding.noticeIcon.performClick()
        idle()
        val list = settings.supportFragmentManager.fragments.filterIsInstance<com.torletro.videoaddesigner.notice.NoticeFragment>().single().binding.expandableListView
        val lay = { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920) }
        lay()
        assertEquals(listOf("New templates", "2026-03-01", "Maintenance", "2026-04-01"), UserRun.shownTexts(list))
        for ((group, read) in listOf(0 to false, 2 to true)) {
            list.performItemClick(list.getChildAt(group), group, 0)
            idle()
            lay()
            assertEquals(read, !settings.unreadNotice)
        }
        assertEquals(listOf("New templates", "2026-03-01", "Spring sale templates are here", "Maintenance", "2026-04-01", "Back at noon"), UserRun.shownTexts(list))
    }
}
