/*
 * Declares the dependency-injection graph for the screens: helper objects are registered as
 * factory (a new instance per request) or single (one shared instance), and each screen's view
 * model is registered with viewModel. Nothing is built when the module loads; each lambda runs
 * only when its type is requested, and every get() inside it resolves that constructor argument
 * from the same container. Screens send runtime values through parametersOf, which definitions
 * read either by type with getOrNull, substituting a default when none matches, or by position
 * through params.values. FilterEditor receives the caller's parameters unchanged through get {
 * params }, so a FilterAndSort passed by a screen reaches both its view model and the editor.
 */
package com.lanrevan.provin.presentation

import app.common.AndroidParameterUtils
import app.common.Logger2
import app.common.PhoneDigitRepository
import app.common.PhoneNumberChecker
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.filter.FilterEditor
import app.login3.GoogleLoginConfig
import app.login3.GoogleLoginHandler
import app.signup.SignUpViewModel
import app.ui.editname.NameListViewModel
import presentation.login.LoginViewModel
import app.ui.account.ResetPasswordViewModel
import profile.viewmodel.AccountViewModel
import app.ui.password.ChangePasswordViewModel
import address.listeners.NewAddressBottomSheetDialogViewModel
import app.contact.ContactUsViewModel
import phoneedit.PhoneNumberViewModel
import app.list.create.ListViewModel
import app.ui.location.CountryViewModel
import app.login.AuthViewModel
import com.lanrevan.provin.presentation.ui.uploadBloodTest.UploadBloodTestViewModel
import app.bloodtest.navigation.BloodTestViewModel
import app.ui.observers.UserSettingsViewModel
import app.wallet.WalletViewModel
import com.lanrevan.provin.presentation.ui.common.loginmanager.service.FacebookLoginService
import com.lanrevan.provin.presentation.ui.screen.MainViewModel
import com.lanrevan.provin.presentation.ui.screen.addaddress.addresses.AddressesViewModel
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.AreaViewModel
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country.SearchCountryViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2.StepTwoBloodTestViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.BloodCollectionViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList.BloodOrdersViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList.UploadOrdersViewModel
import com.lanrevan.provin.presentation.ui.screen.categorydetail.CategoryDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneViewModel
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.screen.bloodtest.detail.BloodDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoViewModel
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.bank.OpenBankInAppViewModel
import com.lanrevan.provin.presentation.ui.screen.countrylist.CountryListViewModel
import com.lanrevan.provin.presentation.ui.screen.deleteaccount.DeleteAccountViewModel
import com.lanrevan.provin.presentation.ui.screen.editprofile.EditProfileViewModel
import com.lanrevan.provin.presentation.ui.screen.editprofile.name.EditNameBottomDialogSheetViewModel
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListViewModel
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogViewModel
import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListViewModel
import com.lanrevan.provin.presentation.ui.screen.navigator.NavigatorViewModel
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.CartViewModel
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryViewModel
import com.lanrevan.provin.presentation.ui.screen.navigator.home.HomeViewModel
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListViewModel
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.FilterSortViewModel
import com.lanrevan.provin.presentation.ui.screen.notifyList.NotifyListViewModel
import com.lanrevan.provin.presentation.ui.screen.onboarding.OnBoardingViewModel
import com.lanrevan.provin.presentation.ui.screen.onboarding.finish.FinishOnBoardingViewModel
import com.lanrevan.provin.presentation.ui.screen.orders.OrdersViewModel
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.quiz.QuizViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.editlist.EditAlarmListViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.notification.NotificationViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsViewModel
import com.lanrevan.provin.presentation.ui.screen.search.SearchViewModel
import com.lanrevan.provin.presentation.ui.screen.splashscreen.SplashScreenViewModel
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceViewModel
import com.lanrevan.provin.presentation.ui.screen.wallet.history.WalletHistoryViewModel
import com.lanrevan.provin.presentation.ui.screen.wallet.payment.WalletPaymentViewModel
import com.lanrevan.provin.data.network.model.dao.Origin
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.lanrevan.provin.core.entity.FilterAndSort

/**
 * The program's presentation module (Provin loads it through AppModules). The Definition/Factory/
 * Binding files and PresentationModuleKt.kt beside it are the same module taken apart into its
 * lambdas under Koin's shrinker names; they stay out of the build.
 * Lines marked "//" wait for their classes to come into the build: each comes back with the view
 * model's real constructor (the screens' view models extend ViewModel and take no Application; the
 * *Factory / *Definition files name their parameters).
 *
 * Koin module that wires the presentation layer. Each get() is resolved by the declared type of
 * the matching constructor parameter, so a type no loaded module provides fails only when that
 * object is first requested, not at startup.
 */
