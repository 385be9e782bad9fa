/*
 * Callback that receives a selected name as a plain string.
 */
package app.ui.editname

interface NameSelectionListener {
	fun onNameSelected(name: String)
}
