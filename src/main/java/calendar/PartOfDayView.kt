/*
 * Shows one part of a day: a header row with a title, a TintedSwitch and a rounded pill holding a
 * subtitle and a forward arrow, plus inner DayCard views for single alarms. Each DayCard builds
 * its layout from a DayAlarm's fields: a check mark, the first icon image, and a title and
 * subtitle column. Icon clicks go through DayCardIconClickListener and body clicks through
 * DayCardClickListener, and both listeners receive the card and this outer view. setCheckBox
 * switches a card between a struck-through, faded look and its normal look.
 */
package calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.ColorCheckMark
import app.ui.card.RemoteImageView
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import app.ui.card.TintedSwitch
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.handlers.ImageRequestFactory
import app.ui.text.TextStyler
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
internal class PartOfDayView(
    context: Context,
    val localizationManager: LanguageManager,
    val onCheckBoxClick: (Boolean, Int) -> Unit,
    val onProductClick: (Calendar.Day.DayAlarm) -> Unit,
    val onPartOfDayClick: (Calendar.Day.DayAlarms) -> Unit, val onSwitchClick: (Boolean, Calendar.Day.DayAlarms) -> Unit
) : LinearLayout(context) {

    /**
     * padding is dp(20) halved by integer division, and spacing is the full dp(20). If dp(20) were
     * 45 px, padding would be 22 and the pill's vertical padding 11.
     */
    val padding = Dimens.dp(20) / 2
    val spacing = Dimens.dp(20)

    val items = ArrayList<Calendar.Day.DayAlarm>()
    var partOfDay: Calendar.Day.DayAlarms? = null

    val titleText: StyledTextView
    val iconLabel: TintedSwitch
    val subtitleText: StyledTextView
    val chevronLayout: LinearLayout

    init {

        orientation = VERTICAL
        ViewColors.setBackgroundColor(this, ColorPalette.white)
        // Horizontal padding is spacing on both sides and the top gets dp(30). The bottom gets
        // none, leaving the space below the header to its spacing margin.
        setPadding(spacing, Dimens.dp(30), spacing, 0)

        val layout = LinearLayout(context)
        layout.orientation = HORIZONTAL

        titleText = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
        }

        layout.addView(titleText, LinearLayoutParams.wrapContent())

        iconLabel = TintedSwitch(context, ColorPalette.blue)

        // The switch and the pill are both added with weight() params, while the title keeps its
        // content width.
        layout.addView(iconLabel, LinearLayoutParams.weight())

        val chevron = LinearLayout(context).apply {
            setPadding(padding, padding / 2, padding / 2, padding / 2)

            orientation = HORIZONTAL

            background = ShapeBuilder(context).apply {

                strokeWidth = Dimens.dp(1)
                setStrokeColor(ColorPalette.lightSmoke)

                cornerRadius = Dimens.dp(32)
            }.build()
        }

        subtitleText = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B14)
        }

        chevron.addView(subtitleText, LinearLayoutParams.weight().apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        chevron.addView(IconView(context).apply {

            color = ColorPalette.shadowBlack
            icon = "g_arrow-ios-forward-outline"

            // In right-to-left layouts the forward arrow is turned 180 degrees so it points along
            // the reading direction.
            if (localizationManager.isRtl()) {
                rotation = 180f
            }

        }, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        chevronLayout = chevron
        layout.addView(chevronLayout, LinearLayoutParams.weight())

        addView(layout, LinearLayoutParams.matchParent().also {
            Margins.set(it, 0, 0, 0, spacing)
        })
    }

    @SuppressLint("ViewConstructor")
    inner class DayCard(val dayInfo: Calendar.Day.DayAlarm) : ShadowCardView(context) {
        private val roundedImage: RemoteImageView
        private val titleLabel: StyledTextView
        private val subtitleLabel: StyledTextView
        private val iconView: ColorCheckMark

        init {

            val cornerRadius = Dimens.dp(8)

            // The card's own corner radius and elevation are zeroed. Its outline comes from the
            // 1dp light-smoke stroke with 12dp corners set just below, which is the same shape
            // RoundedBackgroundUpdater rebuilds with an animated colour.
            radius = 0f
            elevation = 0f

            background = ShapeBuilder(context).apply {
                setStrokeColor(ColorPalette.lightSmoke)
                strokeWidth = Dimens.dp(1)
                this.cornerRadius = Dimens.dp(12)
            }.build()

            val layout = LinearLayout(context)

            layout.setPadding(padding, padding, padding, padding)

            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL

            iconView = ColorCheckMark(context, ColorPalette.violet).apply {
                setOnClickListener(DayCardIconClickListener(this@DayCard, this@PartOfDayView))
            }

            layout.addView(iconView, LinearLayoutParams(Dimens.dp(24), Dimens.dp(24)))

            val alarmFields = dayInfo.alarmFields

            // The image corner radius is half of dp(8); at 2 px per dp that is 8f.
            roundedImage = RemoteImageView((cornerRadius / 2).toFloat(), context).apply {
                ImageRequestFactory(context).apply {
                    // first() throws NoSuchElementException when icons is empty, so every DayAlarm
                    // shown here needs at least one icon. Only the first icon is loaded.
                    setData(alarmFields.icons.first().icon)
                }.into(this)
            }

            layout.addView(roundedImage, LinearLayoutParams(Dimens.dp(70), Dimens.dp(70)).also {
                Margins.set(it, padding, 0, padding, 0)
            })

            val textColumn = LinearLayout(layout.context)
            textColumn.orientation = LinearLayout.VERTICAL

            titleLabel = StyledTextView(context).apply {
                id = View.generateViewId()
                TextStyles.applyTypography(this, Typography.M14)
                enableEllipsis()
                TextStyler.setMaxLines(this, 2)
                TextStyler.setTextColor(this, ColorPalette.midnight)
                text = alarmFields.title
                setPadding(0, 0, 0, padding)
            }

            textColumn.addView(titleLabel, LinearLayoutParams.matchWidth())

            subtitleLabel = StyledTextView(context).apply {
                id = View.generateViewId()
                TextStyles.applyTypography(this, Typography.M12)
                TextStyler.applyDefaults(this)
                background = ShapeBuilder(context).apply {
                    fillColor = ColorPalette.royalPurple.withAlpha(25)
                    this.cornerRadius = Dimens.dp(8)
                }.build()
                setPadding(spacing, padding, spacing, padding)
            }

            textColumn.addView(subtitleLabel, LinearLayoutParams.weight())

            layout.addView(textColumn, LinearLayoutParams.wrapContent())

            // The body click covers the whole inner layout apart from the check mark, whose own
            // listener takes its touches.
            layout.setOnClickListener(DayCardClickListener(this@DayCard, this@PartOfDayView))

            addView(layout, CardLayoutParams.matchParent())
        }

        /**
         * When checked, the strike-through flag is ORed into the title's paint flags and the
         * title, subtitle and image fade to 0.7 alpha. When unchecked, paintFlags is reset to
         * ANTI_ALIAS_FLAG alone, which drops the strike-through along with any other flag, and
         * full alpha is restored. The check mark's selected state follows checked in both cases.
         */
        fun setCheckBox(checked: Boolean) {
            iconView.isSelected = checked

            val image = roundedImage
            val subtitle = subtitleLabel
            val title = titleLabel

            if (checked) {
                title.paintFlags = title.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                TextStyler.setTextColor(title, ColorPalette.charcoal)
                title.alpha = 0.7f
                subtitle.alpha = 0.7f
                image.alpha = 0.7f
            } else {
                TextStyler.setTextColor(title, ColorPalette.black)
                title.paintFlags = Paint.ANTI_ALIAS_FLAG
                title.alpha = 1f
                subtitle.alpha = 1f
                image.alpha = 1f
            }
        }

    }
}
