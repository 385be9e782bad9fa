package app.ui.state

/** The navigation view model with a ui state, under the name the screens import. */
typealias StateNavigationViewModel = NavigationUiStateViewModel
