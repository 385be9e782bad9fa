/*
 * Builds the blood test screen. A tab bar with "View Result" and "Uploaded list" cells sits above
 * a separator and a ViewPager2 that holds one fragment per tab. The tabs list is the single source
 * of order: its positions become both the pager pages and the tab bar indices. Choosing a tab
 * reports whether it is the result tab and jumps the pager to that index. Reselecting a tab lets
 * the current page's fragment react.
 */
package app.bloodtest.navigation

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import dimens.dp
import app.language2.LanguageManager
import localization.localize
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen.LocalizedScreen
import app.ui.card.TintedView
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.nzcodebase.ui.NZTabBarView
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList.BloodOrdersFragment
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList.UploadOrdersFragment
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
internal class BloodTestTabsView(
    fragment: Fragment,
    val selectResultTab: Boolean,
    localizationManager: LanguageManager,
    // Called when the selected tab changes.
    onTabSelected: (selectingResultTab: Boolean) -> Unit,
) : LocalizedScreen(fragment.requireContext(), localizationManager) {

    /**
     * List order matters. The first entry is page 0 and tab index 0, and the selection and
     * reselection listeners map between the two by index.
     */
    val tabs: List<TabContainer> = listOf(
        TabContainer(
            tag = "tab_result",
            fragment = BloodOrdersFragment(),
            view = ProvinSelectableCellView(context, true).apply {
                text = "View Result".localize()
                minimumHeight = 32.dp
                val padding = 5.dp
                setPadding(padding, padding, padding, padding)
            },
        ),
        TabContainer(
            tag = "tab_upload",
            fragment = UploadOrdersFragment(),
            view = ProvinSelectableCellView(context, true).apply {
                text = "Uploaded list".localize()
                minimumHeight = 32.dp
            }
        )
    )

    val pager = ViewPager2(context).apply {
        id = R.id.wallet_viewpager
        adapter = tabpager.TabFragmentAdapter(fragment).apply {
            // Fragments are added in tabs order, so the pager page at position i always belongs to
            // tabs[i].
            tabs.forEach { container -> fragments.add(container.fragment) }
        }
        // Swiping is turned off, so pages change only through the tab bar listener.
        isUserInputEnabled = false
        // With two tabs this is 1, so the other tab's page is kept alongside the visible one
        // rather than recreated on each switch.
        offscreenPageLimit = tabs.size - 1
    }

    val tabBarLayout = NZTabBarView(context, NZTabBarView.Builder(context, initialTabTag = "tab_result").apply {
        setBackgroundColor(ColorPalette.offWhite.resolve(context))
        tabs.forEach { container -> items.add(NZTabBarView.TabItem(container.view, container.tag)) }
        spacing = 12.dp
        onSelected = NZTabBarView.OnTabSelectedListener { tab ->
            Log.d(this@BloodTestTabsView.logTag, "onItemSelected: $tab")
            // Only the "tab_result" tag counts as the result tab. Any other tag, here
            // "tab_upload", reports false.
            val selectingResultTab = tab.tag == "tab_result"
            onTabSelected(selectingResultTab)
            // The pager jumps without smooth scrolling, relying on the tab index matching the page
            // position.
            pager.setCurrentItem(tab.index, false)
        }
        onReselected = NZTabBarView.OnTabReselectedListener { tab ->
            Log.d(this@BloodTestTabsView.logTag, "onItemReselected: $tab")
            // The fragment is found from the pager's current position. It is notified only if it
            // implements TabReselectListener; otherwise a reselection does nothing.
            val currentFragment = tabs[pager.currentItem].fragment
            (currentFragment as? tabpager.TabReselectListener)?.onTabReselected()
        }
    }).apply {
        id = R.id.wallet_tab_bar
        setPadding(20.dp, 20.dp, 20.dp, 0)
        // The builder always starts at "tab_result". This call then moves the selection to the
        // upload tab when selectResultTab is false.
        val intiialSelectedTabTag = if (selectResultTab) "tab_result" else "tab_upload"
        selectTab(tag = intiialSelectedTabTag, animated = true)
    }

    val debounceDisposable = tabBarLayout.debounceDisposable

    init {
        actionBar.setTitle("Blood Test".localize())
        // Children are added in this order: tab bar, separator with a 16dp top margin, then pager.
        addView(
            tabBarLayout,
            LinearLayoutParams.tabBarParams(),
        )
        addView(
            TintedView(context),
            LinearLayoutParams.linkParams().apply {
                setMargins(0, 16.dp, 0, 0)
            },
        )
        addView(
            pager,
            LinearLayoutParams.pagerParams(),
        )
    }

    /**
     * Ties each tab's tag to the fragment shown in the pager and the cell shown in the tab bar.
     */
    data class TabContainer(
        val tag: String,
        val fragment: BaseFragmentVMState,
        val view: View,
    )
}
