/*
 * Drives the app from the language screen onto the main tabs under Robolectric, then checks the
 * home feed, the categories grid, tab switching and walking back through the tabs. The companion's
 * helpers are shared with other test classes. openTabs and home bring a fresh activity onto the
 * tabs, and tapTab, shownTab and navigator locate the tab screens. created records fragments as
 * they are built. Each test launches its own activity, and stopKoin after each one clears the
 * dependency container so that the next launch can start it again.
 */
package com.lanrevan.provin.shell

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.navigation3.MainTabLayout
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.CartFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryView
import app.home.HomeView
import localization.Strings
import com.lanrevan.provin.presentation.ui.screen.selectlangueage.SelectLanguageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The main tabs: they open on the home feed (GET homepage); the categories tab shows the served categories
 * (GET category); tabs switch and come back, back walks the tabs, and back from a screen opened over them returns.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryTabTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun tabsSwitchComeBackAndBackWalksThem() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // Registered before the tabs open so that every CartFragment built during the test is
        // recorded, including nested ones; the returned list keeps filling as the test goes on.
        val cartScreens = created(activity, CartFragment::class.java)
        openTabs(activity)
        val root = activity.window.decorView
        // Popular Product is a row of the served home feed, so seeing it means the homepage data
        // arrived, not only that the home view was attached.
        assertTrue(AppHarness.settle { find<HomeView>(root)?.isShown == true && Ui.sees(root, "Popular Product") })
        AppHarness.show(activity, "home")

        tapTab(activity, 1)
        assertTrue(AppHarness.settle { categoriesShown(root) })
        // The first two served categories, in served order, are Vitamins then Minerals; take(2)
        // lets the check hold however many more follow.
        assertEquals(listOf("Vitamins", "Minerals"), find<CategoryView>(root)!!.adapter!!.items.take(2).map { it.name })
        AppHarness.show(activity, "categories")

        tapTab(activity, 2)
        assertTrue(AppHarness.settle { shownTab(activity) is CartFragment })
        // The extra fixed wait lets any further cart screens be created before the counts below
        // are taken.
        AppHarness.settle(1000)
        AppHarness.show(activity, "cart")
        // one cart screen: the tabs shown build it once (the tabs left behind on the switch go with theirs)
        assertEquals(1, cartScreens.count { it.parentFragment === navigator(activity) })
        assertEquals(1, cartScreens.count { it.isAdded })

        // back walks the tabs: cart -> categories -> home, then leaves the app
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.settle { categoriesShown(root) })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.settle { find<HomeView>(root)?.isShown == true && Ui.sees(root, "Popular Product") })
        // Two backs bring the user to home without finishing the activity; only the third, from
        // the first tab, may close it, and settle(2000) gives that time to happen.
        assertTrue(!activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.settle(2000) { activity.isFinishing })
    }

    @Test
    fun backFromAScreenOpenedOverTheTabsReturnsToThem() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        openTabs(activity)
        val root = activity.window.decorView
        tapTab(activity, 1)
        assertTrue(AppHarness.settle { categoriesShown(root) })

        // the search icon in the bar over the tabs opens the search screen
        Ui.tap(find<MainTabLayout>(root)!!.searchIcon())
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.searchFragment })
        AppHarness.show(activity, "search-over-tabs")
        activity.onBackPressedDispatcher.onBackPressed()
        // Both conditions are needed: the navigator destination alone would also pass if the tabs
        // came back on home instead of the categories tab that was open.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment && categoriesShown(root) })
        AppHarness.show(activity, "back-from-search")
    }

    companion object {
        /** The categories grid (image cells) shows the served categories. */
        private fun categoriesShown(root: View) = find<CategoryView>(root)?.let {
            // Items being non-empty means the data arrived, and childCount above zero means the
            // RecyclerView has laid out at least one cell; a grid with items but no cells still
            // fails.
            it.isShown && it.adapter?.items?.isNotEmpty() == true && it.recyclerView.childCount > 0
        } == true

        /** From the language screen, as a new user: Continue, then Skip the onboarding quiz, onto the tabs. */
        fun openTabs(activity: MainActivity) {
            val root = activity.window.decorView
            val language = find<SelectLanguageView>(root)!!
            // The visible texts are the assertion's message, so a failure reports what the screen
            // showed; the Continue label is taken from Strings rather than written as a literal.
            assertTrue(AppHarness.visibleTexts(root).toString(), AppHarness.settle { language.continueButton.isEnabled && Ui.sees(root, Strings.continueText()) })
            Ui.tap(language.continueButton)
            // Continue leads to the onboarding start, and Skip is tapped only once it is seen
            // there.
            assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.startOnboardViewFragment && Ui.sees(root, "Skip") })
            Ui.tapText(root, "Skip")
            // Reaching navigatorFragment with a MainTabLayout present is the state that tapTab,
            // shownTab and navigator expect.
            assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment && find<MainTabLayout>(root) != null })
        }

        /** From the app's start (Continue, Skip) to the home tab, its served rows shown. */
        fun home(): MainActivity = AppHarness.launchMain(R.id.selectLanguageFragment).also {
            openTabs(it)
            assertTrue(AppHarness.settle { Ui.sees(it.window.decorView, "Popular Product") })
        }

        /** On the home tab, scrolls the feed to its Popular Product row and taps the product [name]: its detail. */
        fun openPopularProduct(root: View, name: String) {
            // A RecyclerView only binds rows near the window, so the feed is scrolled to position
            // 2 before the product name can be seen and tapped.
            find<HomeView>(root)!!.recyclerView.scrollToPosition(2)
            assertTrue(AppHarness.settle { Ui.sees(root, name) })
            Ui.tapText(root, name)
        }

        /** On the home tab, taps the category [name] in the feed's category row: its product list. */
        fun openHomeCategory(root: View, name: String) {
            assertTrue(AppHarness.settle { Ui.sees(root, name) })
            Ui.tapText(root, name)
        }

        /** Taps the home banner that opens collection 1 (the served banners come padded [2, 3, 1, 2, 3, 1, 2]). */
        fun openBannerCollection(root: View) {
            val pager = all(find<HomeView>(root)!!, androidx.viewpager2.widget.ViewPager2::class.java).first()
            // In the padded list, positions 2 and 5 are the ones with index % 3 == 2, and both
            // hold banner 1, so this waits until the current page is a copy of that banner.
            assertTrue(AppHarness.settle { pager.currentItem % 3 == 2 })
            val centre = android.graphics.Rect().also { pager.getGlobalVisibleRect(it) }
            // Taps the last clickable, shown view whose visible rect contains the pager's centre
            // point, which is the view that the current page puts under the finger.
            Ui.tap(all(pager, View::class.java).last {
                it.isClickable && it.isShown && android.graphics.Rect().also { r -> it.getGlobalVisibleRect(r) }.contains(centre.centerX(), centre.centerY())
            })
        }

        /** Taps the tab at [index] (home, categories, cart, profile) in the tab bar. */
        fun tapTab(activity: MainActivity, index: Int) {
            assertTrue(AppHarness.settle { find<MainTabLayout>(activity.window.decorView) != null })
            // The tab bar is looked up again rather than kept from before the wait, since it may
            // not exist until the wait ends; the fixed settle afterwards lets the switch complete
            // before the caller asserts.
            Ui.tap(find<MainTabLayout>(activity.window.decorView)!!.tabBarView.getChildAt(index))
            AppHarness.settle(500)
        }

        /** The tab screen shown in the tabs now. */
        fun shownTab(activity: MainActivity): Fragment? = navigator(activity)?.childFragmentManager?.fragments
            ?.firstOrNull { it.isVisible }

        /**
         * Goes two levels down through primary navigation fragments: the activity's own, then that
         * fragment's own, which is the one hosting the tab screens; null at either level gives
         * null.
         */
        private fun navigator(activity: MainActivity): Fragment? = activity.supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

        /** The fragments of [type] created from now on, anywhere in the activity. */
        fun created(activity: MainActivity, type: Class<out Fragment>): List<Fragment> {
            val created = mutableListOf<Fragment>()
            // Passing true registers the callbacks recursively, so fragments created in child
            // fragment managers at any depth are seen; they are never unregistered, so recording
            // lasts for the whole activity.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: android.os.Bundle?) {
                    if (type.isInstance(f)) created += f
                }
            }, true)
            return created
        }

        /** The bar's end icons are the chat icon (tagged) and the search icon. */
        private fun MainTabLayout.searchIcon(): View =
            all(this, com.lanrevan.provin.presentation.component.IconView::class.java).first { it.isShown && it.isClickable && it.tag != "actionChat" }
    }
}
