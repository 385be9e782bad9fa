/*
 * Provides an abstract list cell that places an optional header card (hidden at first) beside a
 * horizontal RecyclerView in one row. The cell's saved state is the layout manager's own state, so
 * restoring it brings back the horizontal scroll position. Subclasses bind data of a Home.Section
 * type into these views. Several sections can share one RecycledViewPool so their item views are
 * reused.
 */
package app.ui.suggestion

import android.content.Context
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import localization.Strings as Localizer
import app.model.Home
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.cell.SavedStateCellView
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.ui.state.LinearLayouts
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.ui.view.Typography

abstract class SuggestionSection<T : Home.Section>(c: Context) : SavedStateCellView<T>(c) {

    val suggestionView: SuggestionHeader
    val recyclerView: RecyclerView
    val rootLayout: LinearLayout

    /**
     * The cast relies on init installing a LinearLayoutManager; replacing it with another manager
     * type would make this throw.
     */
    override val savedStateValue: Parcelable?
        get() = (recyclerView.layoutManager as LinearLayoutManager).onSaveInstanceState()

    /**
     * Passing the same pool to several sections lets item views scrolled out of one section be
     * reused in another.
     */
    fun setRecyclerViewPool(viewPool: RecyclerView.RecycledViewPool) {
        recyclerView.setRecycledViewPool(viewPool)
    }


    /**
     * Vertical card with a label, a title, a 100dp image between two spacers, and a fixed "See
     * All" text. The spacers share the leftover height, which keeps the image centred between the
     * texts.
     */
    class SuggestionHeader(c: Context) : LinearLayout(c) {
        val titleText: StyledTextView
        val subtitleText: StyledTextView
        val image: ImageView
        // The product row's names: the coloured label and the section's title
        val labelView get() = titleText
        val titleView get() = subtitleText

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Start padding is the full 20dp, and the other sides get half of it.
            setPaddingRelative(Dimens.dp(20), (Dimens.dp(20) / 2), (Dimens.dp(20) / 2), (Dimens.dp(20) / 2))
            elevation = 0f

            // Starts with the translated "Based On" text, which bound data can replace through
            // labelView; it is limited to two lines.
            titleText = StyledTextView(c).apply {
                textAlignment = TEXT_ALIGNMENT_CENTER
                TextStyler.setTextColor(this, ColorPalette.nearBlack)
                TextStyles.applyTypography(this, Typography.B14)
                text = Localizer.translate("Based On")
                TextStyler.setMaxLines(this, 2)
            }
            addView(
                titleText,
                LinearLayoutParams.LayoutParamsFactory.fullWidth()
            )

            subtitleText = StyledTextView(c).apply {
                textAlignment = TEXT_ALIGNMENT_CENTER
                TextStyler.setTextColor(this, ColorPalette.shadowBlack)
                TextStyles.applyTypography(this, Typography.B18)
                TextStyler.setMaxLines(this, 2)
            }
            addView(
                subtitleText,
                LinearLayoutParams.LayoutParamsFactory.fullWidth()
            )

            addView(View(c), LinearLayoutParams.LayoutParamsFactory.spacer())
            image = ImageView(c).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            addView(image, LinearLayoutParams(Dimens.dp(100), Dimens.dp(100)).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            })
            addView(View(c), LinearLayoutParams.LayoutParamsFactory.spacer())

            addView(
                StyledTextView(c).apply {
                TextStyler.setTextColor(this, ColorPalette.shadowBlack)
                TextStyles.applyTypography(this, Typography.B14)
                textAlignment = TEXT_ALIGNMENT_CENTER
                text = Localizer.translate("See All")
            }, LinearLayoutParams.LayoutParamsFactory.fullWidth())
        }
    }

    init {
        // Children are added start to end: the header, then the list.
        rootLayout = LinearLayouts.createLinearLayout(c, LinearLayout.HORIZONTAL)
        suggestionView = SuggestionHeader(getContext()).apply {
            visibility = View.GONE
        }

        val suggestionParams = LinearLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Only the header gets a start margin; the list's own padding provides its side spacing.
        Margins.set(suggestionParams, Dimens.dp(20), 0, 0, 0)
        rootLayout.addView(suggestionView, suggestionParams)

        recyclerView = RecyclerView(getContext()).apply {
            setPaddingRelative(
                recyclerViewSidesMargin,
                halfPadding,
                recyclerViewSidesMargin,
                halfPadding
            )
            // Item changes are assumed not to change the RecyclerView's own size, so it can skip
            // re-measuring itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // With clipping turned off, items draw into the padding area as they scroll, rather
            // than being cut off at the padded edge.
            clipToPadding = false
            clipChildren = false
        }
        // Weighted so the list takes whatever width the header leaves, or the full width while the
        // header is gone.
        rootLayout.addView(recyclerView, LinearLayoutParams.LayoutParamsFactory.weighted())

        addView(rootLayout,
            LinearLayoutParams.LayoutParamsFactory.fullWidth())
    }
}
