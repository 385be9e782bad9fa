/*
 * Builds a bottom-sheet dialog for choosing a price range, stacking four parts in one vertical
 * column: a row with min and max price fields, a range slider, a row with "From" and "To" number
 * inputs, and an apply button row. Every control starts from the same pair, rangeFilter.min and
 * rangeFilter.max, while the slider's bounds come from rangeFilter.option.range. The slider
 * listener, the two text watchers and the apply button each receive this dialog, so they can reach
 * its public view fields. All six fields are assigned in the init block before any listener is
 * attached.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.RangeSlider
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.filter.FilterEditor
import address.listeners.SwitchClickListener
import localization.Strings
import sliders.RangeChangeListener
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import dimens.Dimens
import app.ui.card.CardLayout
import app.ui.card.CountryRow
import app.ui.card.EditableWatcher
import app.ui.card.NumberInputRow

class PriceRangeDialog(
    context: Context,
    country: Country,
    val rangeFilter: FilterEditor.OptionSelection.Range,
    val onRangeChanged: (from: Int, to: Int) -> Unit
) : BaseBottomSheetDialog(context, true) {

    val inputRow: FrameLayout
    val minField: CountryRow
    val maxField: CountryRow
    val fromInput: NumberInputRow
    val toInput: NumberInputRow
    val rangeSlider: RangeSlider

    init {
        // region Setup toolbar
        setDialogTitle(Strings.get("Price Range"))
        toolbar.moveTitleToCenter()
        toolbar.setTypographyTitle(Typography.B18)
        // endregion

        val padding = Dimens.dp(20)
        // Integer division, so the default 20dp gives 10dp; it sets the slider's side and bottom
        // margins.
        val halfPadding = padding / 2

        val content = LinearLayout(context)
                .apply {
                    orientation = LinearLayout.VERTICAL
                    // Lets children such as the slider thumbs draw outside the column's bounds
                    // instead of being cut off.
                    clipChildren = false
                    clipToPadding = false
                }

        // A FrameLayout lets the min field sit at START and the max field at END of a single row.
        inputRow = FrameLayout(context)

        minField = CountryRow(this@PriceRangeDialog.context, country)
            .apply {
                setTitleCaption(Strings.get("Min"))
                setValue(rangeFilter.min.toString())
            }
        inputRow.addView(minField, FrameParams.wrapContent()
            .apply {
                gravity = Gravity.START
            })

        maxField = CountryRow(this@PriceRangeDialog.context, country)
            .apply {
                setTitleCaption(Strings.get("Max"))
                setValue(rangeFilter.max.toString())
            }
        inputRow.addView(maxField, FrameParams.wrapContent()
            .apply {
                gravity = Gravity.END
            })

        content.addView(inputRow, LinearLayoutParams.matchWidth()
            .apply {
                // The bottom margin padding / 2 equals halfPadding, so the gap down to the slider
                // matches the slider's own margins.
                setMargins(padding, padding, padding, padding / 2)
            })

        rangeSlider = RangeSlider(this@PriceRangeDialog.context)
                .apply {
                    labelBehavior = LabelFormatter.LABEL_GONE
                    // The bounds are set before setValues because the Material slider requires
                    // each value to lie within valueFrom..valueTo; for example, an option range of
                    // 0..1000 with a filter of 200..800 puts the thumbs at 200f and 800f.
                    valueFrom = rangeFilter.option.range.min.toFloat()
                    valueTo = rangeFilter.option.range.max.toFloat()
                    setValues(
                            rangeFilter.min.toFloat(),
                            rangeFilter.max.toFloat()
                    )
                    trackTintList = ColorStateList.valueOf(ColorPalette.orange.resolve(context))
                    trackInactiveTintList = ColorStateList.valueOf(ColorPalette.orangeSoft.resolve(context))
                    thumbTintList = ColorStateList.valueOf(ColorPalette.white.resolve(context))
                    thumbStrokeColor = ColorStateList.valueOf(ColorPalette.orange.resolve(context))
                    // Stroke width is converted to pixels through Dimens.dp and then to Float, as
                    // the slider API expects.
                    thumbStrokeWidth = Dimens.dp(6).toFloat()
                }.also {
                    // The listener is given the dialog itself rather than a single view, so a
                    // thumb drag can reach every control the dialog holds.
                    it.addOnChangeListener(RangeChangeListener(this))
                }
        content.addView(rangeSlider, LinearLayoutParams.wrapContent()
                .apply {
                    setMargins(halfPadding, 0, halfPadding, halfPadding)
                })

        val rangeInputs = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        fromInput = NumberInputRow(this@PriceRangeDialog.context, country)
                .apply {
                    setTitleCaption(Strings.get("From"))
                    setTextEditTex(rangeFilter.min.toString())

                    // Mirrors the typed lower bound in the min price field and the lower thumb
                    val listener = EditableWatcher(MinInputWatcher(this@PriceRangeDialog, this))
                    // Puts the cursor after the prefilled value; the watcher is added after the
                    // text is set, so prefilling does not trigger it.
                    valueEdit.setSelection(valueEdit.length())
                    valueEdit.addTextChangedListener(listener)
                }
        rangeInputs.addView(fromInput, LinearLayoutParams.matchWidth()
                .apply {
                    // Only the right margin is set, which leaves a gap of padding between the two
                    // inputs.
                    setMargins(0, 0, padding, 0)
                })

        toInput = NumberInputRow(this@PriceRangeDialog.context, country)
                .apply {
                    setTitleCaption(Strings.get("To"))
                    setTextEditTex(rangeFilter.max.toString())

                    // Mirrors the typed upper bound in the max price field and the upper thumb
                    val listener = EditableWatcher(MaxInputWatcher(this@PriceRangeDialog, this))
                    // Same order as the From input: set the text, move the cursor to the end, then
                    // attach the watcher.
                    valueEdit.setSelection(valueEdit.length())
                    valueEdit.addTextChangedListener(listener)
                }
        rangeInputs.addView(toInput, LinearLayoutParams.matchWidth()
                .apply {
                    gravity = Gravity.END
                })

        content.addView(rangeInputs, LinearLayoutParams.wrapContent()
                .apply {
                    setMargins(padding, 0, padding, 0)
                })

        ApplyButtonRow().also {
            // Added last, so the apply row sits at the bottom of the column.
            content.addView(it, LinearLayoutParams.weightedHeight(0.2f)
                    .apply {
                        gravity = Gravity.BOTTOM
                    })
        }

        // region Setup content
        setupView(content, ViewGroup.LayoutParams.WRAP_CONTENT)
        // endregion
    }

    /**
     * Inner class, so it can pass the enclosing dialog to its click listener.
     */
    inner class ApplyButtonRow : CardLayout(context) {
        init {
            orientation = HORIZONTAL

            val apply = ProvinButton.RoundedButton(context)
                    .apply {
                        text = Strings.get("Apply")
                        // Click handling is delegated to SwitchClickListener, which receives the
                        // dialog.
                        setOnClickListener(SwitchClickListener(this@PriceRangeDialog, 2))
                    }

            addView(apply, LinearLayoutParams.weightedWidth(0.7F))
        }
    }
}
