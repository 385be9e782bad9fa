/*
 * Builds the wallet screen from one tabs list: a tab bar of balance and history cells, a
 * separator, and a ViewPager2 with one fragment per tab. Selecting a tab tells the constructor
 * callback whether balance was picked and jumps the pager to that page without animation.
 * Reselecting forwards to the visible fragment if it implements TabReselectListener. Swiping is
 * disabled, so pages change only through the tab bar.
 */
package app.wallet

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import margins.Margins
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.ui.card.ContentScreen
import app.ui.card.TintedView
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.nzcodebase.ui.NZTabBarView
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceFragment
import com.lanrevan.provin.presentation.ui.screen.wallet.history.WalletHistoryFragment
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView as SelectableCellView
import dimens.Dimens
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import io.reactivex.disposables.Disposable
import localization.Strings
import tabpager.TabFragmentAdapter
import tabpager.TabReselectListener

@SuppressLint("ViewConstructor")
class WalletView(
    fragment: Fragment,
    localizationManager: LanguageManager,
    onBalanceTabSelected: (Boolean) -> Unit
) : ContentScreen.LocalizedScreen(fragment.requireContext(), localizationManager) {
    /**
     * Order matters here, because a tab's position is both its tab bar index and its pager page.
     * Balance starts selected, which matches the builder's initial tag tab_balance.
     */
    private val tabs = listOf(
        TabContainer(
            tag = "tab_balance",
            fragment = WalletBalanceFragment(),
            view = SelectableCellView(context, true).apply {
                text = Strings.localize("Balance")
                minimumHeight = Dimens.dp(32)
                isSelected = true
                val padding = Dimens.dp(5)
                setPadding(padding, padding, padding, padding)
            }
        ),
        TabContainer(
            tag = "tab_history",
            fragment = WalletHistoryFragment(),
            view = SelectableCellView(context, true).apply {
                text = Strings.localize("History")
                minimumHeight = Dimens.dp(32)
            }
        )
    )

    /**
     * Declared before the init block, so the pager already exists when the tab listeners below
     * refer to it.
     */
    val pager = ViewPager2(context).also { viewPager ->
        viewPager.id = R.id.wallet_viewpager

        val adapter = TabFragmentAdapter(fragment).apply {
            tabs.forEach { tab -> fragments.add(tab.fragment) }
        }
        viewPager.adapter = adapter

        viewPager.isUserInputEnabled = false
        // With two tabs the limit is 1, so the page beside the current one stays created and both
        // fragments are kept alive.
        viewPager.offscreenPageLimit = tabs.size - 1
    }

    val tabBarView: NZTabBarView

    val tabBarDisposable: Disposable

    init {
        val builder = NZTabBarView.Builder(context, "tab_balance").apply {
            this@WalletView.setBackgroundColor(ColorPalette.offWhite.resolve(this@WalletView.context))

            tabs.forEach { items.add(NZTabBarView.TabItem(it.view, it.tag)) }

            spacing = Dimens.dp(12)
            onSelected = object : NZTabBarView.OnTabSelectedListener {
                override fun onTabSelected(tab: NZTabBarView.Tab) {
                    Log.d(LogTags.tag(this@WalletView), "onItemSelected: $tab")

                    onBalanceTabSelected.invoke(tab.tag == "tab_balance")

                    // index works as a page index because cells and adapter fragments
                    // are both added in tabs order.
                    pager.setCurrentItem(tab.index, false)
                }
            }
            onReselected = object : NZTabBarView.OnTabReselectedListener {
                override fun onTabReselected(tab: NZTabBarView.Tab) {
                    Log.d(LogTags.tag(this@WalletView), "onItemReselected: $tab")

                    (tabs[pager.currentItem].fragment as? TabReselectListener)?.onTabReselected()
                }
            }
        }
        tabBarView = NZTabBarView(context, builder).apply {
            id = R.id.wallet_tab_bar
            setPadding(Dimens.dp(20), Dimens.dp(20), Dimens.dp(20), 0)
        }
        // This is a public reference to the tab bar's debounce subscription, and nothing in this
        // class disposes of it.
        tabBarDisposable = tabBarView.debounceDisposable

        actionBar.setTitle(Strings.localize("Wallet"))

        // Children are stacked in the order they are added: the tab bar, then a separator with a
        // 16 dp top margin, then the pager.
        addView(tabBarView, LinearLayoutParams.topBar())
        addView(
            TintedView(context),
            LinearLayoutParams.separator().apply { Margins.set(this, 0, Dimens.dp(16), 0, 0) }
        )
        addView(pager, LinearLayoutParams.content())
    }

    fun getTabBarLayout(): NZTabBarView = tabBarView

    /**
     * Pairs a tab's tag, page fragment and bar cell; the tag is what the selection listener
     * compares against tab_balance.
     */
    data class TabContainer(
        val tag: String,
        val fragment: Fragment,
        val view: View
    )
}
