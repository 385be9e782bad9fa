package profile.viewmodel

/** The profile tab's view model, under the name the tab's screen and its logout request use. */
typealias ProfileViewModel = AccountViewModel
