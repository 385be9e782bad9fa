/*
 * Hands out one typed API client per backend area, so screens and repositories ask for the area
 * they need instead of building clients themselves. ServiceProviderImpl satisfies every getter the
 * same way.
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

/** One Retrofit service per backend area, each built through the shared NetworkService. */
interface ServiceProvider {
    fun getAreaService(): AreaService
    fun getBloodCollectionService(): BloodCollectionService
    fun getBloodOrderService(): BloodOrderService
    fun getCategoryService(): CategoryService
    fun getContactUsService(): ContactUsService
    fun getCountryService(): CountryService
    fun getDeleteAccountService(): DeleteAccountService
    fun getDeviceService(): DeviceService
    fun getFavoriteListService(): FavoriteListService
    fun getHomeService(): HomeService
    fun getOrderService(): OrderService
    fun getProductService(): ProductService
    fun getQuizService(): QuizService
    fun getSearchService(): SearchService
    fun getSyncService(): SyncService
    /**
     * The getters named for user and wallet return the UserApi and WalletApi interfaces rather
     * than types named Service.
     */
    fun getUserService(): UserApi
    fun getWalletService(): WalletApi
}
