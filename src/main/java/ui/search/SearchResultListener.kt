/*
 * Passes each settled text, trimmed, to the search view's callback: " cat " arrives as "cat".
 */
package ui.search

import app.view.DebouncedTextWatcher

class SearchResultListener(val searchView: SearchView) : DebouncedTextWatcher.TextSettledListener {

    override fun onDebouncedText(result: String) {
        searchView.onTextChangedListener(result.trim())
    }
}
