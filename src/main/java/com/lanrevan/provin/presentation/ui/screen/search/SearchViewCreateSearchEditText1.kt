/*
 * A callback object that shows its SearchView's search history when invoked.
 */
package com.lanrevan.provin.presentation.ui.screen.search

class SearchViewCreateSearchEditText1(private val searchView: SearchView) : () -> Unit {
    override fun invoke() {
        searchView.showHistory()
    }
}
