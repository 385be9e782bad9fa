/*
 * Implements ServiceProvider by passing each interface's class to BaseApiService.createService.
 * Nothing is cached here: every getter call asks createService again. Whether callers get a new
 * client or a reused one therefore depends entirely on createService, and a caller that needs the
 * same instance repeatedly should hold on to the result.
 */
package app.services

import api.AreaService
import api.BloodCollectionService
import api.BloodOrderService
import api.CategoryService
import api.ContactUsService
import api.CountryService
import api.DeleteAccountService
import api.DeviceService
import api.FavoriteListService
import api.HomeService
import api.OrderService
import api.ProductService
import api.QuizService
import api.SearchService
import api.SyncService
import api.UserApi
import api.WalletApi
import network.BaseApiService

/**
 * apiService is the only state, and every getter shares it, so all services come from the same
 * builder.
 */
class ServiceProviderImpl(private val apiService: BaseApiService) : ServiceProvider {
    /**
     * The getters differ only in the class they pass. Adding an area takes a declaration in
     * ServiceProvider, a getter here and the matching api interface.
     */
    override fun getAreaService(): AreaService = apiService.createService(AreaService::class.java)
    override fun getBloodCollectionService(): BloodCollectionService = apiService.createService(BloodCollectionService::class.java)
    override fun getBloodOrderService(): BloodOrderService = apiService.createService(BloodOrderService::class.java)
    override fun getCategoryService(): CategoryService = apiService.createService(CategoryService::class.java)
    override fun getContactUsService(): ContactUsService = apiService.createService(ContactUsService::class.java)
    override fun getCountryService(): CountryService = apiService.createService(CountryService::class.java)
    override fun getDeleteAccountService(): DeleteAccountService = apiService.createService(DeleteAccountService::class.java)
    override fun getDeviceService(): DeviceService = apiService.createService(DeviceService::class.java)
    override fun getFavoriteListService(): FavoriteListService = apiService.createService(FavoriteListService::class.java)
    override fun getHomeService(): HomeService = apiService.createService(HomeService::class.java)
    override fun getOrderService(): OrderService = apiService.createService(OrderService::class.java)
    override fun getProductService(): ProductService = apiService.createService(ProductService::class.java)
    override fun getQuizService(): QuizService = apiService.createService(QuizService::class.java)
    override fun getSearchService(): SearchService = apiService.createService(SearchService::class.java)
    override fun getSyncService(): SyncService = apiService.createService(SyncService::class.java)
    override fun getUserService(): UserApi = apiService.createService(UserApi::class.java)
    override fun getWalletService(): WalletApi = apiService.createService(WalletApi::class.java)
}
