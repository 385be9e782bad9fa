/*
 * Builds an EditAlarmListViewModel with a user repository and alarm controller resolved from the
 * scope; passed parameters are unused.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.reminder.editlist.EditAlarmListViewModel
import org.koin.core.scope.Scope
import params.ItemList

val EditAlarmListDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    EditAlarmListViewModel(
        userRepository = scope.get(),
        alarmController = scope.get(),
    )
}
