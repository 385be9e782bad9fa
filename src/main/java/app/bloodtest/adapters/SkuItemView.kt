/*
 * Builds, in code only, a rounded bordered tile for one SKU: a horizontal row holding a 30dp icon,
 * a centered title and a quantity badge. The badge is filled with the colour int passed as
 * itemType. All child views are created and added in init. The adapter then reaches them through
 * the three public fields to set text, visibility and icon. setSelected swaps the whole background
 * for a new drawable, so the border width and colour are the only selection feedback this view
 * draws.
 */
package app.bloodtest.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.layout.setMarginsSuper
import app.ui.text.colorTextStyled
import app.ui.text.setTextAppearance
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import dimens.Dimens
import ui.util.ThemeColor

/**
 * Without a (Context, AttributeSet) constructor the view can only be created in code, which is
 * what the lint suppression covers.
 */
@SuppressLint("ViewConstructor")
class SkuItemView(
    private val itemType: Int,
    context: Context,
    private val localizationManager: LanguageManager
) : FrameLayout(context) {

    /**
     * The three public views are assigned once in init and are filled by the adapter on each bind.
     */
    val titleView: StyledTextView
    val quantityView: StyledTextView

    val icon: IconView

    init {
        // Устанавливаем фон (drawable: список конфигураций цвета, границы, радиуса)
        val shapeBuilder = ShapeBuilder(context)
        // Until setSelected is first called the tile keeps this 2dp lightSlate border;
        // setSelected(false) later draws a 1dp one instead.
        shapeBuilder.withCornerRadius(Dimens.dp(16))
        shapeBuilder.withSolidColor(ColorPalette.transparent)
        shapeBuilder.withSecondaryColor(ColorPalette.transparent)
        shapeBuilder.properties.borderWidth = Dimens.dp(2)
        shapeBuilder.properties.borderWidth = Dimens.dp(2)
        shapeBuilder.withBorderColor(ColorPalette.lightSlate)
        background = shapeBuilder.build()

        // Horizontal изображение + текст (LinearLayout)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPaddingRelative(
            Dimens.dp(5), Dimens.dp(5),
            Dimens.dp(5), Dimens.dp(5)
        )

        icon = IconView(context)
        icon.setPadding(Dimens.dp(5))
        layout.addView(
            icon,
            LinearLayoutParams(
                Dimens.dp(30),
                Dimens.dp(30)
            )
        )

        titleView = StyledTextView(context)
        // The typography is picked once at construction: B11 under a right-to-left language, B14
        // otherwise, so an existing view keeps its style if the direction changes later.
        setTextAppearance(
            titleView,
            if (localizationManager.isRtl()) Typography.B11 else Typography.B14
        )
        titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        val titleParams = LinearLayoutParams.wrapContent()
        titleParams.setMarginsSuper(Dimens.dp(10), 0, Dimens.dp(10), 0)
        layout.addView(titleView, titleParams)

        // Quantity badge filled with the item color
        quantityView = StyledTextView(context)
        setTextAppearance(quantityView, Typography.M12)
        colorTextStyled(quantityView, ColorPalette.white)
        quantityView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        val badgeBuilder = ShapeBuilder(quantityView.context)
        badgeBuilder.withCornerRadius(Dimens.dp(8))
        // itemType serves as the colour int for both ThemeColor values, so the badge and the
        // selected border share one colour.
        badgeBuilder.properties.solidColor = ThemeColor(itemType, itemType)
        quantityView.background = badgeBuilder.build()
        quantityView.setPadding(
            Dimens.dp(5), Dimens.dp(2),
            Dimens.dp(5), Dimens.dp(2)
        )
        val quantityParams = LinearLayoutParams.wrapContent()
        quantityParams.setMarginsSuper(0, 0, Dimens.dp(5), 0)
        layout.addView(quantityView, quantityParams)

        // The row fills the frame, so the frame's bordered background surrounds all three child
        // views.
        addView(layout, FrameParams.matchParent())
    }

    /**
     * Each call builds a fresh drawable and replaces the whole background rather than changing the
     * existing one.
     */
    override fun setSelected(selected: Boolean) {

        if (selected) {

            val shapeBuilder = ShapeBuilder(context)
            shapeBuilder.withCornerRadius(Dimens.dp(16))
            shapeBuilder.withSolidColor(ColorPalette.transparent)
            // Selected: a 2dp border in the itemType colour, matching the badge fill.
            shapeBuilder.properties.borderWidth = Dimens.dp(2)
            shapeBuilder.properties.borderColor = ThemeColor(itemType, itemType)
            background = shapeBuilder.build()

        } else {

            val shapeBuilder = ShapeBuilder(context)
            shapeBuilder.withCornerRadius(Dimens.dp(16))
            shapeBuilder.withSolidColor(ColorPalette.transparent)
            // Unselected: a 1dp lightSlate border.
            shapeBuilder.properties.borderWidth = Dimens.dp(1)
            shapeBuilder.withBorderColor(ColorPalette.lightSlate)
            background = shapeBuilder.build()
        }
    }
}
