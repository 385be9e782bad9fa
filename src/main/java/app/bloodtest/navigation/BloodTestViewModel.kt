/*
 * A navigation view model that adds a Unit event stream, events, for observers.
 */
package app.bloodtest.navigation

import app.ui.state.NavigationViewModel
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class BloodTestViewModel : NavigationViewModel() {

   val events: SingleEventLiveData<Unit> = SingleEventLiveData<Unit>()
}
