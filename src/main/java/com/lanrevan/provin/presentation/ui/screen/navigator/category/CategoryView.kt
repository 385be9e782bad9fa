/*
 * Builds the category grid on top of a swipe list screen. The screen width is turned into an item
 * size, a spacing and a column count. These set the RecyclerView's decoration, padding, adapter
 * and grid layout. Category taps and retries are handed back through the two constructor
 * callbacks.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.category

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Category
import app.ui.category.CategoryAdapter
import app.theme.colors.DimensionUtils.readDp
import app.language2.LanguageManager
import app.recycler.SpacingDecoration
import app.ui.card.ContentScreen
import app.order.view.OrderStyles

@SuppressLint("ViewConstructor")
class CategoryView(
    context: Context,
    width: Int,
    localizationManager: LanguageManager,
    private val onCategoryClick: (Category) -> Unit,
    private val retryAction: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen.SwipeListScreen(context, localizationManager) {

    /**
     * Public so the fragment can feed new lists into it; it is assigned once, in init.
     */
    var adapter: CategoryAdapter? = null

    init {
        actionBar.visibility = GONE

        recyclerView.apply {
            val metrics = OrderStyles.BadgeStyles.highlightStyle.computeDimension(width)
            val spacing = metrics.spacing
            addItemDecoration(SpacingDecoration(spacing))
            setHasFixedSize(true)
            // Inside apply this assignment sets the RecyclerView's own adapter, and the also block
            // keeps the same instance in this view's field.
            adapter = CategoryAdapter(metrics.size) { onCategoryClick(it) }
                .also {
                    this@CategoryView.adapter = it
                }
            // Half the spacing pads the start, top and end, so 16 px spacing gives 8 px; the
            // bottom is padded by the General.ActionBar.homeHeight dimension, with 70 as the
            // fallback.
            @Px val spacingHalf = spacing / 2
            setPaddingRelative(
                spacingHalf,
                spacingHalf,
                spacingHalf,
                readDp("General.ActionBar.homeHeight", 70)
            )
            // Lets items scroll into the padding area instead of being cut off at its edge.
            clipToPadding = false

            layoutManager = GridLayoutManager(this.context, metrics.cols)
        }
    }

    override fun getRetryAction(): () -> Unit {
        return retryAction
    }
}
