/*
 * Builds the swipe list screen for blood orders. It hides the action bar, prepares the empty
 * state, spaces the list using the width-based order style and attaches a paging adapter. The
 * adapter is created in init and read by the fragment to submit data. Retry reloads the list
 * through the adapter's refresh.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Country
import app.icon.ResourceProvider
import app.language2.LanguageManager
import app.order.BloodOrderAdapter
import app.recycler.SpacingDecoration
import app.ui.card.ContentScreen
import app.order.view.OrderStyles
import localization.Strings
import java.io.File

@SuppressLint("ViewConstructor")
class BloodOrdersView(

    context: Context,

    localizationManager: LanguageManager,

    private val widthPixels: Int,

    private val country : Country?,

    private val onOrderClick: (BloodOrder) -> Unit,

    private val onRetry: () -> Unit

) :
    ContentScreen.StateScreen.ListStateScreen.SwipeListScreen(context, localizationManager) {

    /**
     * Assigned in init before the constructor returns, so it is always set by the time the
     * fragment reads it.
     */
    internal lateinit var recyclerAdapter: BloodOrderAdapter

    init {
        actionBar.visibility = View.GONE
        // Copies the empty-state image into the cache dir; no icon if that fails.
        val emptyStateIcon = try {
            val resource = ResourceProvider.getInstance().getResource("empty_state_cart", Resource.Type.Image)
            val file = File(emptyView.context.cacheDir, "empty_state_cart")
            resource.writeTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        emptyView.bindState(
            image = emptyStateIcon,
            title = Strings.localize("You Don’t Have Any Order"),
            subtitle = Strings.localize("Fill It With Joy & Purpose By Adding Products From The Provin Range!"),
            buttonText = Strings.buttonTitle(),
            // The screen's own empty state again (a member call; the onRetry argument is not used).
            buttonAction = { onEmpty() },
            showButton = true
        )

        // Both the spacing and the item size come from the order body style for the given pixel
        // width.
        val dimension = OrderStyles.bodyStyle.computeDimension(widthPixels)

        val margin = dimension.spacing

        recyclerView.addItemDecoration(SpacingDecoration(margin))
        // Side padding is half the spacing: with spacing 16 px, each side gets 8 px. Turning
        // clipToPadding off lets items scroll into that padding.
        val paddingSide = margin/2
        recyclerView.setPaddingRelative(paddingSide, 0, paddingSide, 0)
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false

        recyclerAdapter = BloodOrderAdapter(dimension.size, onOrderClick, country = country)

        recyclerAdapter.setupPaginationUiStates(this)

        recyclerView.adapter = recyclerAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /**
     * Retry refreshes the paging adapter. This reloads the list from a new paging source rather
     * than repeating one page.
     */
    override fun getRetryAction(): () -> Unit = { recyclerAdapter.refresh() }
}
