/*
 * Builds a SplashScreenViewModel from four values obtained by calling scope.a with SessionStore,
 * SyncRepository, LanguageManager and Analytics classes. Each result is cast with `as`, so a
 * result of another type throws. The parameter list is never read.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.SyncRepository
import com.lanrevan.provin.presentation.ui.screen.splashscreen.SplashScreenViewModel
import app.language2.LanguageManager
import org.koin.core.scope.Scope
import params.ItemList
import app.prefs.SessionStore

internal object PresentationModuleBinding10 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = SplashScreenViewModel(scope.a(null, SessionStore::class, null) as SessionStore, scope.a(null, SyncRepository::class, null) as SyncRepository, scope.a(null, LanguageManager::class, null) as LanguageManager, scope.a(null, Analytics::class, null) as Analytics, )
}
