/*
 * Shows the detail screen for one blood collection. It builds a BloodDetailView whose callbacks
 * send quantity changes, sharing, link clicks, retry and dismissal to the view model or to
 * navigation. It fills that view each time the view model's bloodCollection emits. The view model
 * is created from the bloodId and from navigation arguments. Quantity callbacks change the cart
 * through the view model, copy the cart's quantity back onto the sku and refresh the adapter kept
 * on the view. Sku taps go to SkuSelectionHandler, which updates the same view fields that the
 * load step sets.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import app.bloodtest.adapters.SkuListAdapter
import app.common.ShareHelper
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.layout.BloodDetailFragmentArgs
import app.layout.BloodDetailView
import app.model.BloodCollection
import app.ui.state.StateNavigationViewModel
import dimens.Dimens
import pricing.formatSkuPriceBase
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import nav.bloodcollection.ActionBloodCollectionFragmentToWebViewFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.util.ThemeColor

class BloodDetailFragment :
    BaseFragmentVMState() {
    private val navArgs: BloodDetailFragmentArgs by navArgs()

    /**
     * Koin passes bloodId and then from, both taken from the navigation arguments, to the view
     * model.
     */
    override val viewModel: BloodDetailViewModel by viewModel {
        parametersOf(
            navArgs.bloodId,
            navArgs.from,
        )
    }

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BloodDetailView(
            context = requireContext(),
            localizationManager = remoteConfig,
            maxQuantityProvider = { viewModel.cartManager.getCart().items.size },
            onSoldOut = {
                viewModel.bloodCollection.value?.let {
                    // Shares the loaded collection's name and share text; if no collection has
                    // loaded yet, nothing happens.
                    ShareHelper.share(requireContext(), title = it.name, description = it.share)
                }
            },
            country = viewModel.preferences.getCountry(),
            onDismiss = {
                if (navArgs.navigateFromHome) {
                    // When opened from home, this screen is popped first and the blood collection
                    // screen is then opened through the navigator action, so the user ends up on
                    // that screen instead of back on home.
                    popBackStack()
                    navigate(
                        ActionOnlyNavDirections(R.id.action_navigatorFragment_to_bloodCollectionFragment),
                    )
                } else {
                    popBackStack()
                }
            },
            skuToQuantity = { viewModel.cartManager.getQuantity(it) },
            onQuantityIterated = { count, sku ->
                viewModel.iterateProduct(sku, count)
                sku.quantity = viewModel.cartManager.getQuantity(sku) ?: 0
                (rootView as BloodDetailView?)?.skuAdapter?.notifyDataSetChanged()
            },
            onQuantityDeteriorated = { count, sku ->
                viewModel.deteriorateProduct(sku, count)
                sku.quantity = viewModel.cartManager.getQuantity(sku) ?: 0
                (rootView as BloodDetailView?)?.skuAdapter?.notifyDataSetChanged()
            },
            onMaxQuantityShowSelector = {
            },
            onLinkClicked = {
                navigate(ActionBloodCollectionFragmentToWebViewFragment(it))
            },
            analytics = analytics,
            retryAction = {
                viewModel.requestBloodDetail()
            },
        )
    }
    /**
     * The base fragment reads its navigation state from the same view model.
     */
    override val viewState: StateNavigationViewModel
        get() = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties updates to the view's lifetime; each emission
        // rebuilds the adapter and rebinds the whole view.
        viewModel.bloodCollection.observe(viewLifecycleOwner) {
            onBloodCollectionLoad(it)
        }
    }

    private fun onBloodCollectionLoad(bloodCollection: BloodCollection) {
        // Loading is skipped while the root view is null.
        val view = rootView as BloodDetailView? ?: return
        view.apply {
            // The hint message shows only when there is more than one sku to choose from.
            val skus = bloodCollection.skus
            messageView.visibility =
                if (skus.size > 1) View.VISIBLE else View.GONE

            //Set Sku listener
            val onSkuSelected = SkuSelectionHandler(this, bloodCollection)
            // Color.parseColor throws IllegalArgumentException if the collection's color string
            // cannot be parsed.
            val skuAdapter = SkuListAdapter(onSkuSelected,
                Color.parseColor(bloodCollection.color), localizationManager)
            val countOfSku = skuToQuantity
            val topbar = summaryView
            // Each enabled sku overwrites selectSku and the total text, so the last enabled sku in
            // the list ends up selected; if none is enabled, selectSku keeps its earlier value.
            for (sku in skus) {
                if (sku.isEnabled) {
                    selectSku = sku
                    totalView.text = formatSkuPriceBase(sku.price,
                        country)
                    val count = countOfSku.invoke(sku) ?: 0
                    val buyLimit = sku.buyLimit
                    // A buy limit of zero or less leaves the summary's selector and count
                    // untouched.
                    if (buyLimit > 0) {
                        topbar.setMaxQuantitySelector(buyLimit)
                        topbar.setCount(count)
                    }

                }
                // Labels come from comparing ids with the default sku, e.g. skus 3 and 5 with
                // default 5 get laboratory and house.
                if (bloodCollection.defaultSku.id == sku.id) {
                    sku.label = "house"
                } else {
                    sku.label = "laboratory"
                }
            }
            // The adapter is also stored on the view so the quantity callbacks can call
            // notifyDataSetChanged on it.
            skuAdapter.setItems(skus)
            recyclerView.adapter = skuAdapter
            view.skuAdapter = skuAdapter
            titleView.text = bloodCollection.name
            subtitleView.text = bloodCollection.summary
            val nutrition = bloodCollection.nutrition
            overviewButton.apply {
                setDescription(nutrition)
                // refresh runs after the description is set, so the expandable shows the new text.
                expandable.refresh()
            }
            productDetailButton.setDescription(bloodCollection.description)
            //Set Color
            val color =
                ThemeColor(
                    Color.parseColor(bloodCollection.color),
                    Color.parseColor(bloodCollection.color),
                ).withAlpha(25)
            // The card background is the collection color with alpha set to 25, drawn as a fill
            // with 8dp corners and no stroke.
            contentLayout.background =
                ShapeBuilder(context).apply {
                    stroke.width = 0
                    cornerRadius(Dimens.dpToPx(8))
                    solidColor(color)
                }
                    .build()
            //Set on default sku selected
            summaryView.productPrice = selectSku.price.price


            // Price and total use the selected sku, which is the last enabled one found in the
            // loop; with no cart entry the total uses 0.
            summaryView.setTotalAmount(countOfSku.invoke(selectSku) ?: 0)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
