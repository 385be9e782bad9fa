/*
 * Builds an UploadDetailViewModel from six dependencies resolved from the scope p1 plus one
 * required Int taken from the call parameters p2.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList
import app.prefs.SessionStore
import app.settings.SettingFlagCache

internal object UploadDetailViewModelFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):UploadDetailViewModel {
        // The Int is the second constructor argument. If p2 holds none, a
        // DefinitionParameterException is thrown whose message names java.lang.Integer, because
        // javaObjectType gives the boxed class.
        return UploadDetailViewModel(p1.get<UserRepository>(), p2.getOrNull<Int>(Int::class) ?: throw DefinitionParameterException("No value found for type '${Int::class.javaObjectType.name}'"), p1.get<CartManager>(), p1.get<SettingFlagCache>(), p1.get<ProductRepository>(), p1.get<SessionStore>(), p1.get<Analytics>())
    }
}
