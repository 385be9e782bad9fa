/*
 * Builds the snooze picker: one radio-style cell for each of the first five `Snooze` entries, each
 * with 20dp side margins, stacked vertically under a translated title. The cells act as a
 * single-choice group. A tap clears every checked entry and its cell, toggles the tapped entry,
 * updates its radio and then calls `onSnoozeSelected`. Selection state lives in the `Snooze`
 * objects themselves. They are changed in place, so whoever passed the list sees the new
 * `isChecked` values afterwards.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.snooz

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.model.Snooze
import app.ui.card.ContentScreen
import cells.ProfileDefaults
import com.lanrevan.provin.core.entity.SnoozeTime
import dimens.dp
import localization.Strings
import ui.listeners.LinearLayoutParams

/**
 * The view takes data and a callback in its constructor, so it can only be created from code and
 * not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SnoozeDialogView(
    context: Context,
    private val times: List<Snooze>,
    private val onSnoozeSelected: () -> Unit
) : ContentScreen.ActionBarScreen(context, onSnoozeSelected) {

    /**
     * The cells are kept as fields so any cell's click handler can reach the others. Each click
     * handler runs only after `init` has assigned all five.
     */
    private val offCell: ProfileDefaults
    private val threeMinuteCell: ProfileDefaults
    private val fiveMinuteCell: ProfileDefaults
    private val tenMinuteCell: ProfileDefaults
    private val fifteenMinuteCell: ProfileDefaults

    init {
        val horizontalPadding = 20.dp
        actionBar.setTitle(Strings.translate("Snooze"))
        val rootView = LinearLayout(context)
        rootView.orientation = LinearLayout.VERTICAL
        // Indexes 0 to 4 are read directly, so `times` needs at least five entries. They must be
        // ordered OFF, 3, 5, 10, 15 minutes, because the click handler picks which cell to clear
        // from the entry's `SnoozeTime` value, not from its position.
        offCell = createSnoozeCellView(times[0])
        rootView.addView(offCell,
            LinearLayoutParams.MATCH_PARENT.create {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
            })
        threeMinuteCell = createSnoozeCellView(times[1])
        rootView.addView(threeMinuteCell,
            LinearLayoutParams.MATCH_PARENT.create {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
            })
        fiveMinuteCell = createSnoozeCellView(times[2])
        rootView.addView(fiveMinuteCell,
            LinearLayoutParams.MATCH_PARENT.create {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
            })
        tenMinuteCell = createSnoozeCellView(times[3])
        rootView.addView(tenMinuteCell,
            LinearLayoutParams.MATCH_PARENT.create {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
            })
        fifteenMinuteCell = createSnoozeCellView(times[4])
        rootView.addView(fifteenMinuteCell,
            LinearLayoutParams.MATCH_PARENT.create {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
            })

        setContentView(rootView)
    }

    /**
     * Creates a cell whose title and initial checked state come from `snoozeTime`. The click
     * handler closes over this entry and over the shared `times` list.
     */
    private fun createSnoozeCellView(snoozeTime: Snooze): ProfileDefaults {
        return ProfileDefaults(context).apply {
            // Unchecks the currently checked time before toggling this one
            val onCheckChange: () -> Unit = {
                times.forEach {
                    // Only entries whose value matches one of the five `SnoozeTime` constants are
                    // unchecked. Any other checked entry keeps its state.
                    if (it.isChecked) {
                        if (it.snoozeTime.value == SnoozeTime.OFF.value) {
                            it.isChecked = false
                            offCell.setOnRadioButtonClickListener(false)
                        } else if (it.snoozeTime.value == SnoozeTime.TREE_MINUTES.value) {
                            it.isChecked = false
                            threeMinuteCell.setOnRadioButtonClickListener(false)
                        } else if (it.snoozeTime.value == SnoozeTime.FIVE_MINUTES.value) {
                            it.isChecked = false
                            fiveMinuteCell.setOnRadioButtonClickListener(false)
                        } else if (it.snoozeTime.value == SnoozeTime.TEN_MINUTES.value) {
                            it.isChecked = false
                            tenMinuteCell.setOnRadioButtonClickListener(false)
                        } else if (it.snoozeTime.value == SnoozeTime.FIFTEEN_MINUTES.value) {
                            it.isChecked = false
                            fifteenMinuteCell.setOnRadioButtonClickListener(false)
                        }
                    }
                }
                snoozeTime.isChecked = !snoozeTime.isChecked
                setOnRadioButtonClickListener(snoozeTime.isChecked)
                onSnoozeSelected()
                snoozeTime.isEnabled = true
            }

            titleView.text = snoozeTime.snoozeTime.label

            // Both the cell's selected look and its radio button start from the model, so
            // reopening the picker shows the stored choice.
            setSelected(snoozeTime.isChecked)
            radioButton.isChecked = snoozeTime.isChecked
            setOnClickListener { onCheckChange() }
        }
    }
}
