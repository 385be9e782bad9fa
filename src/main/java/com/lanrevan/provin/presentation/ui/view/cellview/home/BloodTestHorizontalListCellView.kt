/*
 * Shows blood test products as a horizontal list under a section header, with 20dp language-aware
 * edge spacing. Each bind builds a fresh adapter and restores any saved scroll position.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import app.catalog.BloodProductAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import dimens.dpToPx
import app.language2.LanguageManager
import app.model.BloodProduct
import app.model.Home
import app.recycler.EdgeSpacingDecoration
import app.ui.suggestion.SuggestionSection

@SuppressLint("ViewConstructor")
class BloodTestHorizontalListCellView(
    val screenWidth: Int,
    context: Context,
    private val localizationManager: LanguageManager,
    private val onBloodTestClickListener: (BloodProduct) -> Unit,
) : SuggestionSection<Home.Section.BloodTests>(context) {

    init {
        recyclerView.addItemDecoration(
            EdgeSpacingDecoration(
                localizationManager = localizationManager,
                spacing = 20.dpToPx
            )
        )
    }

    /**
     * The header is bound with no state and show-more off; the state argument is kept for the list
     * below.
     */
    override fun bindData(data: Home.Section.BloodTests, state: Parcelable?, listener: () -> Unit) {
        super.bindData(
            data = data.header,
            state = null,
            listener = listener,
            showMore = false
        )
        val onBloodClick: (BloodProduct) -> Unit = { onBloodTestClickListener(it) }
        // A new adapter is made on every bind and is given screenWidth and the localization
        // manager along with the items.
        recyclerView.adapter = BloodProductAdapter(data.list, screenWidth, localizationManager, onBloodClick)
        // Restoration runs after the adapter is set, and the cast requires the list to use a
        // LinearLayoutManager.
        state?.let {
            (recyclerView.layoutManager as LinearLayoutManager).onRestoreInstanceState(it)
        }
    }
}
