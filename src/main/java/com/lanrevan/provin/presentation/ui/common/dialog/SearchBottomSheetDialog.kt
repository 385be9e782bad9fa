/*
 * Shows a bottom sheet with a search bar above a filterable list; subclasses supply list, an
 * adapter through setSearchAdapter, and a matchesQuery rule. setupContent builds the search bar
 * and a results area where an empty-result message shares a frame with the RecyclerView. It then
 * sizes the sheet to 70% of the display height and attaches it to rootView. Each text change
 * filters list, pushes the result into the adapter, and shows the message only when a non-empty
 * query matches nothing, so list and the adapter must be set before the user types.
 */
package com.lanrevan.provin.presentation.ui.common.dialog

import adapters.SearchAdapter
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.recycler.TopSpacingDecoration
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import localization.Strings
import ui.search.EditableChangeListener
import ui.search.SearchBar
import dialog.TitledBottomSheetFragment
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.StyledTextView

/**
 * M is the item type and V the view type of the adapter the items are shown through.
 */
abstract class SearchBottomSheetDialog<M, V : View> : TitledBottomSheetFragment() {

    private lateinit var sheetContent: LinearLayout

    lateinit var searchEditText: SearchBar

    private lateinit var resultsContainer: FrameLayout
    private lateinit var emptyContainer: LinearLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the full, unfiltered items for every search; being lateinit, it must be assigned
     * before the first text change or the filter throws.
     */
    lateinit var list: List<M>

    /**
     * Called only for non-empty queries; an empty query keeps every item without asking this.
     */
    abstract fun matchesQuery(item: M, query: String): Boolean

    override fun setupContent() {
        super.setupContent()
        sheetContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            searchEditText = SearchBar(context).apply {
                editText.addTextChangedListener(EditableChangeListener { editable ->
                    val query = editable.toString()
                    // Filters the whole list on every change rather than the previous result, so
                    // deleting characters brings items back; for example, with a contains rule on
                    // ["apple", "pear"], "ap" gives ["apple"] and "" gives both.
                    val filtered = list.filter { item ->
                        if (query.isEmpty()) true else matchesQuery(item, query)
                    }
                    (recyclerView.adapter as SearchAdapter<M, V>).setItems(filtered)
                    // An empty query never shows the message, even if list itself is empty; a
                    // non-empty query shows it only when nothing matched.
                    if (query.isEmpty()) {
                        hideEmptyMessage()
                    } else {
                        if (filtered.isNotEmpty()) {
                            hideEmptyMessage()
                        } else {
                            emptyContainer.visibility = View.VISIBLE
                        }
                    }
                })
            }
            val searchParams = LinearLayoutParams.matchWidth()
            Margins.set(searchParams, Dimens.dp(20), 0, Dimens.dp(20), Dimens.dp(20))
            addView(searchEditText, searchParams)
        }

        // A frame lets the empty message and the list occupy the same area on top of each other.
        resultsContainer = FrameLayout(sheetContent.context)

        emptyContainer = LinearLayout(resultsContainer.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val iconSize = Dimens.dp(50)
            addView(
                IconView(context).apply {
                    setColor(ColorPalette.darkGray)
                    setIcon("search")
                },
                LinearLayoutParams(iconSize, iconSize)
            )
            val message: TextView = StyledTextView(context).apply {
                text = Strings.translate("Your search did not match any items.")
                TextStyles.applyTypography(this, Typography.B16)
            }
            val messageParams = LinearLayoutParams.wrapContent()
            Margins.set(messageParams, 0, Dimens.dp(20), 0, 0)
            addView(message, messageParams)
        }
        resultsContainer.addView(emptyContainer, FrameParams.matchParent())
        // Starts hidden, since no query has been typed yet.
        hideEmptyMessage()

        resultsContainer.addView(
            LinearLayout(resultsContainer.context).apply {
                orientation = LinearLayout.VERTICAL
                recyclerView = RecyclerView(context, null).apply {
                    this.layoutManager = LinearLayoutManager(context)
                    // The spacing is half the pixel value of dp(20), rounded down by integer
                    // division.
                    addItemDecoration(
                        TopSpacingDecoration(
                            Dimens.dp(20) / 2
                        )
                    )
                }
                addView(recyclerView, LinearLayoutParams.matchWidthWrapHeight())
            },
            FrameParams.matchParent()
        )

        sheetContent.addView(resultsContainer, LinearLayoutParams.weightedHeight(0.9f))

        // Sheet height is 70% of the display height in pixels, so a 2400 px display gives 1680 px;
        // API 30+ reads real metrics of the context's display, older versions the activity's
        // default display metrics.
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val dm = DisplayMetrics()
            val display = requireContext().display!!
            display.getRealMetrics(dm)
            dm.heightPixels
        } else {
            val dm = DisplayMetrics()
            val windowManager = requireActivity().windowManager
            val display = windowManager.defaultDisplay
            display.getMetrics(dm)
            dm.heightPixels
        }
        contentLayout.addView(sheetContent, LinearLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (height * 0.7).toInt()
        ))

        // contentLayout is only attached to rootView after sheetContent has been added to it.
        rootView.addView(contentLayout)
    }

    private fun hideEmptyMessage() {
        emptyContainer.visibility = View.GONE
    }

    /**
     * The text listener casts the RecyclerView adapter to SearchAdapter<M, V>, so this must be
     * called before the first keystroke or that cast fails.
     */
    protected fun setSearchAdapter(adapter: SearchAdapter<M, V>) {
        recyclerView.adapter = adapter
    }

    fun setHint2(hint: String) {
        searchEditText.editText.hint = hint
    }

}
