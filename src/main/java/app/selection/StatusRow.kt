/*
 * Provides filter option rows that display an applied selection and keep it as status for
 * getAppliedStatus. CountStatusRow shows a title, a count or range badge and a clear icon;
 * ToggleStatusRow shows a title and a switch. Both build their views in init and then call bind,
 * which refreshes the row from a new selection and may replace the stored status. Click and
 * checked-change events go to StatusClearListener and ToggleCheckedListener, and each of these is
 * given the row itself.
 */
package app.selection

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.filter.FilterEditor
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.StyledTextView
import app.ui.card.TintedSwitch

abstract class StatusRow(
    context: Context
): LinearLayout(context) {
    /**
     * These margins are set in the base constructor, which runs before either subclass's init, so
     * the subclasses can already use them while laying out their views.
     */
    var sideMargin = Dimens.dp(20)
    var halfSideMargin = Dimens.dp(20) / 2
    var halfHalfSideMargin = Dimens.dp(20) / 2 / 2

    abstract fun bind(status: FilterEditor.OptionSelection)

    /**
     * Declared as val here but overridden as var in both subclasses, so bind can replace it.
     */
    abstract val status: FilterEditor.OptionSelection

    class CountStatusRow(
        context: Context,
        appliedStatus: FilterEditor.OptionSelection,
    ): StatusRow(context) {
        override var status: FilterEditor.OptionSelection = appliedStatus
        val spacer: View = View(context)
        val titleView: StyledTextView
        val countView: StyledTextView
        val clearIcon: IconView

        init {
            orientation = HORIZONTAL
            val shapeBuilder = ShapeBuilder(context)
            val properties = shapeBuilder.properties
            properties.shape = 0
            // Outlined rounded box: four equal corner radii of dp(4) and a one-dp stroke in the
            // border colour, with no fill colour set.
            shapeBuilder.cornerRadii(Dimens.dp(4), Dimens.dp(4), Dimens.dp(4), Dimens.dp(4))
            shapeBuilder.strokeColor(ColorPalette.border)
            properties.strokeWidth = Dimens.dp(1)
            background = shapeBuilder.build()

            titleView = StyledTextView(context)
            addView(titleView, LinearLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                Margins.set(this, halfSideMargin, halfSideMargin, halfSideMargin, halfSideMargin)
            })

            countView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R12)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                minimumWidth = Dimens.dp(25)
                TextStyler.applyColor(this, ColorPalette.white)
                val badgeBuilder = ShapeBuilder(this.context)
                badgeBuilder.properties.shape = 0
                badgeBuilder.cornerRadius(Dimens.dp(20))
                badgeBuilder.solidColor(ColorPalette.badgeBackground)
                background = badgeBuilder.build()
                // The badge starts GONE, so it takes no space until setCount shows it.
                visibility = View.GONE
                setPadding(Dimens.dp(8), Dimens.dp(2), Dimens.dp(8), Dimens.dp(2))
            }
            addView(countView, LinearLayoutParams.wrapContent().apply {
                gravity = Gravity.CENTER
                Margins.set(this, halfHalfSideMargin, halfHalfSideMargin, sideMargin, halfHalfSideMargin)
            })

            // The empty spacer separates the title and badge from the clear icon, which is added
            // last.
            addView(spacer, LinearLayoutParams.matchParentWidth())

            clearIcon = IconView(context).apply {
                id = View.generateViewId()
                setIcon("g_quit")
                setColor(ColorPalette.darkGray)
                // INVISIBLE rather than GONE keeps the icon's space reserved, so showing it later
                // does not shift the other views.
                visibility = View.INVISIBLE
                setOnClickListener(StatusClearListener(this@CountStatusRow))
            }
            val iconSize = Dimens.dp(20)
            addView(clearIcon, LinearLayoutParams(iconSize, iconSize).apply {
                Margins.set(this, sideMargin, halfSideMargin, halfSideMargin, halfSideMargin)
            })

            // bind runs last, after every view it touches has been assigned.
            bind(status)
        }

        override fun bind(status: FilterEditor.OptionSelection) {
            // The status is stored before any type check, so getAppliedStatus returns even a
            // Boolean selection given to this row.
            this.status = status
            setTitle(status.option.title)
            // A Boolean selection, or any type other than MultiSelect or Range, updates only the
            // title. The badge and icon stay as they were.
            if (status !is FilterEditor.OptionSelection.Boolean) {
                if (status is FilterEditor.OptionSelection.MultiSelect) {
                    val size = status.currentValues.size
                    if (size != 0) {
                        // For example, three current values show a badge reading 3 along with the
                        // clear icon, while an empty list hides both.
                        setCount(size.toString())
                    } else {
                        clearIcon.visibility = View.INVISIBLE
                        countView.visibility = View.GONE
                    }
                } else if (status is FilterEditor.OptionSelection.Range) {
                    val range = status.option.range
                    val selectedMin = status.min
                    val selectedMax = status.max
                    // The full range counts as no selection
                    if (range.max == selectedMax && range.min == selectedMin) {
                        clearIcon.visibility = View.INVISIBLE
                        countView.visibility = View.GONE
                    } else {
                        // For example, a range of 0 to 100 with 20 to 80 selected shows a badge
                        // reading 20 - 80.
                        setCount("$selectedMin - $selectedMax")
                    }
                }
            }
        }

        /**
         * Shows the badge with the given text and shows the clear icon with it. bind also hides
         * the two together, so the clear icon is visible whenever the badge is.
         */
        fun setCount(title: String) {
            countView.visibility = View.VISIBLE
            countView.text = title
            clearIcon.visibility = View.VISIBLE
        }

        fun setTitle(title: String) {
            titleView.text = title
        }
    }

    class ToggleStatusRow(
        context: Context,
        appliedStatus: FilterEditor.OptionSelection.Boolean,
    ): StatusRow(context) {
        override var status: FilterEditor.OptionSelection.Boolean = appliedStatus
        val titleView: StyledTextView
        val switchView: TintedSwitch

        init {
            orientation = HORIZONTAL

            titleView = StyledTextView(context)
            addView(titleView, LinearLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                Margins.set(this, 0, 0, sideMargin, 0)
            })

            switchView = TintedSwitch(context).apply {
                // The listener is attached before the first bind, so it is already in place when
                // bind sets isChecked.
                setOnCheckedChangeListener(ToggleCheckedListener(this@ToggleStatusRow))
            }
            addView(switchView, LinearLayoutParams.wrapContent().apply {
                Margins.set(this, halfSideMargin, 0, 0, 0)
            })

            bind(status)
        }

        /**
         * The title is updated for any selection. The stored status and the switch change only for
         * a Boolean; any other type leaves the switch's previous state.
         */
        override fun bind(status: FilterEditor.OptionSelection) {
            titleView.text = status.option.title
            if (status is FilterEditor.OptionSelection.Boolean) {
                this.status = status
                switchView.isChecked = status.value
            }
        }
    }

    /**
     * Returns the status stored by the most recent bind, which includes the one made during
     * construction.
     */
    fun getAppliedStatus(): FilterEditor.OptionSelection = status
}
