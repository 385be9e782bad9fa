/*
 * Builds the main screen as one frame: a search bar at the top, a content area below it where a
 * FragmentContainer on the host fragment's child fragment manager shows one tab screen at a time,
 * and a rounded tab bar at the bottom. Tags join the two halves, since a bar selection calls
 * selectFragment with the tag registered for that tab. A non-empty saved stack of tabs replaces
 * the bar's selection history before the bar is built, and setCountBadge later writes the cart
 * count into the cart tab's label.
 */
package app.navigation3

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import margins.Margins
import androidx.fragment.app.Fragment
import app.common.AndroidParameterUtils
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.IconLabelView
import app.view.FragmentContainer
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.component.TabBarView
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.CartFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.home.HomeFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileFragment
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import java.util.Stack
import kotlin.reflect.KClass
import ui.listeners.FrameParams

/**
 * requireContext throws unless the fragment is attached; its context builds every child view and
 * its child fragment manager owns the tab screens.
 */
@SuppressLint("ViewConstructor")
class MainTabLayout(
    fragment: Fragment,
    private val localizationManager: LanguageManager,
    androidParameterUtils: AndroidParameterUtils,
    environmentName: String,
    private val savedTabs: Stack<TabBarView.Tab>?,
    private val onTabSelected: ((Boolean, String?) -> Unit)?,
    private val onSearchClick: (() -> Unit)?,
    private val onCartClick: (() -> Unit)?,
    private val onProfileClick: (() -> Unit)?
) : FrameLayout(fragment.requireContext()) {

    /**
     * Tabs for the content side; the bar gets its own items from a second createTabs call.
     */
    private val tabs: List<TabContainer>
    private val tabBar: TabBarView
    val tabPager: FragmentContainer
    private val searchBar: ActionBar.HomeActionBar
    private val contentContainer: FrameLayout
    /**
     * Kept as one instance in a field, so both createTabs results hold the same cart view and
     * setCountBadge reaches the one shown in the bar.
     */
    private val cartTab = TabContainer(
        tag = "tab_cart",
        fragmentClass = CartFragment::class,
        view = IconLabelView(
            context = context,
            manager = localizationManager,
            iconName = "cartIcon",
            labelText = Strings.localized("My Cart")
        )
    )

    init {
        clipToPadding = false
        clipChildren = false
        // Must be set before tabPager below, which reads it.
        tabs = createTabs()

        searchBar = ActionBar.HomeActionBar(context, localizationManager, onCartClick, onProfileClick).apply {
            addEndIcon(IconView(context).apply {
                setIcon("search")
                setColor(ColorPalette.shadowBlack)
            }) {
                onSearchClick?.invoke()
            }

        }
        addView(
            searchBar,
            FrameParams.topAlignedParams().apply {
                gravity = Gravity.TOP

            }

        )
        contentContainer = FrameLayout(context).apply {
            // Fragment transactions find their container by view id, so the container needs a
            // unique one.
            // It stays the same each time the view is rebuilt, so the tab screens the fragment
            // manager keeps go back into it.
            id = R.id.main_tab_container
        }
        addView(
            contentContainer,
            FrameParams.fillParams().apply {
                // The top margin equals the search bar's minimum height, so content starts below
                // the bar at that height; with no bottom margin, content runs under the tab bar.
                Margins.set(this, 0, searchBar.minimumHeight, 0, 0)
            }
        )
        tabPager = FragmentContainer(
            container = contentContainer,
            fragmentManager = fragment.childFragmentManager
        ).apply {
            // Registered by tag and fragment class; onTabChanged passes bar tags to
            // selectFragment, so both lists must use matching tags.
            tabs.forEach { tab ->
                items += FragmentContainer.FragmentItem(
                    tag = tab.tag,
                    fragmentClass = tab.fragmentClass
                )
            }
        }

        val tabBarBuilder = TabBarView.Builder(context = context)
            .apply {
            // Here tabs is the builder's list. Calling createTabs again makes new home, category
            // and profile views for the bar, not the ones in this class's tabs field; only cartTab
            // is shared.
            tabs.addAll(
                this@MainTabLayout.createTabs().map {
                    TabBarView.TabItem(
                        view = it.view,
                        tag = it.tag
                    )
                }
            )
            // The first argument is true while the back stack holds no earlier tab to go back to;
            // the second is the selected tag.
            onTabChanged = { tab ->
                tabPager.selectFragment(tab.tag)
                onTabSelected?.invoke(selectedTabs.size < 2, tab.tag)
            }
            // Autorestore the tabs
            savedTabs?.apply {
                // Copied into a new Stack and applied only when non-empty, so an empty saved stack
                // keeps the builder's default selection.
                val restoredTabs = Stack<TabBarView.Tab>().apply {
                    addAll(savedTabs)
                }
                if (restoredTabs.isNotEmpty()) {
                    selectedTabs.apply {
                        clear()
                        addAll(restoredTabs)
                    }
                }

            }

        }

        tabBar = TabBarView(tabBarBuilder.context, tabBarBuilder).apply {
            clipToPadding = false
            clipToOutline = false
            elevation = Dimens.dp(10).toFloat()
            background = ShapeBuilder(context).apply {
                fillColor(ColorPalette.surface)
                // Only the top two corners are rounded, each with twice 20 dp, so 40 dp; the
                // bottom corners stay square.
                cornerRadii(Dimens.dp(20) * 2, Dimens.dp(20) * 2, 0, 0)
            }.build()
            val padding = Dimens.dp(3)
            setPadding(padding, padding, padding, padding)
        }

        addView(
            tabBar,
            FrameParams.topAlignedParams().apply {
                gravity = Gravity.BOTTOM
            }
        )
        // bringToFront moves the search bar to the end of the child list, so among views of equal
        // elevation it draws over the content area.
        searchBar.bringToFront()
    }

    private fun createTabs() = listOf(
        TabContainer(
            tag = "tab_home",
            fragmentClass = HomeFragment::class,

            view = IconLabelView(
                context = context,
                manager = localizationManager,
                iconName = "homeIcon",
                labelText = Strings.localized("Home"),
                selectable = true
            )
        ),
        TabContainer(
            tag = "tab_categories",
            fragmentClass = CategoryFragment::class,

            view = IconLabelView(
                context = context,
                manager = localizationManager,
                iconName = "categoriesIcon",
                labelText = Strings.localized("Category")
            )
        ),
        cartTab,
        TabContainer(
            tag = "tab_profile",
            fragmentClass = ProfileFragment::class,
            view = IconLabelView(
                context = context,
                manager = localizationManager,
                iconName = "accountIcon",
                labelText = Strings.localized("Profile")
            )
        )
    )

    val tabBarView get() = tabBar

    /**
     * 0 hides the label with INVISIBLE, which keeps its space in layout; any other count shows it,
     * e.g. 3 shows "3".
     */
    fun setCountBadge(countBadge: Int) {
        cartTab.view.label.apply {
            visibility = if (countBadge == 0) View.INVISIBLE else View.VISIBLE
            text = countBadge.toString()
        }
    }

    data
    class TabContainer(
        val tag: String,
        val fragmentClass: KClass<out Fragment>,
        val view: IconLabelView
    )
}
