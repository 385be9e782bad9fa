/*
 * Shows one blood-test order: onCreateRootView builds an OrderDetailScreen in code and hands it
 * callbacks that lead to navigation, view-model calls, dialogs or a WhatsApp chat intent.
 * onViewCreated then observes orderDetail, cartCount and total and fills that screen as data
 * arrives. The order id from the navigation arguments creates the view model, while the orderId
 * field is set only once a detail has been observed, and the chat message reads it from there. The
 * two dialog fields hold the open dialog so a repeated tap while one is showing opens nothing new.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import margins.Margins
import androidx.core.view.isVisible
import app.common.NumericText
import app.ui.text.TextStyles
import org.koin.core.parameter.parametersOf
import androidx.navigation.fragment.navArgs
import collectionnav.CollectionNavigation
import com.lanrevan.provin.core.entity.FileType
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.view.Typography
import app.loader2.ConfigHelper as ConfigurationReporter
import config.sync.ConfigManager as ConfigurationManager
import app.ui.formatLongDate
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder as DrawableBuilder
import java.io.File
import ui.listeners.LayoutParamsFactory
import localization.Strings
import app.navigation2.OrderDetailFragmentArgs as OrderBloodDetailFragmentArgs
import navigation.args.BloodDetailDismissListener
import navigation.args.BloodOrderClickListener
import navigation.args.OrderBloodDetailToPdfViewerArgs
import navigation.args.OrderBloodDetailToProductDetailArgs
import navigation.args.OrderBloodDetailToNavigatorArgs as OrderBloodDetailToTabArgs
import navigation.args.OrderDetailScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.theme.colors.ColorPalette
import orders.PriceDetailView
import app.catalog.ProductAdapter
import app.cart.ui.RecommendationDialog
import utils.StringUtils
import dimens.Dimens as UnitConverter
import app.ui.state.StateNavigationViewModel
import app.ui.card.StyledTextView as AppTextView
import app.ui.card.TintedView

class OrderBloodDetailFragment : BaseFragmentVMState() {

    /**
     * The view model gets the order id from the navigation arguments as its parameter; navArgs is
     * a lazy delegate, so declaring it below is fine because it is read only when viewModel is
     * first used.
     */
    override val viewModel: OrderBloodDetailViewModel by viewModel { parametersOf(navArgs.orderId) }
    /**
     * Non-null while the add-into-list sheet is open, which stops a second sheet from opening;
     * onSheetDismissed clears it.
     */
    private var addIntoListDialog: AddIntoListBottomSheetDialogFragment? = null
    @JvmField var recommendationDialog: RecommendationDialog? = null

    /**
     * Stays null until the first order detail arrives; the WhatsApp text concatenates it as is.
     */
    private var orderId:Int? = null

    /**
     * Clears both sheet references when a sheet closes, so the next tap can open a fresh one.
     */
    override fun onSheetDismissed() {
        loginDialog = null
        addIntoListDialog = null
    }

    private val navArgs by navArgs<OrderBloodDetailFragmentArgs>()

    /**
     * The whole layout is a view built in code; every user action is passed in as a lambda that
     * the screen and its adapters call later.
     */
    override fun onCreateRootView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        // From API 30 the context's display gives real metrics; older versions fall back to the
        // window manager's default display, so the pixel width may be measured differently on each
        // side of that version.
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The display!! assertion throws if the context has no display.
            DisplayMetrics().also { requireContext().display!!.getRealMetrics(it) }.widthPixels
        } else {
            DisplayMetrics().also { requireActivity().windowManager.defaultDisplay.getMetrics(it) }
                .widthPixels
        }

        // getCountry()!! throws a NullPointerException here when no country is stored, so the
        // screen cannot be built without one.
        return OrderDetailScreen(
            context = context,
            screenWidth = width,
            country = viewModel.settingRepository.getCountry()!!,
            localizationManager = remoteConfig,

             onBloodTestClicked = { blood ->

                val resultUrl = blood.result
                if (resultUrl != null && blood.resultPath != null) {
                    // The if above already checked resultPath, but it is a property of another
                    // object and is read again, so checkNotNull yields a non-null value to pass
                    // on.
                    val resultPath = checkNotNull(blood.resultPath)
                    // Checks whether the result was already saved under the public Downloads
                    // folder at that relative path; for example "report.pdf" checks
                    // Downloads/report.pdf, and the viewer gets the flag.
                    val fileExists = blood.resultPath?.let {
                        val downloadsDirectory =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        File(downloadsDirectory, it).exists()
                    } ?: false

                    // Only the directory name constant is passed, not a full path.
                    val directory = Environment.DIRECTORY_DOWNLOADS

                    // The type comes from the URL's ending and is case-sensitive: "a.pdf" gives
                    // PDF, ".jpg", ".jpeg" and ".png" all give JPEG, and "a.PDF" or a URL ending
                    // in a query string gives UNKNOWN.
                    val type = when {
                        resultUrl.endsWith(".pdf") -> FileType.PDF
                        resultUrl.endsWith(".jpg") || resultUrl.endsWith(".jpeg") || resultUrl.endsWith(
                            ".png"
                        ) -> FileType.JPEG
                        else -> FileType.UNKNOWN

                    }
                            // The viewer is opened for every type, UNKNOWN included; without both
                            // a URL and a path the tap does nothing.
                            navigate(
                                OrderBloodDetailToPdfViewerArgs(
                                    resultPath,
                                    resultUrl,
                                    fileExists,
                                    directory,
                                    type
                                )
                            )


                }

             },
            // Product callbacks
            onProductClick = { product ->
                navigate(
                    OrderBloodDetailToProductDetailArgs(
                        product.id,
                        Origin.FromType.PROVIN,
                        -1,
                        Analytics.From.BloodTest
                    )
                )
            },
            productCartQuantity = { productId ->
                viewModel.cartManager.countOf(productId)
            },
            isNotifyMeRequested = { productId ->
                viewModel.notifyManager.getFlag(productId) == true
            },
            onIncreaseQuantity = { product ->
                viewModel.iterateProduct(product)
                viewModel.updateCartCount()
            },
            onDecreaseQuantity = { product ->
                viewModel.deteriorateProduct(product)
                viewModel.updateCartCount()
            },
            onInfoClick = {
                showInfo(Strings.infoMessage())
            },
            productAddIntoListClicked = { product ->
                runWithLogin(
                    onCancel = {},
                    onLoggedIn = {
                        if (addIntoListDialog == null) {
                            // The sheet is created only when none is open, and its result callback
                            // ignores its argument.
                            addIntoListDialog = AddIntoListBottomSheetDialogFragment.newInstance(
                                product.defaultSku.id,
                                product.id
                            ) { _ -> }.also {
                                // Shown through the parent fragment manager without a tag.
                                it.show(parentFragmentManager, null)
                            }
                        }
                    }
                )
            },
            onNotifyMeClick = { productId, notify ->
                runWithLogin(
                    onCancel = { refreshContent() },
                    onLoggedIn = { viewModel.requestNotifyMe(productId, notify) }
                )
            },
             // onclick callback for see more section
            onSeeMoreClick = { header ->
                val more = header.more
                val collectionId = more?.action?.substringAfterLast("/")
                val title = header.title
                // A numeric id opens the collection directly
                if (collectionId != null && NumericText.isNumeric(collectionId)) {
                    navigate(CollectionNavigation.toSubCollection(title, collectionId, ActionType.COLLECTION))
                } else if (more?.action == "provinapp://openCollection/quizsuggestion"
                    || more?.action == "provinapp://openCollection/bloodTestSuggestion"
                ) {
                    // The two suggestion actions end in non-numeric segments, so they arrive here
                    // with ids "quizsuggestion" or "bloodTestSuggestion" and open as CUSTOM; the
                    // "0" fallback only applies to a null id. Any other action does nothing.
                    navigate(CollectionNavigation.toSubCollection(title, collectionId ?: "0", ActionType.CUSTOM))
                }
            },
            onWhatsAppClick = {
                analytics.bloodTestTracker.trackChatWithNutritionist()
                val appContext = requireContext()
                var isWhatsAppInstalled = false
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is absent,
                    // which leaves the flag false.
                    appContext.packageManager.getApplicationInfo("com.whatsapp", 0)
                    isWhatsAppInstalled = true
                } catch (e: PackageManager.NameNotFoundException) {
                    // WhatsApp is not installed
                }
                if (isWhatsAppInstalled) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Support number comes from the remote configuration, with a built-in fallback
                    val configurationManager = ConfigurationManager.getInstance()
                    // conf is null when no remote configuration has been loaded.
                    val conf = configurationManager.conf
                    var supportPhone = "+15555550100"
                    if (conf != null) {
                        ConfigurationReporter.getInstance()
                        // A value that StringUtils.isValid accepts replaces the default; otherwise
                        // the default is written back under the same key, so later reads find it.
                        val configuredPhone = conf.getValue("whatssapp.customer.service")
                        if (StringUtils.isValid(configuredPhone)) {
                            supportPhone = configuredPhone
                        } else {
                            configurationManager.putValue("whatssapp.customer.service", "+15555550100")
                        }
                    } else {
                        // The same default is stored when no configuration is loaded at all.
                        configurationManager.putValue("whatssapp.customer.service", "+15555550100")
                    }
                    // The profile may be null, and then the name and phone appear in the text as
                    // "null".
                    val user = viewModel.settingRepository.getProfile()
                    val sameUser = viewModel.settingRepository.getProfile()
                    // The fields are joined with "%0A ", an encoded line break, so each starts on
                    // its own line in the chat; the translated text and values are inserted
                    // without encoding.
                    intent.data = Uri.parse(
                        "http://api.whatsapp.com/send?phone=" + supportPhone + "&text=" +
                                Strings.translate("please share the below text with our Nutritionist to get better support") +
                                "%0A " + Strings.translate("user") + ": " + user?.name +
                                "%0A " + Strings.phoneLabel() + ": " + sameUser?.phone +
                                "%0A " + Strings.translate("Blood test order") + ": " + orderId
                    )
                    startActivity(intent)
                } else {
                    // Without WhatsApp, only a toast is shown.
                    toastManager.show(Strings.translate("WhatsApp not installed on your device"))
                }
            },
            onCartClick = {
                navigate(OrderBloodDetailToTabArgs("tab_cart", null))
            },
            onRecommendationClick = { recommendation ->
                if (recommendationDialog == null) {
                    // Only one recommendation dialog exists at a time; its dismiss listener
                    // receives this fragment.
                    val dialog = RecommendationDialog(requireContext(), recommendation)
                    dialog.setOnDismissListener(BloodDetailDismissListener(this))
                    // Stored before showing, so a tap that arrives while it is opening finds it
                    // set.
                    recommendationDialog = dialog
                    dialog.show()
                }
            },
            onRetryClick = {
                viewModel.requestOrderDetail()
            }
        )
    }


    /**
     * Binds the related products again, so a notify-me switch whose sign-in was cancelled shows
     * the stored state.
     */
    private fun refreshContent() {
        (rootView as OrderDetailScreen?)?.productRecyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it does not stay attached to the window after the fragment is
        // gone.
        recommendationDialog?.dismiss()
        recommendationDialog = null
    }
    override fun onResume() {
        super.onResume()
        // The cart may have changed on other screens, so the count is refreshed on each resume.
        viewModel.updateCartCount()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every emission; when rootView is null the screen is skipped, but orderId is
        // still stored below.
        viewModel.orderDetail.observe(viewLifecycleOwner) { detail ->

            val screen = rootView as OrderDetailScreen?
            if (screen != null) {

                // The section of related products, which may be absent.
                val relatedSection = detail.collection

                // Related products get their own adapter on the slider
                relatedSection?.products?.let { relatedProducts ->
                    val productAdapter = ProductAdapter(
                        screen.country,
                        screen.productCartQuantity,
                        screen.isNotifyMeRequested,
                        screen.onProductClick,
                        screen.onIncreaseQuantity,
                        screen.onDecreaseQuantity,
                        screen.onInfoClick,
                        screen.productAddIntoListClicked,
                        screen.onNotifyMeClick
                    )
                    // A new adapter is built on each emission with the same callbacks the screen
                    // received, so tapping in the slider behaves like tapping elsewhere on the
                    // screen.
                    productAdapter.setItems(relatedProducts)
                    screen.productRecyclerView.adapter = productAdapter
                    val visibility =
                        if (relatedProducts.isNotEmpty()) View.VISIBLE else View.GONE
                    // An empty list hides both the header and the slider; a null list leaves their
                    // visibility unchanged.
                    screen.productHeader.visibility = visibility
                    screen.productRecyclerView.visibility = visibility
                }

                // The header is hidden when the section has no header, even if it has products.
                if (relatedSection?.header == null) screen.productHeader.isVisible = false
                val more = relatedSection?.header?.more
                screen.productSelector.apply {
                    // Without a "more" link the selector is hidden; with one, it shows the link
                    // title and its taps go to BloodOrderClickListener.
                    if (more == null) isVisible = false
                    else {
                        text = more.title
                        setOnClickListener(
                            BloodOrderClickListener(screen, detail)
                        )
                    }
                }


                // Produces text such as "Order: 1234", with the label taken from
                // Strings.orderLabel().
                screen.titleView.text = "${Strings.orderLabel()}: ${detail.id}"

                detail.status.let { status ->
                    val pt = screen.cartCountView
                    // The status sets cartCountView's color and text from its color and title, and
                    // alertText from its subtitle.
                    pt.setPalletColor(status.color)
                    pt.text = status.title
                    screen.alertText.text = status.subtitle

                }

                screen.orderSummary.apply {
                    // Without an address the summary is hidden.
                    if (detail.address != null ) {
                        bind(detail.address)
                    } else {
                        isVisible = false
                    }

                }


                // The price views below are appended to contentLayout after what it already holds.
                val mRootView = screen.contentLayout
                val padding = screen.spacing
                val priceDetails = detail.priceDetails

                // The "Price Details" title is added only when price details exist.
                if (priceDetails != null) {

                    val titleTextView = AppTextView(screen.context)
                    titleTextView.text = Strings.translate("Price Details")
                    TextStyles.applyTypography(titleTextView, Typography.B18)

                    val tvParams = LayoutParamsFactory.matchParentWidth()

                    // Margins are left, top, right, bottom: padding, 0, padding, padding.
                    Margins.set(tvParams, padding, 0, padding, padding)

                    mRootView.addView(titleTextView, tvParams)

                }


                // A card with 8dp rounded corners, a 1dp outline stroke and a surface fill; it is
                // added even when priceDetails is null, and is then empty apart from its padding.
                val layout = LinearLayout(screen.context)
                layout.orientation = LinearLayout.VERTICAL
                val drawableBuilder = DrawableBuilder(layout.context)
                val properties = drawableBuilder.properties
                properties.shape = GradientDrawable.RECTANGLE
                drawableBuilder.cornerRadius(UnitConverter.dpToPx(8))
                drawableBuilder.solidColor(ColorPalette.surface)
                drawableBuilder.strokeColor(ColorPalette.outline)
                properties.strokeWidth = UnitConverter.dpToPx(1)
                layout.background = drawableBuilder.build()

                layout.setPadding(
                    padding, padding, padding, padding
                )


                // One row per price detail; a row whose options mark it bold gets a divider above
                // it, which sets a total line apart from the lines before it.
                priceDetails?.forEach { priceDetail ->

                    val priceDetailView = PriceDetailView(layout.context, null)
                    priceDetailView.bindPriceDetail(priceDetail)

                    if (priceDetail.options?.bold == true) {
                        val tintedView = TintedView(layout.context)
                        layout.addView(tintedView, LayoutParamsFactory.dividerParams())
                    }
                    layout.addView(priceDetailView, LayoutParamsFactory.matchParentWidth())

                }



                val params = LayoutParamsFactory.matchParentWidth()
                // Only side margins, so the card sits right under the title.
                Margins.set(params, padding, 0, padding, 0)

                mRootView.addView(layout, params)


                // The product list and the formatted purchase date both go to the screen's
                // recyclerAdapter.
                val dateOfPurchase = detail.date.formatLongDate()
                screen.recyclerAdapter.setItems(detail.products)
                screen.recyclerAdapter.date = dateOfPurchase
                // The recommendation, its label and the chat entry are shown only when a
                // recommendation exists; otherwise they keep their initial visibility.
                detail.recommendation?.let {
                        screen.recommendationView.bind(it)
                        screen.recommendationLabel.isVisible = true
                        screen.recommendationView.isVisible = true
                        screen.chatContainer.isVisible = true
                    }
                }
            // Stored for the WhatsApp message.
            orderId = detail.id

        }

        // Keeps the screen's cart badge in step with the view model's count.
        viewModel.cartCount.observe(viewLifecycleOwner) { inCart ->
            (rootView as OrderDetailScreen?)?.setInCartCount(inCart)
        }

        // The cart total decides the free-shipping prompt through showUnlockFreeShipping.
        viewModel.total.observe(viewLifecycleOwner) { total ->
            showUnlockFreeShipping(total)
        }

    }




    /**
     * The base class uses this same view model for state and navigation.
     */
    override val viewState: StateNavigationViewModel get() {
       return viewModel
    }

}
