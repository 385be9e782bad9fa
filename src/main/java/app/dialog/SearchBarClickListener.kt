/*
 * Kinds other than 1 ignore the click; for kind 1, the field's text watchers see the emptied text.
 */
package app.dialog

import android.view.View
import ui.search.SearchBar

/** A search bar's click actions by kind; kind 1 is the clear icon, which empties the search text. */
class SearchBarClickListener(private val bar: SearchBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) bar.editText.setText("")
    }
}
