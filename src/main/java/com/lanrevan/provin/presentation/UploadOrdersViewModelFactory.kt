/*
 * Builds an UploadOrdersViewModel from a UserRepository and a SessionStore, both resolved from the
 * scope p1 and passed in that order; p2 is not read.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList.UploadOrdersViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import parameters.ItemList
import app.prefs.SessionStore

internal object UploadOrdersViewModelFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):UploadOrdersViewModel {
        return UploadOrdersViewModel(p1.get<UserRepository>(), p1.get<SessionStore>())
    }
}
