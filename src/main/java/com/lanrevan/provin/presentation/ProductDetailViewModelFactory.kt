/*
 * Creates a ProductDetailViewModel from three positional caller parameters, the product id, its
 * origin type and its position. It adds five services taken from the Koin scope.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import app.settings.SettingFlagCache
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class ProductDetailViewModelFactory : Function2<Scope, ItemList, ProductDetailViewModel> {
	/**
	 * Two of the parameters are Ints, so a lookup by type could not tell them apart. Callers must
	 * pass the id at index 0, the Origin.FromType at 1 and the position at 2.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = ProductDetailViewModel(
		productId = p2.get<Int>(0),
		productRepo = p1.get<ProductRepository>(),
		cartManager = p1.get<CartManager>(),
		sessionStore = p1.get<SessionStore>(),
		origin = p2.get<Origin.FromType>(1),
		originPosition = p2.get<Int>(2),
		analytics = p1.get<Analytics>(),
		settingFlagCache = p1.get<SettingFlagCache>(),
	)

	companion object {
		val instance = ProductDetailViewModelFactory()
	}
}
