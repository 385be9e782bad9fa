/*
 * Builds the home screen as a HomeView and wires each of its callbacks to the shared
 * HomeViewModel, to analytics, to the navigator's view model and to navigation. Banner clicks are
 * routed by the prefix of the banner's action string, and anything unmatched is opened as an
 * ACTION_VIEW intent. Once the view exists, onViewCreated observes the home page and the price and
 * feeds them to the adapter and the base class. The dialog fields stop the same sheet from opening
 * twice, and a static flag lets other code request a single reload on the next resume.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.NumericText
import app.ui.text.TextStyles
import androidx.navigation.ActionOnlyNavDirections
import app.bloodtest.BloodTestSheet
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.NavigatorViewModel
import app.navigation3.ActionNavigatorFragmentToBloodDetailFragment
import app.navigation3.ActionNavigatorFragmentToCategoryDetailFragment
import app.navigation3.ActionNavigatorFragmentToNutritionistFragment
import app.home.HomeView
import home.PersonalizeDismissListener
import app.model.Home
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import routes.createOrigin
import routes.request
import localization.Strings

class HomeFragment : BaseFragmentVMState() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance and outlives this fragment.
         * Setting it to true causes one requestHomePage call at the next onResume.
         */
        var needsRefresh = false
    }

    /**
     * Koin's sharedViewModel scopes the model to the host activity, so the loaded home page
     * outlives a recreated fragment.
     */
    override val viewModel: HomeViewModel by sharedViewModel()

    /**
     * Lazy because requireParentFragment only works once the fragment is attached. It is first
     * touched inside click handlers, long after attachment.
     */
    private val navigatorViewModel: NavigatorViewModel by lazy {
        requireParentFragment().getViewModel<NavigatorViewModel>()
    }

    /**
     * Non-null while a personalize sheet exists. A banner tap creates and shows a sheet only while
     * this is null, and onDestroy dismisses the sheet and clears the field.
     */
    var personalizeDialog: BloodTestSheet? = null
    /**
     * Guards against stacking add-to-list sheets. It is set when the sheet is shown and cleared in
     * onSheetDismissed.
     */
    private var addIntoListDialog: AddIntoListBottomSheetDialogFragment? = null

    /**
     * Clearing both references lets the next tap open a fresh sheet. personalizeDialog is not
     * reset here.
     */
    override fun onSheetDismissed() {
        loginDialog = null
        addIntoListDialog = null
    }

    /**
     * Each lambda passed to HomeView runs later, on a user action. Only the country and the screen
     * width are read while the view is being built.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val country = viewModel.settingRepository.getCountry()
        // From API 30 the width comes from the context's display with real metrics. Older versions
        // use the window manager's default display. The non-null assertion throws if the context
        // has no display.
        val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics().also {
                requireContext().display!!.getRealMetrics(it)
            }
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics().also {
                requireActivity().windowManager.defaultDisplay.getMetrics(it)
            }
            metrics.widthPixels
        }
        return HomeView(
            context = requireContext(),
            provider = remoteConfig,
            screenWidth = screenWidth,
            getQuantity = { productId -> viewModel.cartManager.countOf(productId) },
            getSubscribed = { productId -> viewModel.notifyManger.getFlag(productId) ?: false },
            clickListener = { banner: Banner ->
                analytics.logEvent(
                    Analytics.Event(Analytics.Name.OPEN_BANNER, Analytics.ParamType.OPEN),
                    Analytics.Entity.EMPTY,
                    hashMapOf("banner_id" to banner.id.toString()),
                    Analytics.From.NoPage
                )
                Log.d(logTag, "onBannerClickListener: $banner")
                when {
                    banner.action == "provinapp://openCategories" -> {
                        navigatorViewModel.messageEvent.value = "tab_categories"
                    }
                    banner.action.startsWith("provinapp://openCollection") -> {
                        val destination = banner.action.substringAfterLast("/")
                        // If NumericText.isNumeric rejects the derived destination, the click does nothing.
                        if (NumericText.isNumeric(destination)) {
                            // Banners carry no title, so the name is taken from a home row whose
                            // See All uses the same action.
                            navigate(request(name = collectionTitle(banner.action), target = destination, type = ActionType.COLLECTION))
                        }
                    }
                    banner.action.startsWith("provinapp://openBrand") -> {
                        val destination = banner.action.substringAfterLast("/")
                        if (NumericText.isNumeric(destination)) {
                            // No name is passed for brands, only the numeric id as target.
                            navigate(request(target = destination, type = ActionType.BRAND))
                        }
                    }
                    banner.action.startsWith("provinapp://openBloodTestCollection") -> {
                        // The open is tracked before navigating, attributed to the home page with
                        // all fields null.
                        analytics.bloodTestTracker.trackBloodTestOpened(userSession.getProfile()?.id, Analytics.From.HomePage(null, null, null))
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_bloodCollectionFragment))
                    }
                    banner.action.startsWith("provinapp://openPersonalize") -> {
                        // A second tap while the field is still set neither creates nor re-shows a
                        // sheet.
                        if (personalizeDialog == null) {
                            personalizeDialog = BloodTestSheet(
                                requireContext(),
                                localizationManager = remoteConfig,
                                onQuizClick = {
                                    analytics.quizTracker.trackQuizStart(userSession.getProfile()?.id, Analytics.From.Personalize)
                                    navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_quizFragment))
                                },
                                onOrderClick = {
                                    analytics.bloodTestTracker.trackBloodTestOpened(userSession.getProfile()?.id, Analytics.From.Personalize)
                                    navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_bloodCollectionFragment))
                                },
                                onUploadClick = {
                                    ensureUserLogin {
                                        // Navigation to the upload screen is the block given to
                                        // ensureUserLogin, so it is not run directly from the
                                        // click.
                                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_uploadBloodTestFragment))
                                    }
                                }
                            ).also { personalizeDialog ->
                                personalizeDialog.setOnDismissListener(PersonalizeDismissListener(this))
                            }
                            // The field was assigned in the statement just above, so the assertion
                            // holds.
                            personalizeDialog!!.show()
                        }
                    }
                    else -> {
                        // Quiz links are only tracked here. They are then opened like any other
                        // unmatched action.
                        if (banner.action.startsWith("provinapp://openQuiz")) {
                            analytics.quizTracker.trackQuizStart(userSession.getProfile()?.id, Analytics.From.HomePage(null, null, null))
                        }
                        // Uri.parse does not validate the string. If no activity handles the
                        // intent, ActivityNotFoundException is caught and logged, and the tap does
                        // nothing.
                        val uri = Uri.parse(banner.action)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            requireContext().startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Log.w(logTag, "onBannerClickListener: no handler for ${banner.action}", e)
                        }
                    }
                }
            },
            categoryListener = { category ->
                Log.d(logTag, "onCategoryClickListener: $category")
                navigate(ActionNavigatorFragmentToCategoryDetailFragment(category.id, Analytics.From.HomePage(null, null, null)))
            },
            nutritionistClickListener = { nutritionist ->
                navigate(
                    ActionNavigatorFragmentToNutritionistFragment(
                        nutritionist.avatar,
                        nutritionist.title,
                        nutritionist.name,
                        nutritionist.id.toString(),
                    )
                )
            },
            productClickListener = { product, meta ->
                val action = meta?.more?.action
                Log.d(logTag, "onProductClickListener: $product $meta")
                when (action) {
                    "provinapp://openCollection/quizsuggestion",
                    "provinapp://openCollection/bloodTestSuggestion" -> {
                        // Both suggestion actions report collectionId "quizsuggestion", because it
                        // is derived from the quiz literal rather than from the action itself.
                        navigate(createOrigin(product.id, Analytics.From.Collection(collectionId = "provinapp://openCollection/quizsuggestion".substringAfterLast("/"))))
                    }
                    else -> {
                        // Covers a null meta or a missing action as well, attributing the product
                        // open to the home page.
                        navigate(createOrigin(product.id, Analytics.From.HomePage(null, null, null)))
                    }
                }

            },
            bloodTestClickListener = {
                navigate(
                    ActionNavigatorFragmentToBloodDetailFragment(
                        it.id,
                        Analytics.From.CollectionPage
                    )
                )
            },
            brandClickListener = { brand ->
                analytics.brandTracker.trackBrand("${brand.id}", Analytics.From.HomePage(null, null, null))
                Log.d(logTag, "onOfferClickListener: $brand")
                navigate(request(imaging = brand.image, type = ActionType.BRAND, target = "${brand.id}"))
            },
            actionButtonClick = { more, text, clazz ->
                Log.d(logTag, "onActionButtonClickListener: $text")
                when (clazz) {
                    // Dispatch is by the section's KClass. Section types not listed here are
                    // ignored.
                    Home.Section.Categories::class -> {
                        navigatorViewModel.messageEvent.value = "tab_categories"
                    }
                    Home.Section.BloodTests::class -> {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_bloodCollectionFragment))
                    }
                    Home.Section.Products::class -> {
                        val action = text?.substringAfterLast("/")
                        when {
                            action != null && NumericText.isNumeric(action) -> {
                                navigate(request(name = more, target = action, type = ActionType.COLLECTION))
                            }
                            text == "provinapp://openCollection/quizsuggestion" ||
                            text == "provinapp://openCollection/bloodTestSuggestion" ->{
                                // Falls back to "0" when the text is null.
                                navigate(request(name = more, target = action ?: "0", type = ActionType.CUSTOM))
                            }
                        }
                    }
                }
            },
            iterateProduct = { product, meta ->
                viewModel.iterateProduct(product, meta)
            },
            deteriorateProduct = { product, meta ->
                viewModel.deteriorateProduct(product)
                analytics.cartTracker.trackRemoveFromCart(product.id, product.name, product.defaultSku, product.brand, null, null, from = when(meta?.more?.action) {
                    "provinapp://openCollection/quizsuggestion",
                    "provinapp://openCollection/bloodTestSuggestion" -> {
                        // Mirrors the product click attribution: both suggestion actions are
                        // reported as collection "quizsuggestion".
                        Analytics.From.Collection(collectionId = "provinapp://openCollection/quizsuggestion".substringAfterLast("/"))
                    }
                    else -> {
                        // Used when meta, its more or its action is null, or when the action is
                        // any other value.
                        Analytics.From.HomePage(null, null, null)
                    }
                })
            },
            errorMessage = { showInfo(Strings.fallbackMessage()) },
            openAddIntoList = { product ->
                ensureUserLogin(onCancel = { }) {
                    // Checked after login succeeds, so repeated taps while a sheet is showing open
                    // nothing new.
                    if (addIntoListDialog == null) {
                        // The result callback is empty. Showing on childFragmentManager ties the
                        // sheet's lifecycle to this fragment.
                        val dialog = AddIntoListBottomSheetDialogFragment.newInstance(product.defaultSku.id, product.id) { }
                        addIntoListDialog = dialog
                        dialog.show(childFragmentManager, null)
                    }
                }
            },
            notifyMeClickListener = { productId, enabled ->
                ensureUserLogin(onCancel = {
                    popBackStack()
                }) {
                    // Runs only after login. If the login is cancelled, the back stack is popped
                    // instead.
                    viewModel.requestNotifyMe(productId, enabled)
                }
            },
            onTopRefresh = {
                viewModel.requestHomePage()
            },
            selectedCountry = country
        )
    }

    /** A banner has no name: its collection takes the title of the home row whose See All opens it ("" when none). */
    private fun collectionTitle(action: String) = viewModel.homePage.value?.list?.filterIsInstance<Home.Section.Products>()
        ?.firstOrNull { it.header?.more?.action == action }?.header?.title ?: ""

    /**
     * rootView may be null or not a HomeView, hence the safe cast. In that case no dispose
     * functions run.
     */
    override fun onDestroy() {
        super.onDestroy()
        val rootView = this.rootView as? HomeView
        // Each function the adapter registered is invoked once, so its work ends with the
        // fragment.
        rootView?.adapter?.disposeFunctions?.forEach { it.invoke() }
        // Dismissing here keeps the sheet from outliving the fragment and leaves the field null
        // for the next instance.
        personalizeDialog?.dismiss()
        personalizeDialog = null
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request, so one setting yields exactly one reload.
        if (needsRefresh) {
            needsRefresh = false
            viewModel.requestHomePage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and
        // onViewCreated registers it again for each new view. Every emission replaces the
        // adapter's items with the page's list.
        viewModel.homePage.observe(viewLifecycleOwner) {
            val rootView = this.rootView as? HomeView?
            rootView?.adapter?.setItems(it.list)
        }
        // Each new price is handed to the base class's free-shipping prompt.
        viewModel.price.observe(viewLifecycleOwner) {
            showUnlockFreeShipping(it)
        }
    }

}
