/*
 * Shows a home section of nutritionists as a horizontal list on SuggestionSection's recycler. Each
 * bindData call binds the header, installs a fresh adapter holding the section's list, and
 * restores a saved scroll state when one is given.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import app.catalog.NutritionistAdapter
import app.language2.LanguageManager
import app.model.Home
import app.model.Nutritionist
import app.recycler.EdgeSpacingDecoration
import app.ui.suggestion.SuggestionSection
import dimens.dp

@SuppressLint("ViewConstructor")
class NutritionistsHorizontalListCellView(
    context: Context,
    localizationManager: LanguageManager,
    private val onBrandClickListener: (Nutritionist) -> Unit
) : SuggestionSection<Home.Section.Nutritionists>(context) {

    init {
        // Added once in init, so repeated bindData calls don't stack edge decorations.
        recyclerView.addItemDecoration(EdgeSpacingDecoration(localizationManager, 20.dp))
    }

    override fun bindData(section: Home.Section.Nutritionists, parcelable: Parcelable?, onMoreClick: () -> Unit) {
        bindHeader(section.header, null, onMoreClick, false)
        NutritionistAdapter {
            onBrandClickListener(it)
        }.apply {
            setItems(section.list)
        }.let {
            recyclerView.adapter = it
        }
        // Restored after the new adapter is set, so the saved position applies to the new items;
        // this requires the layout manager to be a LinearLayoutManager.
        parcelable?.let {
            (recyclerView.layoutManager as LinearLayoutManager).onRestoreInstanceState(it)
        }
    }
}
