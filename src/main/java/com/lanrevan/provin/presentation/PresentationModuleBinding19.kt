/*
 * Builds a CategoryDetailViewModel from three parameters read by position, plus six scope values.
 * Index 0 is forwarded unread to the FilterEditor, index 1 must be a String, and index 2 any
 * Number. There is no type lookup and no DefinitionParameterException here: the positional reads
 * and casts decide what is accepted.
 */
package com.lanrevan.provin.presentation

import org.koin.core.parameter.parametersOf
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.CategoryRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.categorydetail.CategoryDetailViewModel
import app.filter.FilterEditor
import org.koin.core.scope.Scope
import params.ItemList
import app.prefs.SessionStore
import app.settings.SettingFlagCache

internal object PresentationModuleBinding19 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        // The positional casts mean a caller must keep the exact order (filter input, String,
        // Number); swapping index 1 and 2 makes a cast throw.
        val argument = parameters.elementAt(1) as String
        // Any Number is accepted and narrowed with toInt: a Double 3.7 becomes 3 (truncated toward
        // zero), and a Long outside Int range keeps only its low 32 bits.
        val number = (parameters.elementAt(2) as Number).toInt()
        val cartManager = scope.a(null, CartManager::class, null) as CartManager
        val categoryRepository = scope.a(null, CategoryRepository::class, null) as CategoryRepository
        val productRepository = scope.a(null, ProductRepository::class, null) as ProductRepository
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        val settingFlagCache = scope.a(null, SettingFlagCache::class, null) as SettingFlagCache
        // The filter editor is created with the first parameter of this definition
        val filterEditor = scope.a({ parametersOf(parameters.elementAt(0)) }, FilterEditor::class, null) as FilterEditor
        val analytics = scope.a(null, Analytics::class, null) as Analytics
        // The two parameter values go near the end, after analytics, with categoryRepository last.
        return CategoryDetailViewModel(productRepository, sessionStore, filterEditor, settingFlagCache, cartManager, analytics, argument, number, categoryRepository, )
    }
}
