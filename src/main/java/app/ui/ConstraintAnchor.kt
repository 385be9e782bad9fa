package app.ui

interface ConstraintAnchor : Identifiable {
	// ConstraintSet side constants this anchor refers to.
	fun getSides(): IntArray

	interface SideAnchor : ConstraintAnchor {
		/**
		 * Throws NoSuchElementException if getSides returns an empty array.
		 */
		fun getSide() = getSides().first()
	}
}
