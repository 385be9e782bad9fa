/*
 * Binds Country items into CountryItemView cells of fixed width for a list that appears endless.
 * The reported count is huge, and every adapter position is mapped back onto the real items by
 * modulo. Taps arrive through onItemClick with the raw position, while the cell's own callback
 * reports a chosen country.
 */
package com.lanrevan.provin.presentation.ui.screen.selectlangueage.sub

import app.recycler.SimpleListAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Country
import app.ui.handlers.ImageRequestFactory
import ui.listeners.CellLayout
import widgets.CountryItemView

class CountryAdapter(
    private val itemWidth: Int,
    private val onCountryClick: (Country, Int) -> Unit,
    private val onCountrySelected: (Country) -> Unit,
) : SimpleListAdapter<Country>() {

    override fun onItemClick(position: Int) {
        // Wraps the unbounded position: with 3 items, position 7 maps to index 1. The unwrapped
        // position is still what onCountryClick receives.
        val realPosition = position % items.size
        val item = items[realPosition]
        onCountryClick(item, position)
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val realPosition = position % items.size

        fillCountry(holder.content as CountryItemView, items[realPosition])
    }

    // Effectively endless list; positions wrap around the real items
    override fun getItemCount(): Int {
        // Returning 0 when empty means binding never computes a modulo by zero.
        return if (items.size > 0) Integer.MAX_VALUE else 0
    }

    private fun fillCountry(
        countryView: CountryItemView,
        country: Country
    ) {
        countryView.country = country
        val context = countryView.context
        ImageRequestFactory.createRequest(context, "context", context).apply {
            setResource(country.image)
        }.into(countryView.imageView)
        countryView.languageText.setText(country.englishName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val view = CountryItemView(parent.context) {
            onCountrySelected(it)
        }
        view.layoutParams = CellLayout(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemHolder<CountryItemView>(view)
    }


}
