/*
 * Builds an UploadBloodTestViewModel whose only dependency, a UserRepository, is resolved from the
 * scope p1; the parameters p2 are not read.
 */
package com.lanrevan.provin.presentation

import bloodupload.UploadBloodTestViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import parameters.ItemList

internal object UploadBloodTestViewModelFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):UploadBloodTestViewModel {
        return UploadBloodTestViewModel(p1.get<UserRepository>())
    }
}
