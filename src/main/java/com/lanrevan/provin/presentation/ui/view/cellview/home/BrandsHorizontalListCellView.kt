/*
 * Shows brands as a horizontal list under a section header, with 10dp edge spacing. Each bind
 * forwards clicks to onBrandClickListener and restores a saved scroll position.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import app.delivery.SelectableAdapter
import dimens.dpToPx
import app.language2.LanguageManager
import app.model.Brand
import app.model.Home
import app.recycler.EdgeSpacingDecoration
import app.ui.suggestion.SuggestionSection

@SuppressLint("ViewConstructor")
class BrandsHorizontalListCellView(
    context: Context,
    localizationManager: LanguageManager,
    private val onBrandClickListener: (Brand) -> Unit,
) : SuggestionSection<Home.Section.Brands>(context) {

    init {
        recyclerView.addItemDecoration(
            EdgeSpacingDecoration(
                localizationManager = localizationManager,
                spacing = 10.dpToPx
            )
        )
    }

    override fun bindData(data: Home.Section.Brands, state: Parcelable?, listener: () -> Unit) {
        super.bindData(
            data = data.header,
            state = null,
            listener = listener,
            showMore = false
        )
        // The adapter's listener receives an untyped item and casts it to Brand, so every clicked
        // item must be a Brand.
        recyclerView.adapter = SelectableAdapter(
            1, listener = { onBrandClickListener(it as Brand) },
        ).also {
            it.setItems(data.list)
        }
        // The saved scroll position is applied only after the items are set, and the cast requires
        // a LinearLayoutManager.
        state?.let {
            (recyclerView.layoutManager as LinearLayoutManager).onRestoreInstanceState(it)
        }
    }
}
