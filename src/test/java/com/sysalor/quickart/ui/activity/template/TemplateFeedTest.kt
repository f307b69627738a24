package com.sysalor.quickart.ui.activity.template

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.descendants
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.shownText
import com.sysalor.quickart.testing.tapOnScreen
import com.sysalor.quickart.testing.tapText
import com.sysalor.quickart.ui.activity.NativeAiVideoFragment
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.NativeStudioFragment
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.model.BannerBean
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.MaterialServer
import java.time.Duration

/** The template tab on the main screen, fed by the material server stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TemplateFeedTest {
    private lateinit var server: MaterialServer

    @Before
    fun setUp() {
        server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.material.url")
    }

    /** The shipped data with one more group, [group], holding a template for each of [names], served from here on. */
    private fun serveWithGroup(group: String, names: List<String>) {
        val data = com.google.gson.JsonParser.parseString(java.io.File("stubs/data/materials.json").readText()).asJsonObject
        data.getAsJsonArray("types").add(com.google.gson.JsonParser.parseString(
            """{"typeId": "13", "localType": "Template2025", "id": 13, "name": "$group", "local_type": "Template2025"}"""))
        names.forEachIndexed { i, name -> data.getAsJsonArray("materials").add(com.google.gson.JsonParser.parseString(
            """{"materialId": "13${i + 1}", "typeId": "13", "localType": "Template2025", "id": ${1301 + i}, "material_name": "$name", "is_pro": 0,
               "material_pic_url": [{"url": "media/cover_1101.png"}], "preview_video_url": [{"url": "media/preview_1101.png"}],
               "json_url": [{"url": "media/config_1101.json"}], "multi_para": {"platform": "texttovideonew", "function": "image", "photo": 1}}""")) }
        val file = java.io.File.createTempFile("materials", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        server.stop()
        server = MaterialServer(0, file.path).also { it.start() }
        System.setProperty("quickart.material.url", server.url())
    }

    private fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(10)
    }

    private fun waitFor(what: () -> Boolean) {
        runMainUntil(30_000, Duration.ofMillis(100), done = what)
        assertTrue("timed out", what())
    }

    /** Taps closer than a second (wall clock) count as one double tap and are dropped. */
    private fun nextTap() {
        idle()
        Thread.sleep(1100)
    }

    private fun <T : View> View.find(id: Int): T = findViewById(id)

    /**
     * Waits for the template tab's feed: its two tabs, then the banner and the function entries, which
     * come after the groups (the banners rebind the whole list, and a tap then in flight is dropped
     * with its row). Tool2025's two functions, and the AI editor entry first because
     * EditorMaterial2026 has one.
     */
    private fun awaitFeed(root: View, tabs: Int = 2) {
        waitFor { (root.find<RecyclerView>(R.id.rvTabBar).adapter?.itemCount ?: 0) == tabs }
        val list = root.find<RecyclerView>(R.id.recycler_view) as ViewGroup
        waitFor {
            list.descendants().filterIsInstance<Banner<*, *>>().singleOrNull()?.realCount == 1 &&
                (list.descendants().firstOrNull { it.id == R.id.rv_function } as RecyclerView?)?.adapter?.itemCount == 3
        }
        idle(500)
    }

    /** The main screen with its template tab loaded. */
    private fun openHome(tabs: Int = 2): Pair<NativeMainActivity, View> {
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val root = activity.templateFragment.requireView()
        awaitFeed(root, tabs)
        return activity to root
    }

    @Test
    fun feedShowsBannersTabsAndGroupsAndPullToRefreshReloadsIt() {
        // The server is not reachable at first: the tab shows its retry view.
        System.setProperty("quickart.material.url", "http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val root = activity.templateFragment.requireView()
        waitFor { root.find<View>(R.id.llEmptyView).visibility == View.VISIBLE }

        // Pull to refresh once the server answers: banners, function entries, tabs and groups.
        System.setProperty("quickart.material.url", server.url())
        val swipe = root.find<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        awaitFeed(root)

        assertEquals(View.GONE, root.find<View>(R.id.llEmptyView).visibility)
        val list = root.find<RecyclerView>(R.id.recycler_view) as ViewGroup
        val titles = list.descendants().filter { it.id == R.id.title_tv }.map { (it as TextView).text.toString() }
        assertEquals(listOf("Trending", "Portrait"), titles)
        val firstRow = list.descendants().first { it.id == R.id.extend_rv } as RecyclerView
        assertEquals(3, firstRow.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun searchShowsHistoryResultsAndTheEmptyState() {
        // A third group, Sea, after Portrait (the last group also takes the feed's footer after it).
        serveWithGroup("Sea", listOf("Waves"))
        val (activity, root) = openHome(tabs = 3)
        // The search icon shows with the tabs once the feed scrolls past its banner, above the feed.
        val feed = root.find<RecyclerView>(R.id.recycler_view)
        val icon = root.find<View>(R.id.ivSearchCollapsed)
        // The feed redraws its tabs at most every 50 ms (wall clock): a scroll sooner after the last one is not
        // seen, and a second scroll would take the feed to its end, the Portrait group under the tabs.
        waitFor { if (!icon.isShown) { Thread.sleep(60); feed.scrollBy(0, 300) }; icon.isShown && icon.width > 0 }
        // Beside it the category tabs stand side by side, their texts apart and centred in the strip's height;
        // the second moves its group to the top of the feed.
        val tabs = root.find<RecyclerView>(R.id.rvTabBar)
        val (first, second) = listOf("Trending", "Portrait").map { name ->
            val text = checkNotNull(tabs.shownText(name)) { name }
            val at = IntArray(2).also(text::getLocationInWindow)
            val (x, y) = at[0] + text.totalPaddingLeft to at[1] + text.totalPaddingTop
            Rect(x + text.layout.getLineLeft(0).toInt(), y + text.layout.getLineTop(0), x + text.layout.getLineRight(0).toInt(), y + text.layout.getLineBottom(0))
        }
        val strip = IntArray(2).also(tabs::getLocationInWindow).let { it[1] + tabs.height / 2 }
        val dp = tabs.resources.displayMetrics.density
        assertTrue("$first $second, strip centre $strip", second.left - first.right >= 8 * dp && listOf(first, second).all { Math.abs(it.centerY() - strip) <= dp })
        fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]
        fun belowStrip() = top((0 until feed.childCount).map(feed::getChildAt).first { it.findViewById<TextView>(R.id.title_tv)?.text == "Portrait" }) - top(tabs) - tabs.height
        assertTrue(belowStrip() > 0)
        tabs.tapText("Portrait")
        idle()
        assertEquals(0, belowStrip())
        // With a group's header just below the strip (20dp), the strip marks that group's tab.
        idle(600)
        Thread.sleep(60)
        feed.scrollBy(0, belowStrip() - (20 * dp).toInt())
        idle()
        assertEquals("Portrait", listOf("Trending", "Portrait", "Sea").single { tabs.shownText(it)!!.currentTextColor == 0xFFECECEC.toInt() })
        icon.tapOnScreen()
        val box = activity.findViewById<EditText>(R.id.etTemplateSearch)
        assertTrue(box.isShown)
        assertEquals(View.VISIBLE, root.find<View>(R.id.clSearchPanel).visibility)
        assertEquals(View.GONE, root.find<View>(R.id.llSearchHistory).visibility)
        // The suggested words are the app's own list; tapping one searches it.
        val words = root.find<RecyclerView>(R.id.rvSearchSuggest)
        assertTrue(words.isShown)
        assertEquals(6, words.adapter!!.itemCount)
        words.measure(0, 0)
        words.layout(0, 0, 400, 400)
        (words.getChildAt(0) as TextView).apply { assertEquals("Romance", text.toString()) }.performClick()
        assertEquals("Romance", box.text.toString())

        // Typing searches the loaded templates after a short pause; the keyboard's search keeps the word.
        box.setText("dance")
        idle(400)
        val results = root.find<RecyclerView>(R.id.rvSearchResults)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(1, results.adapter!!.itemCount)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // No match: the empty state recommends the Template2025 group under its header.
        box.setText("zzz")
        idle(400)
        val recommend = root.find<RecyclerView>(R.id.rvSearchRecommend)
        assertEquals(View.VISIBLE, recommend.visibility)
        assertEquals(View.GONE, results.visibility)
        assertEquals(1 + 3, recommend.adapter!!.itemCount)

        // The clear button empties the box and shows the history; its chip searches the word again.
        activity.findViewById<View>(R.id.ivSearchClear).apply { assertTrue(isShown) }.performClick()
        assertEquals("", box.text.toString())
        assertEquals(View.VISIBLE, root.find<View>(R.id.llSearchHistory).visibility)
        val chips = root.find<ChipGroup>(R.id.cgSearchHistory)
        assertEquals(listOf("dance", "Romance"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        chips.getChildAt(0).performClick()
        idle(400)
        assertEquals("dance", box.text.toString())
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(1, results.adapter!!.itemCount)

        // Back leaves the search for the feed and its tabs.
        activity.onBackPressed()
        assertFalse(box.isShown)
        assertEquals(View.GONE, root.find<View>(R.id.clSearchPanel).visibility)
        assertTrue(activity.findViewById<View>(R.id.llBottomNav).isShown)
    }

    @Test
    fun moreOnAGroupOpensItsFullListAndCloseRemovesIt() {
        val (activity, root) = openHome()
        root.tapText(activity.getString(R.string.result_more))
        idle()
        val container = root.find<View>(R.id.fl_container)
        assertEquals(View.VISIBLE, container.visibility)
        // The list page has the screen: the main screen's tabs and settings label are hidden.
        assertFalse(activity.findViewById<View>(R.id.tvSettings).isShown)
        val page = activity.templateFragment.childFragmentManager.fragments.filterIsInstance<TemplateListFragment>().single()
        val grid = page.requireView().find<RecyclerView>(R.id.rvTempList)
        waitFor { (grid.adapter?.itemCount ?: 0) == 3 }
        assertEquals("Trending", page.requireView().find<TextView>(R.id.tvTitleStart).text.toString())

        page.requireView().find<View>(R.id.ivBack).performClick()
        idle()
        assertEquals(View.GONE, container.visibility)
        assertTrue(activity.templateFragment.childFragmentManager.fragments.none { it is TemplateListFragment })
    }

    @Test
    fun aRowScrolledToItsEndShowsItsNextTemplates() {
        // A Pets group of 14 templates: its row shows the first ten, scrolling to its end the rest.
        serveWithGroup("Pets", (1..14).map { "Pet $it" })

        val activity = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val list = activity.templateFragment.requireView().find<RecyclerView>(R.id.recycler_view) as ViewGroup
        fun petsRow() = list.descendants().firstOrNull { it.id == R.id.title_tv && (it as TextView).text == "Pets" }
            ?.let { (it.parent as View).findViewById<RecyclerView>(R.id.extend_rv) }
        waitFor { petsRow() != null }
        val row = petsRow()!!
        assertEquals(10, row.adapter!!.itemCount)
        repeat(10) { row.scrollBy(1000, 0); idle() }
        waitFor { row.adapter!!.itemCount == 14 }
        row.scrollToPosition(13)
        idle()
        val last = row.findViewHolderForAdapterPosition(13)!!.itemView
        assertEquals("Pet 14", last.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aMaterialOpensByItsFunctionAndBannersByTheirType() {
        val (activity, root) = openHome()
        val list = root.find<RecyclerView>(R.id.recycler_view) as ViewGroup
        val firstRow = list.descendants().first { it.id == R.id.extend_rv } as RecyclerView
        fun card(i: Int): View {
            firstRow.scrollToPosition(i)
            idle()
            return firstRow.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.iv_image)
        }
        fun next() = shadowOf(activity).nextStartedActivity?.component?.className

        while (shadowOf(activity).nextStartedActivity != null) { }
        // A template card opens the create screen on it, with its group to swipe through.
        card(0).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val create = shadowOf(activity).nextStartedActivity
        assertEquals(NativeTemplateCreateActivity::class.java.name, create.component?.className)
        assertEquals(0, create.getIntExtra("slide_index", -1))
        assertEquals(3, TemplateListHolder.items.size)

        // A PRO card asks for VIP first (the billing stand-in answers unpaid).
        nextTap()
        card(1).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NativeVipActivity::class.java.name, next())

        // Banners: the stand-in's type 6 banner opens the inner web page.
        val banner = list.descendants().filterIsInstance<Banner<*, *>>().single()
        nextTap()
        (banner as ViewGroup).descendants().first {
            it.id == R.id.layout_container && (it.parent as View).findViewById<TextView>(R.id.tv_name).text == "Welcome"
        }.performClick()
        assertEquals(NormalWebViewActivity::class.java.name, next())

        // Function entries: the editor entry (first) opens the AI editor, text-to-video the AI video tab.
        val functions = list.descendants().first { it.id == R.id.rv_function } as RecyclerView
        functions.getChildAt(0).performClick()
        assertEquals("com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity", next())
        nextTap()
        functions.getChildAt(1).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is NativeAiVideoFragment && !it.isHidden } }

        // A type 5 banner takes its in-app route: STUDIO selects the studio tab.
        TemplateRouter.handleBannerClick(activity, BannerBean.AdvertlistBean().apply { type = 5; advert_activity = "STUDIO" })
        waitFor { activity.supportFragmentManager.fragments.any { it is NativeStudioFragment && !it.isHidden } }
    }
}
