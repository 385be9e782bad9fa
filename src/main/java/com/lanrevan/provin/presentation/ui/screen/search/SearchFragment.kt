/*
 * Builds the search screen in code, connects its user actions to the view model, analytics and
 * navigation, and then draws view-model state into that view. createView makes a SearchView from
 * the display width in pixels, the current country and a set of callbacks. Each callback asks
 * SearchViewModel for something (search, clear, notify-me, cart counts), records analytics, or
 * opens a product, category or collection screen. onViewCreated observes viewStateLiveData. A
 * History state rebuilds the history panel with recent searches and a horizontal row of popular
 * products, and a Result state shows the results list. Callbacks reach the view through rootView
 * cast to SearchView?, so their view work is skipped when rootView is null.
 */
package com.lanrevan.provin.presentation.ui.screen.search

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ProductAdapter
import app.views.ViewColors
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.view.Typography
import directions.CollectionDirections
import ui.listeners.LinearLayoutParams
import layoutparams.WrapContentParams
import localization.Strings
import app.model.Home
import app.navigation.action.ActionSearchToCategoryDetail
import app.navigation.action.ActionSearchToProductDetail
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.theme.colors.ColorPalette
import app.recycler.EdgeSpacingDecoration
import ui.search.SearchAction
import ui.search.SearchResultListener
import app.ui.state.StateNavigationViewModel
import app.ui.text.TextStyler
import app.view.DebouncedTextWatcher
import dimens.Dimens
import app.ui.card.StyledTextView

/**
 * Gives the base class its own SearchViewModel as viewState, so state handling and the callbacks
 * below work on the same instance.
 */
class SearchFragment : BaseFragmentVMState() {

    /**
     * Koin's viewModel delegate creates this lazily on first access and scopes it to this
     * fragment.
     */
    override val viewModel: SearchViewModel by viewModel()
    override val viewState: StateNavigationViewModel get() = viewModel
    /**
     * Holds the last add-to-list dialog, so a second tap while that dialog is still added does not
     * open another one.
     */
    private var addToListDialog: AddIntoListBottomSheetDialogFragment? = null
    /**
     * Raises the product's quantity and then tells cartManager that the cart changed. The source
     * page goes to the view model here, while deteriorateProduct records its own removal event.
     */
    private fun iterateProduct(product: Product, from: Analytics.From) {
        viewModel.iterateProduct(product, from)
        viewModel.cartManager.notifyCartChanged()
    }

    /**
     * Lowers the quantity through the view model, which gets only the product. The source page is
     * used only for the remove-from-cart event below.
     */
    private fun deteriorateProduct(product: Product, from: Analytics.From) {
        viewModel.deteriorateProduct(product)
        viewModel.cartManager.notifyCartChanged()
        // Sends id, name, default SKU and brand, with both of the next arguments null; `from`
        // names the section where the removal started.
        analytics.cartTracker.trackRemoveFromCart(
            product.id,
            product.name,
            product.defaultSku,
            product.brand,
            null,
            null,
            from
        )
    }
    /**
     * Both popular-product taps (From.PopularProduct) and the search results' tertiary action
     * (From.Search with the current term) use this.
     */
    fun navigateToProductDetail(product: Product, from: Analytics.From) {
        // The origin arguments are fixed, so only the product id and `from` change from one caller
        // to the next.
        navigate(
            ActionSearchToProductDetail(
                productId = product.id,
                originFrom = Origin.FromType.PROVIN,
                idOrigin = -1,
                from = from
            )
        )
    }