val presentationModule = module {

    // A factory, so every constructor parameter of this type gets a fresh instance built on the
    // application context from androidContext(), not on an Activity.
    factory { AndroidParameterUtils(androidContext()) }
    // Wraps the process-wide PhoneNumberUtil singleton from libphonenumber; the checker itself is
    // rebuilt on each request, while the util it wraps is shared.
    factory { PhoneNumberChecker(PhoneNumberUtil.getInstance()) }
    factory {
        // Both get() calls are resolved from this container by the types of the repository's
        // second and third constructor parameters; they fail on first use if no loaded module
        // provides those types.
        PhoneDigitRepository(androidContext(), get(), get())
    }
    factory { Logger2() }

    // A single, so the same handler object is handed to every consumer for the container's
    // lifetime and any state it keeps is shared between screens.
    single {
        GoogleLoginHandler()
    }
    // Unlike the Google handler, this service is a factory, so each consumer gets its own instance
    // bound to the Application from androidApplication().
    factory {
        FacebookLoginService(androidApplication())
    }
    // A single, like the handler above: one config object is shared by all consumers.
    single {
        GoogleLoginConfig()
    }
    // Reads a FilterAndSort from whatever parameters the caller forwarded; when none is present,
    // for example a plain get() with no parameters, the editor starts from a new default
    // FilterAndSort instead of failing.
    factory { params ->
        FilterEditor(params.getOrNull() ?: FilterAndSort())
    }
    // viewModel definitions are created through Android's ViewModelProvider, so one instance lives
    // per owner and survives configuration changes; parameters passed on later lookups for the
    // same owner are not used because the stored instance is returned.
    viewModel {
        MainViewModel(get(), get(), get(), get())
    }
    viewModel {
        SplashScreenViewModel(get(), get(), get(), get())
    }
    viewModel {
        OnBoardingViewModel(get(), get(), get())
    }
    // The first argument is passed through as possibly null: if the screen supplies no value of
    // that type, the view model receives null rather than a default.
    viewModel { params ->
        LoginViewModel(params.getOrNull(), get(), get(), get())
    }
    // When the screen passes no String, the last constructor argument becomes the empty string, so
    // the view model never sees null there.
    viewModel { params ->
        SignUpViewModel(get(), get(), params.getOrNull() ?: "")
    }
    viewModel {
        ResetPasswordViewModel(get())
    }
    // The two leading arguments come from the caller's parameters and both stay null when nothing
    // matching is passed; the last three are resolved from the container.
    viewModel { params ->
        NavigatorViewModel(
            params.getOrNull(),
            params.getOrNull(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        // Six get() calls, each matched to a constructor parameter by type; adding or removing a
        // constructor parameter means adding or removing a get() here.
        HomeViewModel(get(), get(), get(), get(), get(), get())
    }

    viewModel {
        CategoryViewModel(get())
    }
    viewModel {
        QuizViewModel(get(), get(), get())
    }
    // The screens pass (FilterAndSort[, "All" text, category id]) and the price limit; the
    // editor takes the FilterAndSort from the same parameters.
    viewModel { params ->
        CategoryDetailViewModel(get(), get(), get { params }, get(), get(), get(), params.getOrNull() ?: "", params.getOrNull() ?: 0, get())
    }

    // Forwards the same parameters to the FilterEditor factory, so the list screen's
    // FilterAndSort, if any, becomes the editor's starting state.
    viewModel { params -> ProductListViewModel(get(), get { params }, get(), get(), get(), get()) }
    // The price limit defaults to 100.0: a screen calling parametersOf() with no Double gets an
    // upper bound of 100.0.
    viewModel { params -> FilterSortViewModel(get(), get(), params.getOrNull() ?: 100.0) }
    viewModel { CartViewModel(get(), get(), get()) }

    // productId, originFrom, idOrigin by position (ProductDetailFragment's parametersOf).
    viewModel { params ->
        ProductDetailViewModel(
            params.values.getOrNull(0) as? Int ?: -1, get(), get(), get(),
            params.values.getOrNull(1) as? Origin.FromType ?: Origin.FromType.PROVIN,
            params.values.getOrNull(2) as? Int ?: -1, get(), get()
        )
    }
    // As with the other String parameters here, a missing value becomes "".
    viewModel { params -> AccountViewModel(get(), params.getOrNull() ?: "", get(), get()) }
    viewModel { params -> EditProfileViewModel(get(), params.getOrNull() ?: "") }
    viewModel { params -> EditNameBottomDialogSheetViewModel(get(), get(), params.getOrNull() ?: "") }

    // Missing String parameter becomes "", the same fallback used by the profile and account
    // screens above.
    viewModel { params -> ChangePasswordViewModel(get(), params.getOrNull() ?: "") }

    // orderId and the error message come from the screen's parametersOf(orderId, message)
    viewModel { params ->
        OrderDetailViewModel(params.getOrNull() ?: 0, params.getOrNull(), get(), get(), get(), get(), get())
    }

    viewModel { OrdersViewModel(get(), get(), get()) }

    viewModel { NewAddressBottomSheetDialogViewModel(get(), get(), get()) }
    viewModel { AreaViewModel(get()) }
    // With no String passed, the addresses view model is built with "".
    viewModel { params -> AddressesViewModel(get(), params.getOrNull() ?: "") }

    // The screen passes parametersOf(error message, gateway message, address, shipping action).
    viewModel { params ->
        StepTwoViewModel(params.get(2), get(), get(), params.get(0), params.get(1), get(),
            params.values.getOrNull(3) as? ChooseShippingDialog.Action, get(), get())
    }
    // The view model sets OrderDetailFragment.shouldOpenPaymentDialog; the screen
    // passes parametersOf(orderId, couponCode, from).
    viewModel { params ->
        OpenBankInAppViewModel(get(), get(), get(), get(), get(), get(), params.getOrNull(), params.getOrNull() ?: 0, params.getOrNull())
    }

    viewModel { SearchViewModel(get(), get(), get(), get(), get(), get()) }

    // Empty string is the fallback when the caller passes no String.
    viewModel { params -> ContactUsViewModel(get(), params.getOrNull() ?: "") }
    // The third argument is the caller's String or ""; the remaining three come from the
    // container.
    viewModel { params -> PhoneNumberViewModel(get(), get(), params.getOrNull() ?: "", get()) }
    viewModel { AddIntoListBottomSheetDialogViewModel(get()) }
    // -1 is the fallback id when no Int is passed, for example parametersOf() with no values gives
    // FavoriteListViewModel(-1, ...).
    viewModel { params -> FavoriteListViewModel(params.getOrNull() ?: -1, get(), get(), get(), get()) }
    // The caller's value is forwarded as is, so the view model receives null when the screen
    // passes nothing of that type.
    viewModel { params -> NameListViewModel(params.getOrNull(), get()) }
    // Same -1 fallback as the favorite list: parametersOf(7) yields an id of 7, no parameter
    // yields -1.
    viewModel { params -> ItemListViewModel(params.getOrNull() ?: -1, get(), get(), get(), get(), get(), get()) }
    // Like NameListViewModel, the leading argument may be null.
    viewModel { params -> ListViewModel(params.getOrNull(), get()) }

    viewModel { NotifyListViewModel(get(), get(), get()) }
    viewModel { DeleteAccountViewModel(get(), get(), get(), get()) }
    viewModel { CountryListViewModel(get(), get(), get()) }
    viewModel { BloodCollectionViewModel(get(), get(), get(), get()) }


    viewModel { BloodOrdersViewModel(get(), get()) }
    // The order id falls back to 0 when the screen passes no Int; the other five arguments come
    // from the container.
    viewModel { params ->
        OrderBloodDetailViewModel(params.getOrNull() ?: 0, get(), get(), get(), get(), get())
    }
    // networkErrorMsg, paymentGatewayNotAvailable, address by position (StepTwoBloodTestFragment's parametersOf).
    viewModel { params ->
        StepTwoBloodTestViewModel(
            params.values.getOrNull(2) as? Address, get(), get(),
            params.values.getOrNull(0) as? String ?: "", params.values.getOrNull(1) as? String ?: "", get(), get()
        )
    }
    viewModel { CountryViewModel(get()) }
    viewModel { SearchCountryViewModel(get()) }

    viewModel { params -> AuthViewModel(get(), get(), params.getOrNull() ?: "") }
    viewModel { ReminderListViewModel(get(), get(), get(), get()) }
    viewModel { EditAlarmListViewModel(get(), get()) }
    viewModel { AddSupplementsViewModel(get(), get()) }
    viewModel { NotificationViewModel(get(), get()) }
    viewModel { UploadBloodTestViewModel(get()) }
    viewModel { UploadOrdersViewModel(get(), get()) }
    // No constructor arguments, so this view model depends on nothing in the container and cannot
    // fail on a missing definition.
    viewModel { BloodTestViewModel() }
    // The first argument is nullable and passed through unchanged from the caller's parameters.
    viewModel { params -> UserSettingsViewModel(params.getOrNull(), get(), get()) }
    // bloodId, from by position (BloodDetailFragment's parametersOf).
    viewModel { params -> BloodDetailViewModel(params.values.getOrNull(0) as? Int ?: 0, params.values.getOrNull(1) as? Analytics.From, get(), get(), get(), get()) }
    // Takes no arguments, like BloodTestViewModel.
    viewModel { FinishOnBoardingViewModel() }
    // The upload's id comes from the caller: UploadDetailFragment's parametersOf(uploadId).
    viewModel { params ->
        UploadDetailViewModel(get(), params.getOrNull() ?: 0, get(), get(), get(), get(), get())
    }

    // Built with no dependencies from the container.
    viewModel { WalletViewModel() }
    viewModel { WalletBalanceViewModel(get()) }
    viewModel { WalletHistoryViewModel(get()) }
    // The payment value falls back to 0 when no Int is passed.
    viewModel { params -> WalletPaymentViewModel(params.getOrNull() ?: 0, get()) }

    // Ignores any parameters; all four arguments are resolved by type from the container.
    viewModel { StepOneViewModel(get(), get(), get(), get()) }
}
