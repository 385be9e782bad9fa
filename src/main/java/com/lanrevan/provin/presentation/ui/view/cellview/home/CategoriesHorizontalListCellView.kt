/*
 * Shows categories as a horizontal list under a section header. Each bind replaces the adapter,
 * forwards clicks to onCategoryClickListener and restores a saved scroll position.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import app.catalog.CategoryAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrevan.provin.core.entity.Category
import dimens.dpToPx
import app.language2.LanguageManager
import app.model.Home
import app.recycler.EdgeSpacingDecoration
import app.ui.suggestion.SuggestionSection

@SuppressLint("ViewConstructor")
class CategoriesHorizontalListCellView(
    context: Context,
    localizationManager: LanguageManager,
    private val onCategoryClickListener: (Category) -> Unit,
) : SuggestionSection<Home.Section.Categories>(context) {

    init {
        // Edge spacing is 20dp halved, which gives 10dp.
        recyclerView.addItemDecoration(EdgeSpacingDecoration(
            localizationManager = localizationManager,
            spacing = (20.dpToPx / 2)
        ))
    }

    override fun bindData(
        data: Home.Section.Categories,
        state: Parcelable?,
        listener: () -> Unit
    ) {
        // Calls SuggestionSection's bindData with only the header, no state and show-more off.
        super<SuggestionSection>.bindData(
            data = data.header,
            state = null,
            listener = listener,
            showMore = false
        )
        val onCategoryClick: (Category) -> Unit = { onCategoryClickListener(it) }
        // A new CategoryListAdapter is built on every bind and filled with the section's items.
        recyclerView.adapter = CategoryAdapter.CategoryListAdapter(onCategoryClick).also {
            it.setItems(data.list)
        }
        // With null state nothing is restored; otherwise the layout manager, which must be a
        // LinearLayoutManager, restores the scroll position.
        state?.let {
            (recyclerView.layoutManager as LinearLayoutManager).onRestoreInstanceState(it)
        }
    }
}
