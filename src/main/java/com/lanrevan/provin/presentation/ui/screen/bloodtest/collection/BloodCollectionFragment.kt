/*
 * Shows the blood collection catalogue with a checkout bar and passes user actions to
 * BloodCollectionViewModel. createView measures the screen width and builds a BloodCollectionView
 * whose callbacks call the view model, its bloodTestManager or navigation. onViewCreated then
 * observes products and cartDetail to fill the list adapter and update the checkout bar. Buying
 * goes through ensureUserLogin, so requestCart runs only once the user is logged in.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.collection

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import app.ui.bloodtest.BloodTestDialog
import pricing.formatSkuPriceBase
import app.navigation4.ActionGlobalWebViewFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.theme.colors.ColorPalette

class BloodCollectionFragment : BaseFragmentVMState() {
    override val viewModel by viewModel<BloodCollectionViewModel>()
    /**
     * Set only while a detail dialog is showing, so a second tap cannot open another one.
     */
    private var dialog: BloodTestDialog? = null

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Despite its name, this holds the display width in pixels, taken from the real metrics on
        // API 30 and above and from the default display on older versions.
        val widthDp = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val display = requireContext().display
                val metrics = DisplayMetrics()
                display!!.getRealMetrics(metrics)
                metrics.widthPixels
            }
            else -> {
                val metrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                metrics.widthPixels
            }
        }

        // Both quantity callbacks call the view model first and then reread the count from
        // bloodTestManager, so the sku holds the manager's value, or 0 when it returns null.
        return BloodCollectionView(
                requireContext(),
                widthDp,
                remoteConfig,
                onBuyNowClick = {
                    ensureUserLogin(
                            from = Analytics.From.BloodTest,
                            onLoggedIn = {
                                viewModel.requestCart()
                            }
                    )
                },
                onItemSelected = {
                    if (dialog == null) {
                        // Created only when no dialog is open; a link tapped inside it opens the
                        // web view screen.
                        dialog = BloodTestDialog(
                                requireContext(), it.name, it.description, it.nutrition
                        ) { link ->
                            navigate(ActionGlobalWebViewFragment(link, null))
                        }.also { dialog ->
                            // Clearing the reference lets the dialog be opened again
                            dialog.setOnDismissListener { this.dialog = null }
                            dialog.show()
                        }
                    }
                },
                availableQuantity = { viewModel.bloodTestManager.getSkuCount(it) ?: 0 },
                onQuantityChanged = { position, bloodCollection, sku ->
                    viewModel.iterateProduct(sku, bloodCollection, position)
                    sku.quantity = viewModel.bloodTestManager.getSkuCount(sku) ?: 0
                },
                onQuantitySelected = { position, bloodCollection, sku ->
                    viewModel.deteriorateProduct(sku, bloodCollection, position)
                    sku.quantity = viewModel.bloodTestManager.getSkuCount(sku) ?: 0
                },
                onMaxQuantityShowSelector = {},
                country = viewModel.country,
                retryAction = {
                    viewModel.requestList()
                }
        )
    }

    /**
     * Observers are attached here, after createView has set rootView, and are tied to the view
     * lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val darkPrimary = ColorPalette.DarkPrimary
        val offWhite = ColorPalette.offWhite
        view.setBackgroundColor(offWhite.resolve(requireContext()))

        // The nullable cast skips an update that arrives when there is no root view, instead of
        // throwing.
        viewModel.products.observe(viewLifecycleOwner) { products ->
            (rootView as BloodCollectionView?)?.apply {
                bloodCollectionAdapter.setItems(products)
            }
        }

        viewModel.cartDetail.observe(viewLifecycleOwner) { cartDetail ->
            (rootView as BloodCollectionView?)?.apply {
                // For example, a count of 0 disables the buy button and hides the price row; any
                // other count enables and shows both.
                val isEmpty = cartDetail.count == 0

                with(checkoutBar) {
                    buyButton.isEnabled = !isEmpty
                    row.isVisible = !isEmpty

                    if (!isEmpty) {
                        // The price is rewritten only for a non-empty cart, so a hidden row keeps
                        // its last text.
                        priceView.text = formatSkuPriceBase(cartDetail.totalPrice, country)
                    }
                }
            }
        }

    }
}
