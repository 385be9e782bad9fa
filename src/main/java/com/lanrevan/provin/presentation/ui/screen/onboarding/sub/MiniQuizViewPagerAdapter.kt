/*
 * Shows a quiz as pages, one for each Question.Element2, each either a choice page with a nested
 * options list or a text-or-number input page. getItemViewType maps the element's type to 2 or 1,
 * and onCreateViewHolder builds the matching QuestionLayout wired to the constructor's callbacks.
 * onBindViewHolder fills the title and bottom action button, and on choice pages it also picks a
 * grid span and builds a new MiniOptionsRecyclerAdapter on each bind. Single-select taps post an
 * OptionRunnable after 100 ms, while multi-select taps go straight to onItemMultiClickListener.
 */
package com.lanrevan.provin.presentation.ui.screen.onboarding.sub

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.GridLayoutManager
import cells.ActionClickListener
import cells.OptionRunnable
import cells.TextNextClick
import ui.listeners.CellLayout
import app.model.Question
import app.recycler.SimpleListAdapter
import app.theme.colors.ColorPalette

class MiniQuizViewPagerAdapter(
    private val compactLayout: Boolean,
    private val onNextSingleClickListener: (Question.Element2.SingleSelectElement, Question.Option) -> Unit,
    private val onNextMultiClickListener: (Question.Element2.MultipleSelectElement) -> Unit,
    private val onItemMultiClickListener: (Question.Element2.MultipleSelectElement, Question.Option) -> Unit,
    private val onNextTextClickListener: (Question.Element2, String) -> Unit
) : SimpleListAdapter<Question.Element2>() {
    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because onCreateViewHolder puts a QuestionLayout into every holder.
        when (val quizLayout = holder.content as QuestionLayout) {
            is QuestionLayout.MultiChoiceQuestionLayout -> {
                val element = items[position]
                with(quizLayout) {
                    title.text = element.title
                    description.apply {
                        text = element.description
                        // Only an exactly empty description hides the view; any other value stays
                        // visible.
                        visibility = if (element.description != "") View.VISIBLE else View.GONE
                    }
                }
                val isSingleOption = element is Question.Element2.SingleSelectElement
                val multiSelect = quizLayout.multiSelect
                val recyclerView = quizLayout.recyclerView
                val spanCount: Int
                if (isSingleOption) {
                    // Single-select pages hide the bottom action because the choice is reported
                    // from the option tap itself.
                    quizLayout.actionBottomView.setVisibility(false)
                    spanCount = 1
                    val gridLayoutManager = GridLayoutManager(quizLayout.context, spanCount)
                    recyclerView.layoutManager = gridLayoutManager
                } else if (element is Question.Element2.MultipleSelectElement) {
                    quizLayout.actionBottomView.apply {
                        setStyle(QuestionLayout.ButtonStyle.OutlinedButtonStyle, element.color.orEmpty())
                        setVisibility(true)
                    }
                    // With multiSelect on, more than 6 options give 2 columns and fewer give 1, so
                    // 8 options lay out in 2 columns and 4 in 1. With multiSelect off, the grid
                    // always has 2 columns.
                    spanCount = if (multiSelect) {
                        if ((element as Question.Element2.MultipleSelectElement).options.size > 6) {
                            2
                        } else 1
                    } else 2
                    val gridLayoutManager = GridLayoutManager(quizLayout.context, spanCount)
                    recyclerView.layoutManager = gridLayoutManager
                }
                quizLayout.title.text = element.title
                // A new listener is attached on each bind, so a recycled page never keeps the
                // previous element's listener.
                quizLayout.actionBottomView.setOnNextClickListener(
                    ActionClickListener(quizLayout, element, 0)
                )
                val options: List<Question.Option>
                val optionType: MiniOptionsRecyclerAdapter.OptionType
                if (isSingleOption) {
                    (element as Question.Element2.SingleSelectElement).run {
                        options = this.options
                        optionType = MiniOptionsRecyclerAdapter.OptionType.Single
                    }
                } else if (element is Question.Element2.MultipleSelectElement) {
                    (element as Question.Element2.MultipleSelectElement).run {
                        options = this.options
                        optionType = MiniOptionsRecyclerAdapter.OptionType.MultiSelect
                    }
                } else {
                    // getItemViewType sends only the two select types to this layout, so this
                    // branch is reached only for another element type.
                    throw Exception("Type is mismatch")
                }
                // When multiSelect is on and element.color is set, it must be a string that
                // Color.parseColor accepts, or this throws IllegalArgumentException.
                val columnCount = if (multiSelect && !element.color.isNullOrEmpty()) {
                    Color.parseColor(element.color.orEmpty())
                } else {
                    ColorPalette.purple.resolve(quizLayout.context)
                }
                // compactSmallLists uses the same multiSelect flag as the span choice. With few
                // options (6 or fewer), a compact page therefore gets one column of SingleOption
                // cells.
                val adapter = MiniOptionsRecyclerAdapter(
                    compactSmallLists = quizLayout.multiSelect,
                    onSingleSelect = { option ->
                        quizLayout.postDelayed(OptionRunnable(quizLayout, element, option), 100)
                    },
                    onMultiSelect = { option ->
                        val items = items[position] as Question.Element2.MultipleSelectElement
                        onItemMultiClickListener(items, option)
                    },
                    optionType = optionType,
                    columnCount = columnCount
                )
                quizLayout.optionsRecyclerAdapter = adapter
                // The items are set before the adapter is attached so that the size check in
                // MiniOptionsRecyclerAdapter.onCreateViewHolder sees the full option list.
                adapter.setItems(options)
                recyclerView.adapter = adapter
            }
            is QuestionLayout.TextQuestionLayout -> {
                val textQuestionLayout =
                    holder.content as QuestionLayout.TextQuestionLayout
                val question = items[position]
                with(textQuestionLayout) {
                    title.text = question.title
                    // Recycled text pages would otherwise show the answer typed on an earlier
                    // page.
                    clearAnswer()
                    actionBottomView.apply {
                        setVisibility(true)
                        setStyle(
                            QuestionLayout.ButtonStyle.FilledButtonStyle,
                            question.color.orEmpty()
                        )
                    }
                    actionBottomView.setOnNextClickListener(TextNextClick(
                        quizLayout = textQuestionLayout, question = question
                    ))
                }
            }
        }
    }

    /**
     * View type 2 is for choice questions and 1 is for text and number questions, matching
     * onCreateViewHolder. Any other item type throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Question.Element2.SingleSelectElement, is Question.Element2.MultipleSelectElement -> 2
            is Question.Element2.TextElement, is Question.Element2.NumberElement -> 1
            else -> throw Exception("Unknown Type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val multiChoiceQuestionLayout = when (viewType) {
            1 -> {
                QuestionLayout.TextQuestionLayout(
                    parent.context,
                    compactLayout,
                    onNextTextClickListener = onNextTextClickListener
                )
            }
            2 -> {
                QuestionLayout.MultiChoiceQuestionLayout(
                    parent.context,
                    compactLayout,
                    onNextSingleClickListener = onNextSingleClickListener,
                    onNextMultiClickListener = onNextMultiClickListener
                )
            }
            else -> throw IllegalArgumentException("Unknown Image ViewType")
        }
        // Each page is sized to fill the whole pager in both directions.
        multiChoiceQuestionLayout.layoutParams =
            CellLayout(MATCH_PARENT, MATCH_PARENT)
        return ItemHolder(multiChoiceQuestionLayout)
    }
}
