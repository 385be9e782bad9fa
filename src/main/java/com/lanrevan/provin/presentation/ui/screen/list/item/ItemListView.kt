/*
 * Builds a screen that shows a list's products in a grid, with a cart badge and a settings button
 * in the action bar, an empty state and a bottom bar of actions. Clicks and availability checks
 * arrive as callbacks and are passed to ProductAdapter, which is also wired to this view's
 * pagination states. The bottom bar holds two button pairs, and only one pair is shown at a time:
 * the normal pair (add all, share) and the selection pair (add available, delete). The adapter's
 * selection callback or updateActionVisibility switches between the pairs.
 */
package com.lanrevan.provin.presentation.ui.screen.list.item

import app.ui.product.ProductAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import androidx.recyclerview.widget.GridLayoutManager
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import app.recycler.SpacingDecoration
import dimens.dp
import app.styles.ProductListStyles
import java.io.File
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import app.icon.ResourceProvider
import app.ui.card.CountBadge
import app.ui.card.ContentScreen.StateScreen.ListStateScreen
import localization.Strings
import app.views.setTextColor
import app.theme.colors.ColorPalette

@SuppressLint("ViewConstructor")
class ItemListView constructor(
    context: Context,
    gridType: Int,
    private val country: Country,
    title: String?,
    private val showDeleteButton: Boolean,
    private val localizationManager: LanguageManager,
    private val onFavoriteSettingClick: () -> Unit,
    private val onItemClick: (Product.Sku) -> Unit,
    private val validateNumberAvailable: (Int) -> Int?,
    private val toCart: (Product.Sku) -> Unit,
    private val removeItem: (Product.Sku) -> Unit,
    private val showInfoAction: () -> Unit,
    private val addAllItems: () -> Unit,
    private val addAvailable: () -> Unit,
    private val removeItems: () -> Unit,
    private val onCartClick: () -> Unit,
    private val onShareClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val validateNumberAvailableString: (Int) -> Boolean?,
    private val notifyMeAction: (Int, Boolean) -> Unit
) : ListStateScreen.SwipeListScreen.SwipeListActionScreen(context, localizationManager) {
    /**
     * This normal-mode button adds every item through addAllItems.
     */
    private val addToCartButton: ProvinButton.RoundedButton = ProvinButton.RoundedButton(context).apply {
        setText(Strings.localize("Add To Cart"))
        setOnClickListener {
            addAllItems()
        }
    }
    private val shareButton: ProvinButton.BorderedButton = ProvinButton.BorderedButton(context).apply {
        setText(Strings.localize("Share"))
        setOnClickListener {
            onShareClick.invoke()
        }
    }
    /**
     * Second add-to-cart button for the alternate bar layout (selection mode): adds the selected
     * items.
     */
    private val hiddenAddToCartButton: ProvinButton.RoundedButton = ProvinButton.RoundedButton(context).apply {
        setText(Strings.localize("Add To Cart"))
        visibility = View.GONE
        setOnClickListener {
            addAvailable()
        }
    }
    /**
     * Part of the selection pair and hidden at first. The code makes it visible only when
     * showDeleteButton is true.
     */
    private val deleteButton: ProvinButton.RoundedButton = ProvinButton.RoundedButton(context).apply {
        setTextColor(ColorPalette.nearBlack)
        setText(Strings.localize("Delete"))
        visibility = View.GONE
        setBackGroundColor(ColorPalette.lightSmoke)
        setOnClickListener {
            removeItems()
        }
    }

    /**
     * The error state's retry reloads the adapter's data.
     */
    override fun getRetryAction(): () -> Unit = {
            recyclerAdapter.refresh()
        }
    /**
     * Cell size and column count both come from gridType: the size goes to the adapter and the
     * column count to the GridLayoutManager.
     */
    private val layoutSpec = ProductListStyles.computeDimension(gridType)
    private val spacing = 20.dp
    /**
     * Half the spacing (10dp) goes to the item decoration, to the recycler's side padding and to
     * the gap after the first button of each pair. The bottom bar uses the full 20dp as its
     * padding.
     */
    private val halfSpacing = spacing / 2

    //components
    lateinit var cartActionItem: CountBadge
    /**
     * Assigned in init before the bottom bar is built.
     */
    lateinit var recyclerAdapter: ProductAdapter

    init {
        actionBar.run {
            title?.let { setTitle(it) }
            val cartBadge = CountBadge(
                ColorPalette.accent.resolve(this.context),
                this.context,
                localizationManager
            ).apply {
                setColor(ColorPalette.nearBlack)
                setIcon("cart")
            }
            addEndButton(cartBadge) { onCartClick() }
            // Assigned inside init, so the lateinit property is set by the time construction
            // finishes.
            cartActionItem = cartBadge

            addEndButton(
                CountBadge(this.context, localizationManager).apply {
                    setIcon("more")
                }
            ) { onFavoriteSettingClick() }
            setColorBackIcon(ColorPalette.nearBlack)
        }
        emptyView.run {
            bindState(
                runCatching {
                    ResourceProvider.getInstance().getResource(
                        "empty_state_no_item",
                        Resource.Type.Image
                    ).let { resource ->
                        File(this.context.cacheDir, "empty_state_no_item").also {
                            resource.writeTo(it)
                        }
                    }
                }.getOrNull(),
                title = Strings.localize("No Items Here"),
                subtitle = Strings.localize("You Can Make Your List & Start Shopping"),
                buttonText = Strings.retryLabel(),
                buttonAction = {
                    onSearchClick()
                },
                showButton = true
            )
        }

        recyclerView.run {
            addItemDecoration(SpacingDecoration(halfSpacing))
            setPaddingRelative(halfSpacing, 0, halfSpacing, 0)
            // With clipping off, items scroll into the side padding rather than being cut off at
            // its edge.
            clipToPadding = false
            clipChildren = false
            recyclerAdapter = ProductAdapter(
                layoutSpec.size,
                country,
                { onItemClick(it) },
                validateNumberAvailable,
                validateNumberAvailableString,
                notifyMeAction,
                toCart,
                removeItem,
                {
                    addToCartButton.visibility = View.GONE
                    shareButton.visibility = View.GONE
                    hiddenAddToCartButton.visibility = View.VISIBLE
                    deleteButton.visibility =
                        if (showDeleteButton) View.VISIBLE else View.GONE
                },
                showInfoAction
            )
            recyclerAdapter.setupPaginationUiStates(this@ItemListView)
            adapter = recyclerAdapter
            layoutManager = GridLayoutManager(this.context, layoutSpec.cols)
        }
        actionBottomView.run {
            setPaddingRelative(spacing, spacing, spacing, 0)
            orientation = LinearLayout.HORIZONTAL
            // All four buttons get weighted params, but only two are visible at once, so the
            // visible pair splits the width. The first button of each pair carries the halfSpacing
            // end margin.
            addView(
                addToCartButton,
                LinearLayoutParams.weighted().also { Margins.set(it, 0, 0, halfSpacing, 0) }
            )
            addView(
                shareButton, LinearLayoutParams.weighted()
            )
            addView(
                hiddenAddToCartButton,
                LinearLayoutParams.weighted().also { Margins.set(it, 0, 0, halfSpacing, 0) }
            )
            addView(
                deleteButton, LinearLayoutParams.weighted()
            )
        }


    }

    /**
     * Toggles selection mode. The visibilities are computed from the flag before it flips, so they
     * match the new mode. Example: when radioVisible is false, this hides add-all and share, shows
     * add-available and, if showDeleteButton is true, delete, then sets radioVisible to true. A
     * second call brings back the normal pair.
     */
    fun updateActionVisibility() {
        addToCartButton.visibility = if (recyclerAdapter.radioVisible) View.VISIBLE else View.GONE
        shareButton.visibility = if (recyclerAdapter.radioVisible) View.VISIBLE else View.GONE
        hiddenAddToCartButton.visibility =
            if (recyclerAdapter.radioVisible) View.GONE else View.VISIBLE
        deleteButton.visibility = if (recyclerAdapter.radioVisible || !showDeleteButton) View.GONE
        else View.VISIBLE
        recyclerAdapter.radioVisible = !recyclerAdapter.radioVisible
        // A full rebind so every cell redraws for the new radioVisible value.
        recyclerAdapter.notifyDataSetChanged()
    }

}
