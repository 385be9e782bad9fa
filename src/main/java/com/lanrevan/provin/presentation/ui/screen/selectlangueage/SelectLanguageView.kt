/*
 * Lays out the picker as a vertical stack: an action bar taking 30% of the given height, then a
 * centered column with a title, a horizontal language list, a country carousel and a continue
 * button. The fragment installs the LanguageAdapter on recyclerView and fills countryAdapter; the
 * view only forwards country taps through setCountry and continue clicks through save.
 * LanguageAdapter keeps one Language selected and notifies the old and new rows, and
 * LanguageItemView turns each row's selected flag into orange text on a soft orange rounded fill.
 */
package com.lanrevan.provin.presentation.ui.screen.selectlangueage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.screen.selectlangueage.sub.CountryAdapter
import com.lanrevan.provin.presentation.ui.view.ProvinButton.RoundedButton
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.CellLayout
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import app.recycler.SimpleListAdapter
import localization.Strings
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils.SpacingValues
import dimens.Dimens as Dimensions
import app.ui.card.ActionBar
import app.ui.card.CenteredCarousel
import app.ui.card.StyledTextView

@SuppressLint("ViewConstructor")
class SelectLanguageView(context: Context, private val localizationManager: LanguageManager, width: Int, height: Int, private val setCountry: (Country) -> Unit, private val save: () -> Unit) : LinearLayout(context) {

    /**
     * Passed to both the carousel and CountryAdapter, so both work with the same item width.
     */
    private val itemWidth = Dimensions.dp(80)

    /**
     * Has no adapter here; the fragment sets a LanguageAdapter after building the view.
     */
    val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        background = ShapeBuilder(context).apply {
            properties.shape = GradientDrawable.RECTANGLE
            setCornerRadii(Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16))
            setSolidColor(ColorPalette.smoke)
            properties.strokeWidth = Dimensions.dp(1)
        }.build()
    }

    /**
     * Assigned inside the carousel initializer below; reading it before that initializer runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var countryAdapter: CountryAdapter

    val carousel = CenteredCarousel(context, width, itemWidth).apply {
        clipChildren = false
        clipToPadding = false
        // The first callback makes the tapped item the carousel's currentPosition; the second
        // forwards the country to setCountry.
        countryAdapter = CountryAdapter(itemWidth, { _, pos -> currentPosition = pos }, { setCountry(it) }).also {
            adapter = it
        }
    }

    val continueButton = RoundedButton(context).apply {
        val horizontalPadding = SpacingValues.spacing() * 3
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        TextStyles.applyTypography(this, Typography.B16)
        text = Strings.continueText()
        setOnClickListener { save() }
        // Stays disabled until the fragment has shown the country list.
        isEnabled = false
    }

    init {
        orientation = VERTICAL

        val actionBar = ActionBar.CountryActionBar(context, localizationManager)
        ViewColors.setBackgroundColor(actionBar, ColorPalette.transparent)
        // Integer math: a 2000 px height gives a 600 px action bar.
        addView(actionBar, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 30 / 100).apply {
            gravity = Gravity.TOP
        })

        // Everything below the action bar goes in this centered column, which fills the remaining
        // space.
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        val title = StyledTextView(context).apply {
            text = Strings.localized("Select language & country")
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            TextStyles.applyTypography(this, Typography.B18)
        }
        content.addView(title, LinearLayoutParams.LayoutParamsFactory.createDefault().apply {
            Margins.set(this, SpacingValues.horizontalSpacing(), SpacingValues.spacing(), SpacingValues.horizontalSpacing(), 0)
        })

        content.addView(recyclerView, LinearLayoutParams.LayoutParamsFactory.createCentered().apply {
            gravity = Gravity.CENTER
            Margins.set(this, SpacingValues.spacing(), SpacingValues.spacing(), SpacingValues.spacing(), 0)
        })

        // The carousel spans the full width, matching the width given to CenteredCarousel.
        content.addView(carousel, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dp(180)).apply {
            Margins.set(this, 0, SpacingValues.spacing() * 3, 0, 0)
        })

        content.addView(continueButton, LinearLayoutParams.LayoutParamsFactory.createCentered().apply {
            gravity = Gravity.CENTER
            Margins.set(this, SpacingValues.spacing(), 0, SpacingValues.spacing(), SpacingValues.spacing() * 2)
        })

        addView(content, LinearLayoutParams.LayoutParamsFactory.createFill())
    }

    /**
     * Keeps at most one language selected. Selection moves to whichever position onItemClick
     * reports.
     */
    class LanguageAdapter(private val onLanguageSelected: ((LanguageManager.Language) -> Unit)) : SimpleListAdapter<LanguageManager.Language>() {
        /**
         * Counts every item, with no header or footer rows.
         */
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
            return SimpleListAdapter.ItemHolder(LanguageItemView(parent.context).apply {
                layoutParams = CellLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Dimensions.dp(55))
            })
        }

        override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
            super.onBindViewHolder(holder, position)
            (holder.content as LanguageItemView).setLanguage(items[position])
        }

        override fun onItemClick(position: Int) {
            // Returns -1 when nothing is selected yet.
            val currentSelectedPosition = items.indexOfFirst { it.selected }

            // Tapping the row that is already selected changes nothing and does not call
            // onLanguageSelected again.
            if (currentSelectedPosition != position) {
                // The new row is marked before the old one is cleared, and both rows are redrawn
                // so their backgrounds update.
                items[position].selected = true

                if (currentSelectedPosition != -1) {
                    items[currentSelectedPosition].selected = false
                    notifyItemChanged(currentSelectedPosition)
                }

                notifyItemChanged(currentSelectedPosition)
                notifyItemChanged(position)

                // Fires only when the selection actually moves.
                onLanguageSelected.invoke(items[position])
            }
        }
    }

    class LanguageItemView(context: Context) : FrameLayout(context) {
        private val label = StyledTextView(context).apply {
            TextStyler.applyTextColor(this, ColorPalette.nearBlack)
            TextStyles.applyTypography(this, Typography.B16)
            // Adds 40 dp at the start and end, mirrored in right-to-left layouts.
            setPaddingRelative(Dimensions.dp(20) * 2, 0, Dimensions.dp(20) * 2, 0)
        }

        init {
            addView(label, FrameParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
        }

        fun setLanguage(language: LanguageManager.Language) {
            label.text = language.name
            // Goes through the overridden setSelected, so colours and background follow the
            // model's selected flag.
            isSelected = language.selected
        }

        /**
         * A new background drawable is built on every call. Deselected rows use black text, not
         * the nearBlack set when the label was created.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            val bg = if (selected) {
                TextStyler.applyTextColor(label, ColorPalette.orange)
                ShapeBuilder(context).apply {
                    properties.shape = GradientDrawable.RECTANGLE
                    setCornerRadii(Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16))
                    setFillColor(ColorPalette.orangeSoft)
                }.build()
            } else {
                TextStyler.applyTextColor(label, ColorPalette.black)
                ShapeBuilder(context).apply {
                    properties.shape = GradientDrawable.RECTANGLE
                    setCornerRadii(Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16), Dimensions.dp(16))
                    setFillColor(ColorPalette.transparent)
                }.build()
            }
            background = bg
        }
    }
}
