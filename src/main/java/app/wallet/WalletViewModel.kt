package app.wallet

import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.ui.state.NavigationViewModel

class WalletViewModel : NavigationViewModel() {
    /**
     * Carries no payload: only the fact that an event happened matters.
     */
    val events = SingleEventLiveData<Unit>()

    /** Asks the wallet screen to show its balance tab (the history's empty state offers a charge). */
    fun goToBalanceTab() = events.setValue(Unit)
}
