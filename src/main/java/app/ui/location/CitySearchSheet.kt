/*
 * Builds a dismissable screen for picking a city, made of a centered title, an empty-state view, a
 * search bar and a list. Typing is debounced, and the settled text goes to onSearchChanged. The
 * sheet does no filtering itself; results reach the list only through the public cityAdapter. A
 * tap on a row is forwarded to onCitySelected, and retry comes from the constructor's retryAction
 * through getRetryAction.
 */
package app.ui.location

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.BralaVia
import app.recycler.TopSpacingDecoration
import app.ui.empty.bindState
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.ui.card.ContentScreen.StateScreen.DismissableStateScreen
import ui.search.SearchBar
import app.ui.state.LinearLayouts
import dimens.Dimens
import localization.localized
import app.view.DebouncedTextWatcher
import com.lanrevan.provin.presentation.ui.view.Typography
import bralavia.BralaViaAdapter

class CitySearchSheet(
    context: Context,
    onDismiss: () -> Unit,
    val onCitySelected: (BralaVia.BralaViaInfo) -> Unit,
    val onSearchChanged: (String) -> Unit,
    private val retryAction: () -> Unit
) : DismissableStateScreen(context, onDismiss) {

    /**
     * Hands the base screen the lambda given to the constructor, so what retry does is decided
     * entirely by the caller.
     */
    override fun getRetryAction(): () -> Unit = retryAction

    /**
     * Public so the owner can push search results into the list; it is assigned once, in init.
     */
    val cityAdapter: BralaViaAdapter
    val contentLayout: FrameLayout

    init {
        // Shared spacing, used for the search bar's left, right and bottom margins and for the
        // list's horizontal padding.
        val margin = Dimens.dp(20)

        // Header
        actionBar.apply {
            setTitle("Choose City".localized())
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }

        // Empty view
        emptyView.bindState(
            icon = "search",
            titleText = "Your search did not match any items.".localized()
        )

        // Search field
        val searchInput = SearchBar(context)
        searchInput.setHint("Search your city.".localized())
        val searchParams = LinearLayoutParams.matchWidth()
        Margins.set(searchParams, margin, 0, margin, margin)
        // Inserted at child index 1 rather than appended, so it sits after the first existing
        // child and before any later ones.
        addView(searchInput, 1, searchParams)

        // Debounced search with 500ms delay
        val watcher = DebouncedTextWatcher(searchInput.editText)
        watcher.listener = object : DebouncedTextWatcher.TextSettledListener {
            override fun onDebouncedText(result: String) {
                onSearchChanged(result)
            }
        }
        watcher.debounceDelayMs = 500L

        val scrollContainer = LinearLayout(context)
        scrollContainer.orientation = LinearLayout.VERTICAL
        scrollContainer.gravity = Gravity.CENTER_HORIZONTAL // Center children horizontally

        val frame = FrameLayout(context)
        val card = LinearLayouts.createLinearLayout(context, 1)
        val recyclerView = RecyclerView(context, null)
        recyclerView.setPaddingRelative(margin, 0, margin, 0)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The gap is half of dp(20) under integer division; if dp(20) were 55 px, each item would
        // get 27 px.
        recyclerView.addItemDecoration(TopSpacingDecoration(Dimens.dp(20) / 2))

        cityAdapter = BralaViaAdapter { city ->
            onCitySelected(city)
        }
        recyclerView.adapter = cityAdapter
        card.addView(recyclerView, LinearLayoutParams.matchParent())
        frame.addView(card, FrameParams.matchParent())
        contentLayout = frame

        scrollContainer.addView(contentLayout, LinearLayoutParams.weightedHeight(0.9f))

        setContentView(scrollContainer)
    }
}
