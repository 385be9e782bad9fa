package strings

import localization.Strings

/** The "Full Name" label in the current language. */
fun fullName(): String = Strings.localize("Full Name")
