/*
 * Handles the search field's clicks according to the kind it was created with. Kind 2 empties the
 * text and then calls onClear. Kind 4 focuses the field and opens the keyboard. Any other kind
 * ignores the click.
 */
package presentation.login

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import ui.search.SearchView

/**
 * Click listener for the search field; kind 2 is the clear icon, kind 4 the bar itself.
 */
class SearchViewClickListener(private val searchView: SearchView, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                searchView.editText.setText("")
                searchView.onClear()
            }
            4 -> {
                val editText = searchView.editText
                // Focus comes first so that the keyboard opens for this field.
                editText.requestFocus()
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Posting, even with zero delay, runs showSoftInput after the current message,
                // once the focus request has been handled.
                editText.postDelayed({ imm.showSoftInput(editText, 0) }, 0L)
            }
        }
    }
}
