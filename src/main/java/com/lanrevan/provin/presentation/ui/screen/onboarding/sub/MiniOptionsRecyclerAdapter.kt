/*
 * Backs the grid of answer options for one quiz question and turns taps into selection changes and
 * callbacks. The fixed optionType sets the view type that every row reports and decides whether a
 * tap moves one selection or toggles one of several. Selection state lives on the Question.Option
 * items themselves, so a cell redrawn after notifyItemChanged reads the new state back from its
 * item. In multi-select mode, a list of fewer than seven options with compactSmallLists on gets
 * SingleOption cells instead of MultiOption ones.
 */
package com.lanrevan.provin.presentation.ui.screen.onboarding.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cells.MiniOptionCellView
import com.lanrevan.nzcodebase.extenstions.toTagName
import ui.listeners.CellLayout
import app.model.Question
import app.recycler.SimpleListAdapter

class MiniOptionsRecyclerAdapter(
    private val compactSmallLists: Boolean,
    private val onSingleSelect: (Question.Option) -> Unit,
    private val onMultiSelect: (Question.Option) -> Unit,
    private val optionType: OptionType,
    private val columnCount: Int
) : SimpleListAdapter<Question.Option>() {
    /**
     * getItemViewType returns viewType for every row, and onCreateViewHolder switches on it, so
     * these numbers must stay 1 and 2 to match its branches.
     */
    enum class OptionType(val viewType: Int) {
        Single(1), MultiSelect(2)
    }

    override fun onItemClick(adapterPosition: Int) {
        when (optionType) {
            OptionType.Single -> {
                // Moves the single selection to the tapped option
                val selectedPosition = items.indexOfFirst {
                    it.isSelected
                }
                // Example: with option 2 selected, a tap on 4 selects 4, clears 2 and redraws
                // both. With nothing selected, indexOfFirst gives -1, which equals NO_POSITION, so
                // only the tapped row changes.
                if (selectedPosition != adapterPosition) {
                    items[adapterPosition].isSelected = true
                    if (selectedPosition != RecyclerView.NO_POSITION) {
                        items[selectedPosition].isSelected = false
                        notifyItemChanged(selectedPosition)
                    }
                    notifyItemChanged(adapterPosition)
                }
                // This call runs even when the tapped option was already selected, so a repeat tap
                // still reports it.
                onSingleSelect(items[adapterPosition])
            }
            OptionType.MultiSelect -> {
                // The flag flips before onMultiSelect runs, so the callback sees the option's new
                // state.
                items[adapterPosition].apply {
                    isSelected = !isSelected
                    onMultiSelect(this)
                    notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.content.apply {
            when (val cell = this as MiniOptionCellView) {
                is MiniOptionCellView.SingleOption -> {
                    cell.bind(items[position])
                }
                is MiniOptionCellView.MultiOption -> {
                    cell.bind(items[position])
                    if (items.size < 7 && compactSmallLists) {
                        (this as MiniOptionCellView.SingleOption).bind(items[position])
                    } else {
                        (this as MiniOptionCellView).bind(items[position])
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return optionType.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val view: MiniOptionCellView = when (viewType) {
            1 -> MiniOptionCellView.SingleOption(parent.context, columnCount)
            2 -> {
                // The size check reads items when the view is created, so the list must be set
                // before the adapter is attached. For example, 5 options get SingleOption cells,
                // while 7 get MultiOption cells.
                if (items.size < 7 && compactSmallLists) {
                    MiniOptionCellView.SingleOption(parent.context, columnCount)
                } else {
                    MiniOptionCellView.MultiOption(parent.context, columnCount)
                }
            }
            else -> {
                throw IllegalArgumentException(" ${this.toTagName()} questionItem is wrong Type in OptionAdapter.")
            }
        }
        view.layoutParams = CellLayout.CellLayoutParams.create()
        return ItemHolder(view)
    }

}
