/*
 * Wires the data layer into Koin: preference stores, the Room database with its DAO-backed local
 * repositories, the Retrofit and OkHttp stack, and one repository per remote service. Entries
 * declared with single are built once, on first request, and then shared. Factory entries build a
 * new object on every get. Control runs from a repository factory through a fresh ServiceProvider
 * to the shared BaseApiService, which is assembled from the converter factory, log level,
 * environment, header generator, signer, auth mutex, session initializer, JSON encoder and network
 * monitor. Declaration order inside the module does not matter, because each get is resolved only
 * when its owning definition is first created.
 */
package com.lanrevan.provin.data

import app.alarm.AlarmController
import app.alarm.AlarmManagerController
import app.cart.db.CartTypeConverter
import app.cart.db.LocalCartRepository
import app.cart.db.StringListConverter
import app.common.AndroidParameterUtils
import app.device.DeviceCapacityUtils
import app.device.InstallIdProvider
import app.device.RequestSigner
import app.download2.DownloadManagerDownloader
import app.download2.Downloader
import app.icon.ResourceProvider
import app.parameters.ProviderHolder
import app.prefs.PrefsSessionStore
import app.prefs.PrefsStore
import app.prefs.SessionStore
import app.services.ServiceProvider
import app.services.ServiceProviderImpl
import app.settings.SettingFlagCache
import app.settings2.SettingsHolder
import base.JsonListReader
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.database.ProvinDatabase
import com.lanrevan.provin.data.database.blood.LocalBloodTestRepository
import com.lanrevan.provin.data.network.generator.NetworkEnvironmentImpl
import com.lanrevan.provin.data.network.generator.NetworkMutexAuth
import com.lanrevan.provin.data.network.model.dao.HomeDAO
import com.lanrevan.provin.data.network.repository.AreaRepository
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.BloodTestRepository
import com.lanrevan.provin.data.network.repository.CategoryRepository
import com.lanrevan.provin.data.network.repository.CountryRepository
import com.lanrevan.provin.data.network.repository.DeleteAccountRepository
import com.lanrevan.provin.data.network.repository.DeviceRepository
import com.lanrevan.provin.data.network.repository.HomeRepository
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.data.network.repository.MiscRepository
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.data.network.repository.QuizRepository
import com.lanrevan.provin.data.network.repository.SearchRepository
import com.lanrevan.provin.data.network.repository.SyncRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.data.network.repository.WalletRepository
import retrofit2.converter.gson.GsonConverterFactory
import app.environment.NetworkEnvironment
import json.JsonEncoder as ModelUtils
import app.events.EventSubjectHolder as NetworkMonitor
import network.BaseApiService
import network.HeadersGenerator
import network.HeadersGeneratorImpl
import network.NetworkService
import network.SessionInitializer
import retrofit2.Converter as BodyConverter
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import questionnaire.QuestionnaireState
import androidx.room.Room
import java.io.File

/**
 * 数据层模块：承载网络请求、本地数据存储、网络层单例及环境配置
 */
