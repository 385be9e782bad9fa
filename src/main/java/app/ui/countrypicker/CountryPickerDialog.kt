/*
 * A bottom-sheet screen with a search bar above a list of countries. Typed text goes to
 * searchListener through a debounced watcher. The list filters nothing itself and shows whatever
 * the caller submits to countryAdapter. A tapped row goes to countrySelectedListener, and the
 * screen's retry action calls attachListener.
 */
package app.ui.countrypicker

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.DhlCountry
import app.recycler.TopSpacingDecoration
import app.ui.card.ContentScreen.StateScreen.DismissableStateScreen
import app.view.DebouncedTextWatcher
import bralavia.BralaViaItemView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.localized
import margins.Margins
import ui.listeners.LinearLayoutParams
import ui.search.SearchBar

/**
 * Sheet for picking a shipping country: typed text goes out through searchListener (debounced),
 * a tapped row through countrySelectedListener; retry asks again through attachListener.
 */
@SuppressLint("ViewConstructor")
class CountryPickerDialog(
    context: Context,
    onCloseBottomSheetClickListener: () -> Unit,
    countrySelectedListener: (DhlCountry.DhlCountryInfo) -> Unit,
    searchListener: (String) -> Unit,
    private val attachListener: () -> Unit
) : DismissableStateScreen(context, onCloseBottomSheetClickListener) {

    /**
     * Public so that the caller can submit new country lists to it.
     */
    val countryAdapter = CountryAdapter(countrySelectedListener)

    init {
        val margin = Dimens.dp(20)
        actionBar.apply {
            setTitle("Choose Country".localized())
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }
        val searchInput = SearchBar(context)
        searchInput.setHint("Search your country".localized())
        // Index 1 puts the search bar right after the screen's first child, with 20 dp margins at
        // the sides and below and none above.
        addView(searchInput, 1, LinearLayoutParams.matchWidth().also { Margins.set(it, margin, 0, margin, margin) })
        DebouncedTextWatcher(searchInput.editText).listener = object : DebouncedTextWatcher.TextSettledListener {
            override fun onDebouncedText(text: String) = searchListener(text)
        }
        setContentView(RecyclerView(context).apply {
            // The list gets the same 20 dp side padding, and 10 dp of spacing above each row.
            setPaddingRelative(margin, 0, margin, 0)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(TopSpacingDecoration(margin / 2))
            adapter = countryAdapter
        })
    }

    override fun getRetryAction(): () -> Unit = attachListener

    /** The country rows; a tap hands the country to the listener. */
    class CountryAdapter(private val listener: (DhlCountry.DhlCountryInfo) -> Unit) :
        ListAdapter<DhlCountry.DhlCountryInfo, RecyclerView.ViewHolder>(Diff()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(BralaViaItemView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val country = getItem(position)
            (holder.itemView as BralaViaItemView).apply {
                cityText.text = country.name
                // A row shows as selected when its country's selected flag is set.
                isSelected = country.selected
                // The click listener is set on every bind, so a reused row reports its current
                // country.
                setOnClickListener { listener(country) }
            }
        }
    }

    private class Diff : DiffUtil.ItemCallback<DhlCountry.DhlCountryInfo>() {
        /**
         * Rows match by id, so a changed name is handled as an update rather than a removal and an
         * insertion.
         */
        override fun areItemsTheSame(a: DhlCountry.DhlCountryInfo, b: DhlCountry.DhlCountryInfo) = a.id == b.id
        /**
         * Contents are compared with equals, so a row rebinds only when its country differs.
         */
        override fun areContentsTheSame(a: DhlCountry.DhlCountryInfo, b: DhlCountry.DhlCountryInfo) = a == b
    }
}
