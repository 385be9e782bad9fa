/*
 * Bottom sheet that adds one product SKU to a favorite list chosen from a horizontal row of cards,
 * or opens list creation through a "New List" button. Tapping a card stores it in
 * selectedFavorite, asks the view model to add the SKU to that list, and logs an ADD_TO_LIST
 * analytics event. Observers get this dialog and are attached to favorites and addedResult once
 * the view exists. bottomSheetDialog holds the nested new-list dialog; ClearDialogAction and
 * onDestroy clear it.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import dimens.Dimens
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseBottomSheetDialog

import clicks.NewListClickListener

import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.view.ProvinButton

import common.FavoritesObserver

import decoration.SpacingDecoration

import favorites.FavoriteListAdapter
import favorites.FavoriteViewModel

import localization.Strings

import margins.Margins

import observers.AddedObserver

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ui.listeners.LinearParams

import sizing.CardSizes

class AddFavoriteListDialog (
    val skuId: Int,
    val productId: Int,
    val onAddedToListListener: (Favorite) -> Unit
) : BaseBottomSheetDialog() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val viewModel: FavoriteViewModel by viewModel()
    private val analytics: Analytics by inject()
    /**
     * Set on each card tap before the add request starts, so code that receives this dialog can
     * see which list was picked.
     */
    var selectedFavorite: Favorite? = null
    /**
     * Filled from the adapter built in setupViews; stays null until setupViews runs.
     */
    var adapter: FavoriteListAdapter? = null
    var bottomSheetDialog: NewFavoriteListDialogFragment? = null

    override fun setupViews() {
        super.setupViews()
        setTitle(Strings.translate("Add to List"))
        val layoutRoot = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        val recyclerView = RecyclerView(requireContext()).apply {
            // The screen width decides the card size and spacing
            val value = when {
                // On API 30 and above the width comes from the context's display, and the !!
                // throws if the context reports no display; older versions read the activity's
                // default display instead.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    val displayMetrics = DisplayMetrics()
                    requireContext().display!!.getRealMetrics(displayMetrics)
                    displayMetrics.widthPixels
                }
                else -> {
                    val displaymetrics = DisplayMetrics()
                    requireActivity().windowManager.defaultDisplay.getMetrics(displaymetrics)
                    displaymetrics.widthPixels
                }
            }
            // The width sets both the card size given to the adapter and the spacing given to the
            // item decoration.
            val measureSpec = CardSizes.listCard.measure(value)
            g(SpacingDecoration(themeColors(), measureSpec.spacing))
            // Half of 20dp on each side, which with clipToPadding off lets cards scroll into the
            // padded edge.
            setPaddingRelative(Dimens.dp(20) / 2, 0, Dimens.dp(20) / 2, 0)

            clipToPadding = false
            clipChildren = false

            adapter = FavoriteListAdapter(measureSpec.size) { favorite ->
                selectedFavorite = favorite
                viewModel.requestAddItem(skuId, favorite.id)
                val params = HashMap<String, String>()
                params["sku_id"] = skuId.toString()
                params["list_id"] = favorite.id.toString()
                params["product_id"] = productId.toString()
                analytics.logEvent(
                    Analytics.Event(Analytics.Name.ADD_TO_LIST, Analytics.ParamType.FUNCTION),
                    Analytics.Entity.LIST,
                    params,
                    null
                )
            }.also {
                // Inside the apply block, a bare adapter refers to the RecyclerView's own adapter,
                // so the dialog's field needs the qualified this.
                this@AddFavoriteListDialog.adapter = it
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        layoutRoot.addView(recyclerView, LinearParams.standard())

        val newBtn = ProvinButton.Primary(requireContext()).apply {
            text = Strings.translate("New List")
            setOnClickListener(NewListClickListener(this@AddFavoriteListDialog))
        }
        val buttonParams = LinearParams.standard()
        Margins.setMargin(buttonParams, Dimens.dp(20))
        layoutRoot.addView(newBtn, buttonParams)

        setContent(
            layoutRoot,
            LinearParams.of(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls f on the nested dialog, if any, and then drops the reference so the destroyed
        // dialog no longer holds it.
        bottomSheetDialog?.f()
        bottomSheetDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner exists only once the view is created, so both observers are
        // registered here, each with this dialog as its target.
        viewModel.favorites.e(viewLifecycleOwner, FavoritesObserver(this))
        viewModel.addedResult.e(viewLifecycleOwner, AddedObserver(this))
    }
}