val dataModule = module {
    // Mode 0 is MODE_PRIVATE. With package "com.lanrevan.provin" the file is
    // "com.lanrevan.provin.android.app". Android caches the instance per name, so each factory call
    // returns the same preferences.
    factory { androidContext().getSharedPreferences(androidContext().getPackageName() + ".android.app", 0) }
    factory { PrefsStore(get()) }
    factory<SessionStore> { PrefsSessionStore(get(), get()) }
    factory<Downloader> { DownloadManagerDownloader(androidContext()) }

    // The database is a single so that every DAO below comes from one open database.
    // addTypeConverter hands Room ready-made converter instances, which lets StringListConverter
    // use the injected JSON encoder.
    single {
        val appContext = androidContext()
        val modelUtils: ModelUtils = get()
        val cartTypeConverter = CartTypeConverter()
        val stringListConverter = StringListConverter(modelUtils)
        // If the schema version changes with no registered migration,
        // fallbackToDestructiveMigration drops and recreates the tables. Stored cart and
        // blood-test rows are then lost instead of the open failing.
        Room.databaseBuilder(appContext, ProvinDatabase::class.java, "ProvinDatabase")
            .addTypeConverter(cartTypeConverter)
            .addTypeConverter(stringListConverter)
            .fallbackToDestructiveMigration()
            .build()
    }
    // Each repository is new per request but wraps a DAO from the single ProvinDatabase, so all
    // instances work on the same tables.
    factory { LocalCartRepository(get<ProvinDatabase>().cartItemDao) }
    factory { LocalBloodTestRepository(get<ProvinDatabase>().bloodItemDao) }
    // CartManager and BloodTestManager are singletons, so any state they hold is shared across the
    // app. Their arguments are resolved by constructor type.
    single { CartManager(get(), get(), get(), get()) }
    single { BloodTestManager(get(), get()) }
    single { SettingFlagCache(get()) }
    single<AlarmController> { AlarmManagerController(androidApplication(), get()) }
    single { Analytics(androidContext(), get()) }
    // The Retrofit Gson converter is built once. The GsonBuilder it starts from must be provided
    // by another module, since none is declared here.
    single<BodyConverter.Factory> {
        // The deserializer reads one home section, so it is registered for HomeDAO.Item.
        get<GsonBuilder>().registerTypeAdapter(HomeDAO.Item::class.java, HomeDAO.ItemDeserializer()).create()
            .let { GsonConverterFactory.create(it) }
    }
    // BASIC makes OkHttp log only the request and response lines, with no headers or bodies.
    factory<HttpLoggingInterceptor.Level> {
        HttpLoggingInterceptor.Level.BASIC
    }
    // The environment, the auth mutex and the session initializer are singletons, so the network
    // service and every other consumer share the same instance.
    single<NetworkEnvironment> { NetworkEnvironmentImpl(get(), get()) }
    factory<HeadersGenerator> { HeadersGeneratorImpl(get(), get(), get(), get()) }
    single { NetworkMutexAuth(get(), get(), get()) }
    single { SessionInitializer(get()) }
    // Because this definition is a single, the HeadersGenerator and RequestSigner factories are
    // resolved only once, here, and those instances live as long as the service. They are not
    // created per request.
    single<BaseApiService> {
        val converterFactory: BodyConverter.Factory = get()
        val logLevel: HttpLoggingInterceptor.Level = get()
        val networkEnvironment: NetworkEnvironment = get()
        val headersGenerator: HeadersGenerator = get()
        val requestSigner: RequestSigner = get()
        val networkMutexAuth: NetworkMutexAuth = get()
        val modelUtils: ModelUtils = get()
        val networkMonitor: NetworkMonitor = get()
        val sessionInitializer: SessionInitializer = get()
        NetworkService(
            converterFactory, logLevel, networkEnvironment, headersGenerator, requestSigner,
            networkMutexAuth, sessionInitializer, modelUtils, networkMonitor
        )
    }
    // Each get yields a new ServiceProviderImpl, but all of them wrap the one BaseApiService, so
    // every service goes through the same HTTP stack.
    factory<ServiceProvider> { (ServiceProviderImpl(get<BaseApiService>())) }
    factory<RequestSigner> {
        RequestSigner()
    }
    factory<InstallIdProvider> {
        InstallIdProvider(get())
    }
    factory<DeviceCapacityUtils> {
        DeviceCapacityUtils()
    }
    // A new SettingsHolder is built on each resolution. It is passed as a one-element provider
    // list alongside the prefs store and app parameters.
    factory<ProviderHolder> {
        val settingsHolder = SettingsHolder(get())
        val prefsStore: PrefsStore = get()
        val appParams: AndroidParameterUtils = get()
        ProviderHolder(prefsStore, appParams, listOf(settingsHolder))
    }
    // Each repository factory takes its service from a fresh ServiceProvider, and its remaining
    // arguments are resolved by constructor type.
    factory { UserRepository(get<ServiceProvider>().getUserService(), get(), get(), get()) }
    factory { HomeRepository(get<ServiceProvider>().getHomeService(), get(), get()) }
    factory { QuizRepository(get<ServiceProvider>().getQuizService(), get(), get()) }
    factory { CategoryRepository(get<ServiceProvider>().getCategoryService(), get(), get()) }
    factory {
        val modelUtils: ModelUtils = get()
        ProductRepository(get<ServiceProvider>().getProductService(), modelUtils, get())
    }
    factory { AreaRepository(get<ServiceProvider>().getAreaService(), get(), get()) }
    factory { OrderRepository(get<ServiceProvider>().getOrderService(), get(), get()) }
    factory { SearchRepository(get<ServiceProvider>().getSearchService(), get(), get()) }
    factory { MiscRepository(get<ServiceProvider>().getContactUsService(), get(), get()) }
    factory { DeleteAccountRepository(get<ServiceProvider>().getDeleteAccountService(), get(), get()) }
    factory { DeviceRepository(get<ServiceProvider>().getDeviceService(), get(), get()) }
    factory { ListRepository(get<ServiceProvider>().getFavoriteListService(), get(), get()) }
    factory { CountryRepository(get<ServiceProvider>().getCountryService(), get(), get()) }
    factory { BloodTestRepository(get<ServiceProvider>().getBloodCollectionService(), get(), get()) }
    factory { BloodTestOrderRepository(get<ServiceProvider>().getBloodOrderService(), get(), get()) }
    factory {
        val modelUtils: ModelUtils = get()
        // Every resolution of this factory repeats the copy of the countries resource into the
        // same cacheDir path.
        val context = androidApplication()
        // 将内置的 countries 资源复制到缓存目录，失败时为 null
        val countriesFile = try {
            val resource = ResourceProvider.getInstance().getResourceSafe("countries", Resource.Type.Other)
            File(context.cacheDir, "countries").also { resource.writeTo(it) }
        } catch (e: Throwable) {
            // Any Throwable thrown while fetching or writing the resource is swallowed, and
            // JsonListReader then receives a null file.
            null
        }
        JsonListReader(modelUtils, countriesFile)
    }
    factory { SyncRepository(get<ServiceProvider>().getSyncService(), get(), get()) }
    // QuestionnaireState is a factory, so every consumer gets its own instance instead of a shared
    // one.
    factory { QuestionnaireState() }
    factory { WalletRepository(get<ServiceProvider>().getWalletService(), get(), get()) }
}
