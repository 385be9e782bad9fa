/*
 * Searchable bottom sheet listing country codes; the adapter shows the rows and reports the picked
 * code to listener, while the base dialog filters items through matchesQuery.
 */
package app.countrycode

import com.lanrevan.provin.presentation.ui.common.dialog.SearchBottomSheetDialog
import app.model.CountryCode
import localization.Strings
import java.util.Locale

class CountryCodeDialog(
    private val items2: List<CountryCode>,
    private val listener: (CountryCode) -> Unit

) : SearchBottomSheetDialog<CountryCode, CountryCodeItemView>() {

    override fun setupContent() {
        super.setupContent()
        val searchAdapter = CountryCodeAdapter(listener).apply {
            setItems(items2)
        }

        setSearchAdapter(searchAdapter)

        list = items2
        setTitle(Strings.translate("Choose CountryCode"))
        searchEditText.setIconSearch("locationSearch")

        setHint2(Strings.translate("Search your country"))
    }

    override fun matchesQuery(item: CountryCode, query: String): Boolean {
        // Case-insensitive substring match against name or code, both lowercased in the default
        // locale; e.g. query "ger" matches the name "Germany".
        return item.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
                || item.code.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))

    }
}