    /**
     * Builds the whole hierarchy in code: inflater and container are not used. Building the view
     * needs a country in settings, because the country argument uses !! and throws when getCountry
     * returns null.
     */
    override fun createView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return SearchView(
            context = requireContext(),
            layoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above, getRealMetrics fills in the full display size. The context
                // must be attached to a display, or the !! throws.
                DisplayMetrics().also {
                    requireContext().display!!.getRealMetrics(it)
                }.widthPixels
            } else {
                // Below API 30 the deprecated defaultDisplay from the activity's window manager is
                // used. getMetrics reports the app's usable area, which can be smaller than the
                // real metrics above.
                @Suppress("DEPRECATION")
                DisplayMetrics().also {
                    requireActivity().windowManager.defaultDisplay.getMetrics(
                        it
                    )
                }.widthPixels
            },
            localizationManager = remoteConfig,
            onHistoryItemClickListener = {
                (rootView as SearchView?)?.run {
                    // Puts the tapped history entry into the search field before the search runs,
                    // so the bar shows the term being searched.
                    searchBar.editText.setText(it)
                }
                viewModel.requestSearch(it)
            },
            onTermChangedListener = { string: String -> if (string.length > 2) {


                // Runs only for terms longer than two characters. For example, "ab" (length 2)
                // goes to the else branch and shows history, while "abc" records a SEARCH/FUNCTION
                // event with no entity and NoPage as the source.
                analytics.trackEvent(
                    Analytics.EventKey(
                        Analytics.Name.SEARCH, Analytics.ParamType.FUNCTION,
                    ),
                    Analytics.Entity.EMPTY,
                    HashMap<String, Any>().apply {
                        // A missing profile or country falls back to "-1" rather than leaving the
                        // key out, so each event carries the same set of keys.
                        put("user_id", analytics.settingRepository.getProfile()?.id?.toString() ?: "-1")
                        put("country_id", analytics.settingRepository.getCountry()?.id?.toString() ?: "-1")
                        // Empty when there is no country; otherwise slugWithId of the country's
                        // English name and id. getCountry is called again for each part.
                        put("country_slug", if (analytics.settingRepository.getCountry() == null) "" else analytics.slugWithId(analytics.settingRepository.getCountry()?.englishName, analytics.settingRepository.getCountry()?.id))
                        // Falls back to "-1" when no current language is set.
                        put("language", analytics.localizationManager.currentLanguage?.identifier ?: "-1")
                        // The raw term is sent as typed, including its case and any spaces.
                        put("search_keyword", string)
                        // The area fields are fixed values here, whatever the user or country.
                        put("area_id", "-1")
                        put("area_slug", "")
                    },
                    Analytics.From.NoPage,
                    null
                )
                // The search request comes after the event is recorded.
                viewModel.requestSearch(string)
            } else {
                (rootView as SearchView?)?.run {
                    // Short terms bring the history panel back, and then the short term is still
                    // passed to requestSearch below.
                    this.showHistory()
                }
                viewModel.requestSearch(string)
            } },
            onClearHistoryListener = { it: SearchAction ->
                when (it) {
                    // Submit and Clear both go to requestClear.
                    SearchAction.Submit -> {
                        viewModel.requestClear()
                    }
                    SearchAction.Clear -> {
                        viewModel.requestClear()
                    }
                }
            },
            country = viewModel.settingRepository.getCountry()!!,
            onProductInCartCountRequested = {
                viewModel.cartManager.countOf(it)
            },
            onNotifyStatusRequested = {
                viewModel.notifyManger.getFlag(it) == true
            },
            onProductClickedListener = { navigateToProductDetail(it, Analytics.From.PopularProduct)},
            onProductIteratedListener = {
                iterateProduct(it,Analytics.From.PopularProduct)
            },
            onProductDeterioratedListener = {
                deteriorateProduct(it,Analytics.From.PopularProduct)
            },
            onMaxQuantityShowSelector = {
                showInfo(Strings.maxQuantityMessage())
            },
            onFavoriteListClickListener = { product ->
                ensureUserLogin(
                    onLoggedIn = {
                        if (addToListDialog?.isAdded != true) {
                            // A new dialog is made only when the last one is null or no longer
                            // added. It gets the product id and the id of the product's default
                            // SKU.
                            val dialog = AddIntoListBottomSheetDialogFragment().apply {
                                this.skuId = product.defaultSku.id
                                this.productId = product.id
                                this.addedListener = {
                                }
                            }
                            // Stored before show(), so the isAdded check above can see it on the
                            // next tap.
                            addToListDialog = dialog
                            // Shown on childFragmentManager with no tag, which ties the dialog to
                            // this fragment.
                            dialog.show(childFragmentManager, null)
                        }
                    }
                )
            },
            onNotifyMeClickListener = { it: Int, notify: Boolean ->
                ensureUserLogin(
                    onCancel = {
                        popBackStack()
                    },
                    onLoggedIn = {
                        viewModel.requestNotifyMe(it, notify)
                    }
                )
            },
            onFilterSelectedListener = { label , action , type ->
                Log.d(LogTags.tag(this), "onActionButtonClickListener: ${action}")

                when (type) {
                    // Only filters of type Home.Section.Products navigate; any other type is just
                    // logged by the line above.
                    Home.Section.Products::class -> {
                        // Uses the term currently in the view, or an empty string when rootView is
                        // null. It is passed as brandIdsSearchTerm with the label as the content
                        // and the SEARCH action.
                        val term =(rootView as SearchView?)?.term ?: ""
                        navigate(CollectionDirections.toCollection(
                            url = null,
                            contentString = label,
                            brandIdsSearchTerm = term,
                            actionType = ActionType.SEARCH
                        ))
                    }
                    else -> {
                    }
                }
            },
            onFilterListener = {
                analytics.brandTracker.trackBrand(
                    brandId = it.id.toString(),
                    from = Analytics.From.Search((rootView as SearchView?)?.term ?: "Null")
                )
                Log.d(LogTags.tag(this), "onBrandClickListener: ${it}")
                navigate(
                    CollectionDirections.toCollection(
                        url = it.image,
                        contentString = null,
                        brandIdsSearchTerm = it.id.toString(),
                        actionType = ActionType.BRAND
                    )
                )
            },
            onBloodTestClickListener = {},
            onBannerClickListener = {},
            onCategoryClickListener = {
                Log.d(LogTags.tag(this), "onCategoryClickListener: ${it}")
                navigate(
                    ActionSearchToCategoryDetail(
                        it.id,
                        from = Analytics.From.Search((rootView as SearchView?)?.term ?: "")
                    )
                )
            },
            onNutritionistClickListener = {},
            onProductActionListener = { product, _ ->
                iterateProduct(product, Analytics.From.Search((rootView as SearchView?)?.term ?: "Null"))
            },
            onProductSecondaryActionListener = { product, _ ->
                deteriorateProduct(product, Analytics.From.Search((rootView as SearchView?)?.term ?: "Null"))
            },
            onProductTertiaryActionListener = { product, _ ->
                navigateToProductDetail(product, Analytics.From.Search((rootView as SearchView?)?.term ?: "Null"))
            },
            retryAction = {}
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer stops when the view is destroyed and
        // is added again when the view is recreated. Each emission redraws the affected part.
        viewModel.viewStateLiveData.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is SearchViewModel.ViewState.History -> {
                        (rootView as SearchView?)?.run {
                            val history = state.searchHistory
                            // The results list, empty view and error view are hidden, so only the
                            // history container is visible.
                            recyclerView.visibility = View.GONE
                            emptyView.visibility = View.GONE
                            errorView.visibility = View.GONE
                            historyContainer.apply {
                                visibility = View.VISIBLE
                                historyView.run {

                                    // Clears historyView first, so each History emission replaces
                                    // the panel instead of adding a second copy.
                                    removeAllViews()
                                    val linearLayout = LinearLayout(context).apply {
                                        orientation = LinearLayout.VERTICAL
                                    }
                                    // The separator, header, Clear action and entries are added
                                    // only when there is at least one recent search.
                                    val recent = history.recent
                                    if (recent.isNotEmpty()) {

                                        // A full-width separator 8dp high in offWhite, with
                                        // halfPadding below it.
                                        linearLayout.addView(
                                            View(context).apply {
                                                ViewColors.setBackgroundColor(this, ColorPalette.offWhite)
                                            },
                                            LinearLayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(8),
                                            ).apply {
                                                Margins.set(this, 0, 0, 0, halfPadding)
                                            }
                                        )

                                        // Header row with the localized "Recent Search" title on
                                        // the left and a "Clear" action. Its margins are padding
                                        // at the start and end and halfPadding at the bottom.
                                        linearLayout.addView(
                                            LinearLayout(linearLayout.context).apply {
                                                addView(
                                                    StyledTextView(context).apply {
                                                        this.text = Strings.localized("Recent Search")
                                                        TextStyles.applyTypography(this, Typography.B16)
                                                    },
                                                    LinearLayoutParams.forTitle()
                                                )
                                                addView(
                                                    StyledTextView(context).apply {
                                                        this.text = Strings.localized("Clear")
                                                        TextStyles.applyTypography(this, Typography.R14)
                                                        TextStyler.setTextColor(this, ColorPalette.orange)
                                                        // Tapping Clear calls the view's resetHistory.
                                                        setOnClickListener {
                                                            resetHistory()
                                                        }
                                                    },
                                                    LinearLayoutParams.forAction()
                                                )
                                            },
                                            WrapContentParams(ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                                Margins.set(this, padding, 0, padding, halfPadding)
                                            })
                                        linearLayout.addView(
                                            ScrollView(linearLayout.context).apply {
                                                // The entries sit in a vertical LinearLayout inside
                                                // a ScrollView, so a long list can scroll inside the
                                                // panel.
                                                val historyItems = LinearLayout(context).apply {
                                                    orientation = LinearLayout.VERTICAL
                                                }
                                                // Stored on the view as historyLinearLayout, because
                                                // the loop below adds entries through that property
                                                // and not through the local variable.
                                                historyLinearLayout = historyItems
                                                addView(
                                                    historyItems,
                                                    LinearLayoutParams.fullWidth()
                                                )
                                            },
                                            LinearLayoutParams.fullWidth()
                                        )
                                        // Only the three most recent searches are listed
                                        (if (recent.size > 3) {
                                            // For example, five recent terms list indices 0, 1 and
                                            // 2, and two terms list both. subList is a view of
                                            // recent, not a copy.
                                            recent.subList(0, 3)
                                        } else {
                                            recent
                                        }).forEach { text ->
                                            historyLinearLayout.addView(
                                                ItemView()
                                                    .apply {
                                                        // Each entry shows its term.
                                                        titleView.text = text
                                                        setOnClickListener {
                                                            // Goes through the same handler as in createView: it
                                                            // fills the search bar and requests a search for
                                                            // that term.
                                                            onHistoryItemClickListener(text)
                                                        }
                                                    },
                                                LinearLayoutParams.fullWidth()
                                            )
                                        }

                                    }

                                    // popularProducts may be null, and the section is left out
                                    // when it is null or empty.
                                    val popularProducts = history.popularProducts
                                    if (!popularProducts.isNullOrEmpty()) {
                                        linearLayout.addView(
                                            LinearLayout(linearLayout.context).apply {
                                                // Clipping is turned off on this column and on the
                                                // RecyclerView, so cards can draw outside their
                                                // bounds.
                                                clipToPadding = false
                                                clipChildren = false
                                                orientation = LinearLayout.VERTICAL
                                                addView(
                                                    StyledTextView(context)
                                                        .apply {
                                                            this.text =
                                                                Strings.localized("Popular Product")
                                                            TextStyles.applyTypography(this, Typography.B16)
                                                        },
                                                    LinearLayoutParams.fullWidth()
                                                        .apply {
                                                            Margins.set(this, padding, 0, padding, 0)
                                                        }
                                                )
                                                addView(
                                                    RecyclerView(context, null)
                                                        .apply {
                                                            // Each History emission creates a new RecyclerView,
                                                            // so this decoration is added only once per list.
                                                            addItemDecoration(
                                                                EdgeSpacingDecoration(
                                                                    localizationManager,
                                                                    halfPadding
                                                                )
                                                            )
                                                            // Relative padding puts padding at the start and
                                                            // halfPadding at the end, swapped in right-to-left
                                                            // layouts. With clipToPadding false, items scroll
                                                            // through the padding.
                                                            setPaddingRelative(
                                                                padding,
                                                                0,
                                                                halfPadding,
                                                                0
                                                            )
                                                            clipToPadding = false
                                                            clipChildren = false
                                                            // A horizontal list that is not reversed, so
                                                            // products run from the start edge.
                                                            layoutManager = LinearLayoutManager(
                                                                context,
                                                                RecyclerView.HORIZONTAL,
                                                                false
                                                            )
                                                            // The adapter reuses the callbacks given to the
                                                            // SearchView constructor, so taps here reach the
                                                            // fragment handlers tagged From.PopularProduct.
                                                            adapter = ProductAdapter(
                                                                country = country,
                                                                getProductInCartCount = onProductInCartCountRequested,
                                                                getNotifyStatus = onNotifyStatusRequested,
                                                                onProductClicked = onProductClickedListener,
                                                                onIterated = onProductIteratedListener,
                                                                onDeteriorated = onProductDeterioratedListener,
                                                                onMaxQuantitySelector = onMaxQuantityShowSelector,
                                                                onFavoriteClick = onFavoriteListClickListener,
                                                                onNotifyMeClick = onNotifyMeClickListener
                                                            ).also {
                                                                // Stored as relatedProductAdapter, so the products
                                                                // can be set after the row has been built.
                                                                relatedProductAdapter = it
                                                            }
                                                        }, LinearLayoutParams.fullWidth()
                                                        .apply {
                                                            // Puts padding above and below the product row.
                                                            Margins.set(this, 0, padding, 0, padding)
                                                        }
                                                )
                                            },
                                            LinearLayoutParams.fullWidth()
                                        )
                                        // Each History emission gets a new adapter, so the items
                                        // are set once here and not appended.
                                        relatedProductAdapter.setItems(popularProducts)
                                    }


                                    // The finished column goes into historyView at wrap-content
                                    // height only after all its sections are built.
                                    addView(
                                        linearLayout,
                                        WrapContentParams(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    )
                                }
                            }

                        }
                    }
                    is SearchViewModel.ViewState.Result -> {
                        (rootView as SearchView?)?.run {
                            // Result state: the list goes to historyAdapter, the RecyclerView is
                            // shown and the history container is hidden. The empty and error views
                            // keep whatever visibility they had before.
                            val list = state.list

                            recyclerView.visibility = View.VISIBLE
                            historyAdapter.setItems(list)
                            historyContainer.visibility = View.GONE
                        }
                    }
                }
            }


        // Exhaustive over SearchState, and only SearchResult carries a term to restore.
        // Suggestion, Idle and Empty leave the bar as it is.
        val term = when (val state = viewModel.state) {
            is SearchViewModel.SearchState.SearchResult -> state.term
            is SearchViewModel.SearchState.Suggestion, SearchViewModel.SearchState.Idle, SearchViewModel.SearchState.Empty -> null
        }
        // Runs when the view is created while the view model still holds a search result, for
        // example after returning to this screen.
        if (term != null) {
            (rootView as SearchView?)?.run {
                searchBar.apply {
                    // The existing watcher is released first. The text is set before the new
                    // DebouncedTextWatcher is made, so the restored term is set before the new
                    // watcher is attached to editText.
                    release()
                    editText.setText(term)
                    val watcher = DebouncedTextWatcher(editText)
                    autoComplete = watcher
                    // The new watcher reports through a SearchResultListener bound to this search
                    // bar, using the bar's debounceMillis as its delay.
                    watcher.listener = SearchResultListener(this)
                    watcher.debounceDelayMs = debounceMillis
                }
            }
        }


        // Each price update refreshes the free-shipping message for as long as the view exists.
        viewModel.priceLiveData.observe(viewLifecycleOwner) {
            showUnlockFreeShipping(it)
        }
    }

}
