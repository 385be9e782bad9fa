/*
 * Builds a ProductListViewModel from ProductRepository, CartManager, SessionStore,
 * SettingFlagCache and Analytics obtained through scope.a. It also builds a FilterEditor whose
 * parameter list is made from this definition's one required value. Unlike the category detail
 * binding, the value is found by getOrNull rather than by position, and a missing value throws.
 */
package com.lanrevan.provin.presentation

import collections.ArrayUtils
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListViewModel
import app.filter.FilterEditor
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser
import app.prefs.SessionStore
import app.settings.SettingFlagCache

internal object PresentationModuleBinding20 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        val productRepository = scope.a(null, ProductRepository::class, null) as ProductRepository
        val cartManager = scope.a(null, CartManager::class, null) as CartManager
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        val settingFlagCache = scope.a(null, SettingFlagCache::class, null) as SettingFlagCache
        // The filter editor is created with the required parameter of this definition
        val filterEditor = scope.a({
            // Any::class matches a value of any type, so only a null result from getOrNull counts
            // as missing.
            val value = parameters.getOrNull(Any::class)
                ?: throw DefinitionParameterException(ItemsParser.appendTypeName(Any::class.java, StringBuilder("No value found for type '"), '\''))
            // The value is wrapped in a one-element array, turned into a list by
            // ArrayUtils.toList, and passed as a new ItemList.
            ItemList(ArrayUtils.toList(arrayOf<Any>(value)))
        }, FilterEditor::class, null) as FilterEditor
        val analytics = scope.a(null, Analytics::class, null) as Analytics
        return ProductListViewModel(productRepository, filterEditor, cartManager, sessionStore, analytics, settingFlagCache, )
    }
}
