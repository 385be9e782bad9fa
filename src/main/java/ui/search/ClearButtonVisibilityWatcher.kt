/*
 * Shows the search view's clear icon whenever its text is non-empty, and hides it with GONE, which
 * frees its space, when the text is null or empty.
 */
package ui.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import textutils.isEmptyText

class ClearButtonVisibilityWatcher(val searchBar: SearchView) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        searchBar.clearIcon.visibility = if (s == null || s.isEmptyText()) View.GONE else View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
