/*
 * A vertical base view for home section cells. Its first child is a header row holding a title and
 * a more action, and subclasses add their content below it. The header stays hidden until bindData
 * receives a titled header, and bindHeader forwards to that binding without any state.
 */
package app.ui.cell

import android.content.Context
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.model.Home
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.text.TextStyler
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/**
 * A home section's cell: a column that starts with the section's title row (its title and, where
 * shown, the more action) and keeps a state (scroll offset, page) across recycling.
 */
abstract class SavedStateCellView<T : Home.Section>(context: Context) : LinearLayout(context) {

    /**
     * The title is B18 in shadow black, while the more action below is B14 in orange.
     */
    private val titleView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B18)
        TextStyler.setTextColor(this, ColorPalette.shadowBlack)
    }

    private val moreView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B14)
        TextStyler.setTextColor(this, ColorPalette.orange)
    }

    private val headerRow = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Hidden until a header with a title is bound.
        visibility = View.GONE
        // The padding is 20 dp at the start and end and 10 dp at the top and bottom.
        setPaddingRelative(Dimens.dp(20), Dimens.dp(20) / 2, Dimens.dp(20), Dimens.dp(20) / 2)
        // The weighted title takes the spare width, which pushes the more action to the end.
        addView(titleView, LinearLayoutParams.LayoutParamsFactory.weighted())
        addView(moreView, LinearLayoutParams.wrapContent())
    }

    init {
        orientation = VERTICAL
        // Added in init, so the header comes before any views a subclass adds afterwards.
        addView(headerRow, LinearLayoutParams.MATCH_PARENT)
    }

    /** Inner spacing of the section rows; the horizontal lists take their edge spacing from decorations. */
    protected val halfPadding = Dimens.dp(20) / 2
    protected val recyclerViewSidesMargin = 0

    /** The state to hand back to [bindData] when the cell is bound at this position again. */
    abstract val savedStateValue: Parcelable?

    open fun bindData(data: T, state: Parcelable?, listener: () -> Unit) {}

    /**
     * Shows the section's header: the row is hidden without a title; the more action (its served
     * title) shows when [showMore] and the header has one, and a tap on it calls [listener].
     */
    fun bindData(data: Home.Section.Header?, state: Parcelable?, listener: () -> Unit, showMore: Boolean) {
        // A null header or an empty title hides the row, while a header titled "Deals" shows it.
        headerRow.visibility = if (data?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView.text = data?.title.orEmpty()
        // The more action shows only when showMore is true and the header carries one; with
        // showMore false it stays hidden.
        val more = data?.more?.takeIf { showMore }
        moreView.visibility = if (more != null) View.VISIBLE else View.GONE
        moreView.text = more?.title.orEmpty()
        // Set on every bind, so the newest listener replaces the previous one; a hidden action
        // can't be tapped.
        moreView.setOnClickListener { listener() }
    }

    /**
     * suggestion is ignored, and no state is passed.
     */
    fun bindHeader(header: Home.Section.Header?, suggestion: Any?, listener: () -> Unit, showMore: Boolean) =
        bindData(header, null, listener, showMore)

    /** What ends the cell's own work (timers, pager callbacks) when the screen goes. */
    open fun getDisposeFunction(): () -> Unit = {}

    /** A section's more action on its own: its served title in the more action's style, beside a screen's own header. */
    class Item(context: Context) : StyledTextView(context) {
        init {
            TextStyles.applyTypography(this, Typography.B14)
            TextStyler.setTextColor(this, ColorPalette.orange)
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
