package ui.listeners

/** The callers' other name of ScrollLayoutParams. */
typealias ScrollContentParams = ScrollLayoutParams
