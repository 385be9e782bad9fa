package app.ui.editname

/**
 * Callback that receives a chosen name as a plain string.
 */
internal interface NameSelectionListener {
	fun onNameSelected(name: String)
}
