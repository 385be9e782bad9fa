/*
 * Shows the detail screen for one uploaded blood test. The view model is created with the id from
 * the navigation arguments, and onCreateRootView builds a BloodTestDetailActivity view whose
 * callbacks turn taps into navigation, dialogs, view-model calls or an external chat intent.
 * onViewCreated then observes three view-model streams: orderDetailState fills the screen,
 * priceEvent drives the free-shipping prompt and cartCount updates the in-cart badge.
 * Cart-changing product callbacks write cartManager.itemCount() into cartCount, so the badge
 * refreshes through that same observer. The two dialog fields keep at most one recommendation
 * dialog and one add-to-list sheet open from these callbacks.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.common.NumericText
import app.ui.text.TextStyles
import androidx.navigation.fragment.navArgs
import app.bloodtest2.ActionUploadDetailFragmentToNavigatorFragment
import app.bloodtest2.ActionUploadDetailFragmentToPdfViewerFragment
import app.bloodtest2.ActionUploadDetailFragmentToProductDetailFragment
import app.bloodtest2.BloodTestDetailActivity
import app.bloodtest2.UploadDetailFragmentArgs
import app.cart.ui.RecommendationDialog
import localization.Strings
import app.navigation.CollectionDirections
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.formatLongDate
import dimens.Dimens
import utils.StringUtils
import com.lanrevan.provin.core.entity.FileType
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import config.sync.ConfigManager
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class UploadDetailFragment :
    BaseFragmentVMState() {

    private val navArgs: UploadDetailFragmentArgs by navArgs()
    /**
     * Koin hands navArgs.id to the view model as a constructor parameter, so the arguments must be
     * readable when the view model is first touched.
     */
    override val viewModel: UploadDetailViewModel by viewModel { parametersOf(navArgs.id) }
    /**
     * Holds the open recommendation dialog, or null when none is shown; a non-null value blocks
     * further taps from opening another.
     */
    @JvmField var recommendationDialog: RecommendationDialog? = null
    /**
     * Holds the open add-to-list sheet, or null; it is cleared by a lifecycle observer rather than
     * a dismiss listener.
     */
    private var addIntoListDialog: AddIntoListBottomSheetDialogFragment? = null

    /**
     * Builds the root view once, passing every user action in as a lambda; the view itself only
     * reports events and this fragment decides what each one does.
     */
    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BloodTestDetailActivity(
            context = requireContext(),
            country = viewModel.settingRepository.getCountry(),
            localizationManager = remoteConfig,
            onItemSelected = { recommendation ->
                if (recommendationDialog == null) {
                    recommendationDialog = RecommendationDialog(
                        requireContext(),
                        recommendation,
                    ).apply {
                        // Clearing the field on dismiss is what allows the next selected
                        // recommendation to open a new dialog.
                        setOnDismissListener { recommendationDialog = null }
                        show()
                    }
                }
            },
            onQuantityChanged = { viewModel.cartManager.countOf(it) },
            onCheckedChange = { viewModel.notifyManger.getFlag(it) ?: false },
            onProductAddToCart = { product ->
                navigate(
                    ActionUploadDetailFragmentToProductDetailFragment(
                        productId = product.id,
                        originFrom = Origin.FromType.PROVIN,
                        idOrigin = -1,
                        from = Analytics.From.UploadBloodTestDetail
                    )
                )
            },
            onProductDetailClick = { product ->
                viewModel.iterateProduct(product)
                viewModel.cartCount.value = viewModel.cartManager.itemCount()
            },
            onProductFavorite = { product ->
                viewModel.deteriorateProduct(product)
                viewModel.cartCount.value = viewModel.cartManager.itemCount()
            },
            onProductRemoved = { showInfo(Strings.productInfoText()) },
            onProductClick = { product ->
                ensureUserLogin(
                    onLoggedIn = {
                        if (addIntoListDialog == null) {
                            addIntoListDialog = AddIntoListBottomSheetDialogFragment
                                .newInstance(
                                    skuId = product.defaultSku.id,
                                    productId = product.id,
                                    onAddedToListListener = {},
                                ).also { sheet ->
                                    // Clearing the reference once the sheet is destroyed lets the next tap open a fresh one.
                                    sheet.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                                        if (event == Lifecycle.Event.ON_DESTROY && addIntoListDialog === sheet) addIntoListDialog = null
                                    })
                                    // Shown through childFragmentManager, so the sheet's lifecycle
                                    // is tied to this fragment.
                                    sheet.show(childFragmentManager, null)
                                }
                        }
                    }
                )
            },
            onQuantityUpdated = { itemId, shouldNotify ->
                ensureUserLogin(
                    onCancel = { navigateBack() },
                    onLoggedIn = {
                        viewModel.requestNotifyMe(itemId, shouldNotify)
                    }
                )
            },
            onViewAllClick = { navigate(ActionUploadDetailFragmentToNavigatorFragment("tab_cart", null)) },
            onSupplementClick = { bloodItem ->
                if (bloodItem.pdfPath != null) {
                    // The null check above makes this non-null here; the value is used both as the
                    // local file name and as the viewer's display name.
                    val pdfPath = bloodItem.pdfPath!!
                    val existsLocal = bloodItem.pdfPath?.let {
                        // A file counts as local when a file named by pdfPath exists in the public
                        // Downloads directory; the viewer receives this flag together with the
                        // remote url.
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), it).exists()
                    } ?: false
                    // Chosen from the url suffix with ignoreCase set to false, so the match is
                    // case-sensitive: "scan.jpeg" gives JPEG, but "scan.PNG" or "report.PDF" give
                    // UNKNOWN.
                    val fileType = when {
                        bloodItem.url.endsWith(".pdf", false) -> FileType.PDF
                        bloodItem.url.endsWith(".jpg", false) || bloodItem.url.endsWith(".jpeg", false) || bloodItem.url.endsWith(".png", false) -> FileType.JPEG
                        else -> FileType.UNKNOWN
                    }
                    navigate(
                        ActionUploadDetailFragmentToPdfViewerFragment(
                            name = pdfPath,
                            result = bloodItem.url,
                            isExist = existsLocal,
                            filepath = Environment.DIRECTORY_DOWNLOADS,
                            fileType = fileType
                        )
                    )
                }
            },
            onHelpClick = {
                analytics.bloodTestTracker.trackChatWithNutritionist()
                // WhatsApp is only opened when its package is installed on the device
                val isWhatsAppInstalled = try {
                    // getApplicationInfo throws NameNotFoundException when the package is absent,
                    // which is how the try turns into a boolean.
                    requireContext().packageManager.getApplicationInfo("com.whatsapp", 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                if (isWhatsAppInstalled) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            // The phone number comes from the config key; when it is missing or
                            // empty, a fixed fallback number is used and written back into the
                            // config. The message parts are joined with "%0A " so each field
                            // starts on its own line in the chat text.
                            data = Uri.parse(
                                "http://api.whatsapp.com/send?phone=" +
                                    (ConfigManager.getInstance().conf?.getValue("whatssapp.customer.service")
                                        ?.takeIf(StringUtils::isNotEmpty)
                                        ?:
                                        "+15550100200".also {
                                            ConfigManager.getInstance().putValue(
                                                "whatssapp.customer.service",
                                                it
                                            )
                                        }) +
                                    "&text=" +
                                    Strings.translate("please share the below text with our Nutritionist to get better support") +
                                    "%0A " +
                                    Strings.translate("user") +
                                    ": " +
                                    viewModel.settingRepository.getProfile()?.name +
                                    "%0A " + Strings.emailLabel() + ": " +
                                    viewModel.settingRepository.getProfile()?.email +
                                    "%0A " +
                                    Strings.translate("Blood test order") +
                                    ": " +
                                    viewModel.orderDetailState.value?.id
                            )
                        }
                    )
                } else toastManager.show(Strings.translate("WhatsApp not installed on your device"))
            },
            onResultSelected = { collectionHeader ->
                val collectionId = collectionHeader.more?.action?.substringAfterLast("/")
                if (collectionId != null && NumericText.isNumeric(collectionId)) {
                    // A numeric id such as "123" opens that collection as a normal COLLECTION.
                    navigate(
                        CollectionDirections.openCollection(
                            screenTitle = collectionHeader.title,
                            collectionId = collectionId,
                            actionType = ActionType.COLLECTION
                        )
                    )
                } else if (collectionHeader.more?.action == "provinapp://openCollection/quizsuggestion" ||
                    collectionHeader.more?.action == "provinapp://openCollection/bloodTestSuggestion"
                ) {
                    navigate(
                        CollectionDirections.openCollection(
                            screenTitle = collectionHeader.title,
                            collectionId = collectionId ?: "0",
                            actionType = ActionType.CUSTOM
                        )
                    )
                }
            },
            retryAction = { viewModel.requestOrderDetail() },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.orderDetailState.observe(
            viewLifecycleOwner,
        ) { bloodTest ->
            with(rootView as BloodTestDetailActivity?) {
                this?.run {
                    viewFileButton.let { view ->
                        view.setOnClickListener { onSupplementClick(bloodTest) }
                        // Hidden when the url is blank, since there is no file to open.
                        view.isVisible = !bloodTest.url.isBlank()
                    }
                    supplementsHeader.text = bloodTest.name
                    leadingIcon.setIcon(bloodTest.status.icon)
                    leadingIcon.background = ShapeBuilder(leadingIcon.context).run {
                        solidColor(ColorPalette.whiteSecondary)
                        cornerRadius(Dimens.dp(12))
                        build()
                    }
                    subtitleText.text = bloodTest.date.formatLongDate()
                    statusIndicator.run {
                        setPalletColor(bloodTest.status.color)
                        setText(bloodTest.status.desc)
                    }
                    // The recommendations header and the status view are mutually exclusive: one
                    // shows when a recommendation exists, the other when it does not.
                    recommendationsHeader.isVisible = bloodTest.recommendation != null
                    statusView.isVisible = bloodTest.recommendation == null
                    bloodTest.recommendation?.let {
                        recommendationsList.run {
                            bind(it)
                            isVisible = true
                        }
                        // The chat section is made visible only together with a bound
                        // recommendation list.
                        chatSection.isVisible = true
                    }
                    footerHeader.isVisible = bloodTest.collection != null
                    bloodTest.collection?.let {
                        // Products come from the order's collection; with no collection the
                        // adapter keeps its previous items and only the footer header is hidden.
                        supplementsAdapter.setItems(it.products)
                    }
                    descriptionBody.text = bloodTest.desc
                    descriptionLabel.isVisible = !bloodTest.desc.isBlank()
                    // button is the header's "more" entry; a null value hides the card, otherwise
                    // its title becomes the card text and a tap goes through onResultSelected with
                    // the same header.
                    bloodTest.collection?.header?.more.let { button ->
                        supplementCard.run {
                            if (button == null) isVisible = false
                            else {
                                setText(button.title)
                                setOnClickListener {
                                    bloodTest.collection?.header?.let { header -> onResultSelected(header) }
                                }
                            }
                        }
                    }
                    titleText.text = "${Strings.orderCodeLabel()}: ${bloodTest.code}"
                }
                // Tracked on every emission of orderDetailState, not once per screen, so a reload
                // such as retryAction records another view.
                analytics.bloodTestTracker.trackUploadBloodTestDetailView(uploadId = bloodTest.id, resultAvailable = bloodTest.resultAvailable)
            }
        }
        // Each price event recomputes the free-shipping prompt from the cart value it carries.
        viewModel.priceEvent.observe(viewLifecycleOwner) { cartValue ->
            showUnlockFreeShipping(defaultPrice = cartValue)
        }
        // cartCount is set both by the view model and by the product callbacks above; this
        // observer is the single place that pushes it into the view.
        viewModel.cartCount.observe(viewLifecycleOwner) { number ->
            (rootView as BloodTestDetailActivity?)?.setInCartCount(number)
        }
    }
}
