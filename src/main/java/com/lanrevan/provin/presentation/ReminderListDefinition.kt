/*
 * Builds a ReminderListViewModel whose four dependencies, the user repository, cart manager, alarm
 * controller and session store, are all resolved from the scope.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListViewModel
import org.koin.core.scope.Scope
import params.ItemList

val ReminderListDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    ReminderListViewModel(
        userRepository = scope.get(),
        cartManager = scope.get(),
        alarmController = scope.get(),
        sessionStore = scope.get(),
    )
}
