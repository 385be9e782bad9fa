/*
 * Builds a NotificationViewModel from a user repository and alarm controller resolved from the
 * scope, ignoring passed parameters.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.reminder.notification.NotificationViewModel
import org.koin.core.scope.Scope
import params.ItemList

val NotificationDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    NotificationViewModel(
        userRepository = scope.get(),
        alarmController = scope.get(),
    )
}
