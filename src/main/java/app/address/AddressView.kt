/*
 * Builds a rounded card that shows one address as three stacked rows: a bold name, a phone row
 * with an icon, and an address row with an icon. The constructor builds the whole view tree once
 * and keeps the three text views in fields. bind then only swaps their text, so it can be called
 * again on the same instance to show another address.
 */
package app.address

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import app.ui.text.TextViews
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.address.AddressText
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography

class AddressView(context: Context) : ShadowCardView(context) {
    val primaryText: StyledTextView
    val tertiaryText: StyledTextView

    val secondaryText: StyledTextView

    init {
        val radius = Dimens.dp(8)
        // This is half the outer padding, using integer division. If Dimens.dp(20) yields 60 px,
        // this is 30; 45 px would give 22. It is used for both icon margins and the phone row
        // margins.
        val largePadding = Dimens.dp(20) / 2
        val padding = Dimens.dp(20)
        elevation = 0f
        setRadius(radius.toFloat())

        val shapeBuilder = ShapeBuilder(context)
        val properties = shapeBuilder.properties
        properties.shape = 0
        shapeBuilder.cornerRadius(Dimens.dp(16))
        shapeBuilder.solidColor(ColorPalette.mistGray)
        shapeBuilder.strokeColor(ColorPalette.white)
        properties.strokeWidth = Dimens.dp(1)
        // Setting background replaces whatever background the view had before this point with the
        // stroked, 16 dp rounded shape. It is unrelated to the 8 dp value passed to setRadius
        // above.
        background = shapeBuilder.build()

        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val textColor = ColorPalette.nearBlack
        primaryText = StyledTextView(getContext()).apply {
            id = View.generateViewId()
            TextViews.applyColor(this, textColor)
            TextStyles.applyTypography(this, Typography.B14)
        }
        contentLayout.addView(primaryText, LinearLayoutParams.matchWidth())

        val phoneRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val iconColor = ColorPalette.gray
        val phoneIcon = IconView(getContext()).apply {
            setIcon("g_phone")
            setColor(iconColor)
        }
        val phoneIconSize = Dimens.dp(16)
        val phoneIconParams = LinearLayoutParams(phoneIconSize, phoneIconSize)
        Margins.set(phoneIconParams, 0, 0, largePadding, 0)
        phoneRow.addView(phoneIcon, phoneIconParams)
        val smallStyle = Typography.R12
        secondaryText = StyledTextView(getContext()).apply {
            id = View.generateViewId()
            TextViews.applyColor(this, iconColor)
            TextStyles.applyTypography(this, smallStyle)
            // Forced left-to-right so a phone number keeps its digit order even when the
            // surrounding layout runs right-to-left.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        phoneRow.addView(secondaryText, LinearLayoutParams.wrapContent())
        val phoneRowParams = LinearLayoutParams.matchWidth()
        // The phone row is the only row given margins, so all vertical spacing between the name,
        // phone and address rows comes from these two largePadding values.
        Margins.set(phoneRowParams, 0, largePadding, 0, largePadding)
        contentLayout.addView(phoneRow, phoneRowParams)

        val addressRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val addressIcon = IconView(getContext()).apply {
            setIcon("home-house-pin-location")
            setColor(iconColor)
        }
        val addressIconSize = Dimens.dp(16)
        val addressIconParams = LinearLayoutParams(addressIconSize, addressIconSize)
        Margins.set(addressIconParams, 0, 0, largePadding, 0)
        addressRow.addView(addressIcon, addressIconParams)
        tertiaryText = StyledTextView(getContext()).apply {
            id = View.generateViewId()
            TextViews.applyColor(this, textColor)
            TextViews.limitLines(this, 2)
            TextStyles.applyTypography(this, smallStyle)
        }
        // Unlike the phone text, which wraps its content, the address text takes the width left
        // after the icon, so it can wrap onto its second line.
        addressRow.addView(tertiaryText, LinearLayoutParams.matchWidth())
        contentLayout.addView(addressRow, LinearLayoutParams.matchWidth())

        val cardParams = CardLayoutParams.matchWidth()
        Margins.set(cardParams, padding)
        addView(contentLayout, cardParams)
    }

    /**
     * Each call overwrites all three texts. The name is set as plain text and the phone number as
     * plain text, while the address goes through AddressText.of and is set as styled text.
     */
    fun bind(address: Address) {
        primaryText.setText(address.name)
        TextStyles.setStyledText(tertiaryText, AddressText.of(address))
        secondaryText.text = address.phone
    }
}
