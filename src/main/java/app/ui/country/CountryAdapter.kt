package app.ui.country

import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.language2.LanguageManager as LocalizationManager
import app.recycler.SimpleListAdapter
import ui.listeners.CellLayout
import com.lanrevan.provin.core.entity.Country

/**
 * Adapter for displaying a list of [Country] items in a RecyclerView.
 * Supports selection highlighting and localized name rendering.
 *
 * @param localizationManager Used to determine text direction and select appropriate language strings.
 * @param onCountryClickListener Callback invoked when a country is clicked.
 */
class CountryAdapter(
    val localizationManager: LocalizationManager,
    val onCountryClickListener: (Country) -> Unit,
) : SimpleListAdapter<Country>() {

    /**
     * Updates the selection state of the tapped country.
     * Deselects the previously selected and selects the new one.
     * The callback is invoked even if the country was already selected.
     *
     * @param index The index of the tapped country.
     */
    override fun onItemClick(index: Int) {

        // Assumes at most one item is selected. Yields -1 when nothing is selected yet.
        val currentSelectedIndex = items.indexOfFirst { it.selected }

        // Tapping the already-selected country skips all model and view updates. The callback
        // below still runs.
        if (currentSelectedIndex != index) {
            // Select the new one
            items[index].selected = true

            // Deselect the old one
            if (currentSelectedIndex != -1) {
                items[currentSelectedIndex].selected = false
                // Only the two affected rows are rebound, not the whole list.
                notifyItemChanged(currentSelectedIndex)
            }

            notifyItemChanged(index)
        }

        // The listener receives the item after its selected flag has been set.
        onCountryClickListener.invoke(items[index])
    }


    /**
     * Binds a [Country] object to the [CountryItemView].
     *
     * @param holder The view holder.
     * @param position The position of the country item.
     */
    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val country = items[position]

        (holder.content as CountryItemView).apply {
            // Selection is read from the model on every bind, so a recycled view never keeps a
            // previous row's highlight.
            this.isSelected = country.selected
            ImageRequestBuilder(context).apply {
                setResource(country.image)
                into(flagImage)
            }
            // The Arabic name is used for RTL layouts and the English name otherwise. No other
            // language is considered.
            nameLabel.text = if (localizationManager.isRtl()) country.arabicName else country.englishName
        }
    }

    /**
     * Creates a new [CountryItemView] holder.
     *
     * @param parent The parent view group.
     * @param viewType The view type.
     * @return A holder wrapping the CountryItemView.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SimpleListAdapter.ItemHolder<*> {
        return SimpleListAdapter.ItemHolder(
            CountryItemView(parent.context, localizationManager).apply {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                layoutParams = CellLayout(-1, -2)
            }
        )
    }
}
