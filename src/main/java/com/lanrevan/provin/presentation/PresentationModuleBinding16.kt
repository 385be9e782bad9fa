/*
 * Builds a HomeViewModel from six values obtained through scope.a: HomeRepository,
 * ProductRepository, CartManager, SessionStore, SettingFlagCache and Analytics. Each is cast to
 * its class, and no passed parameter is read.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.HomeRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.navigator.home.HomeViewModel
import org.koin.core.scope.Scope
import params.ItemList
import app.prefs.SessionStore
import app.settings.SettingFlagCache

internal object PresentationModuleBinding16 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        val homeRepository = scope.a(null, HomeRepository::class, null) as HomeRepository
        val productRepository = scope.a(null, ProductRepository::class, null) as ProductRepository
        val cartManager = scope.a(null, CartManager::class, null) as CartManager
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        val settingFlagCache = scope.a(null, SettingFlagCache::class, null) as SettingFlagCache
        val analytics = scope.a(null, Analytics::class, null) as Analytics
        // Constructor order differs from fetch order: analytics comes before settingFlagCache,
        // though it is fetched after it. Check the HomeViewModel parameter order before moving
        // arguments here.
        return HomeViewModel(homeRepository, productRepository, cartManager, sessionStore, analytics, settingFlagCache, )
    }
}
