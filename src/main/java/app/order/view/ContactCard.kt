/*
 * Builds a bordered contact card: a name row with a checkbox, a phone row and an address row, each
 * with a leading icon, and a trailing row of edit and delete buttons, all stacked inside the
 * content column. Callers fill the exposed text views and attach listeners to the card and the two
 * icon buttons. Selection runs through setSelected, which keeps the checkbox and the content
 * border in step. Each call to it replaces the content background with a freshly built drawable,
 * so the border always reflects the last selected value set.
 */
package app.order.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.dp
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

class ContactCard(context: Context) : FrameLayout(context) {

    val selectionBox: TintedCheckBox
    val nameText: StyledTextView
    val phoneText: StyledTextView
    val addressText: StyledTextView
    val editIcon: IconView
    val deleteIcon: IconView
    val content: LinearLayout

    init {
        // Outer padding is 20dp and smallPadding is half of it by integer division. At 3x density
        // dp(20) is 60px, giving 30px. At 1.5x it is 30px, giving 15px.
        val padding = dp(20)
        val smallPadding = padding / 2

        // The whole card is the tap target. This pairs with the non-clickable checkbox below, so
        // touches on the checkbox still reach the card.
        isClickable = true

        val backgroundBuilder = ShapeBuilder(context)
        backgroundBuilder.cornerRadius(dp(16))
        backgroundBuilder.properties.strokeWidth = dp(1)
        backgroundBuilder.strokeColor(ColorPalette.paleGray)
        val backgroundDrawable = backgroundBuilder.build()

        content = LinearLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            orientation = LinearLayout.VERTICAL
        }

        val row1 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        nameText = StyledTextView(context).apply {
            id = View.generateViewId()
            TextStyler.applyTextColor(this, ColorPalette.shadowBlack)
            TextStyles.applyTypography(this, Typography.B14)
        }
        row1.addView(nameText, LinearLayoutParams.wrapContentRow())
        selectionBox = TintedCheckBox(context).apply {
            // The checkbox does not react to taps. Its checked state is meant to follow the card
            // through setSelected.
            isClickable = false
        }
        // The checkbox gets a fixed 28dp by 40dp slot at the end of the name row, and the name
        // takes the rest.
        row1.addView(selectionBox, LinearLayoutParams(dp(28), dp(40)))
        content.addView(row1, LinearLayoutParams.fillRow())

        val row2 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val phoneIcon = IconView(context).apply {
            setIcon("g_phone")
            setColor(ColorPalette.gray)
        }
        val phoneIconParams = LinearLayoutParams(dp(16), dp(16))
        Margins.set(phoneIconParams, 0, 0, smallPadding, 0)
        row2.addView(phoneIcon, phoneIconParams)
        phoneText = StyledTextView(context).apply {
            id = View.generateViewId()
            TextStyler.applyTextColor(this, ColorPalette.gray)
            TextStyles.applyTypography(this, Typography.R12)
            // Forces left-to-right layout so a phone number keeps its digit order when the app
            // runs in a right-to-left language.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        row2.addView(phoneText, LinearLayoutParams.fillColumn())
        val row2Params = LinearLayoutParams.fillRow()
        Margins.set(row2Params, smallPadding, smallPadding, 0, smallPadding)
        content.addView(row2, row2Params)

        val row3 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val locationIcon = IconView(context).apply {
            setIcon("home-house-pin-location")
            setColor(ColorPalette.gray)
        }
        val locationIconParams = LinearLayoutParams(dp(16), dp(16))
        Margins.set(locationIconParams, 0, 0, smallPadding, 0)
        row3.addView(locationIcon, locationIconParams)
        addressText = StyledTextView(context).apply {
            id = View.generateViewId()
            TextStyler.applyTextColor(this, ColorPalette.gray)
            TextStyles.applyTypography(this, Typography.R12)
            // Long addresses are capped at three lines so the card height stays bounded.
            TextStyler.applyMaxLines(this, 3)
        }
        row3.addView(addressText, LinearLayoutParams.fillRow())
        val row3Params = LinearLayoutParams.fillRow()
        Margins.set(row3Params, smallPadding, 0, 0, 0)
        content.addView(row3, row3Params)

        val actionsRow = LinearLayout(context).apply {
            // END gravity packs the edit and delete buttons against the trailing edge: right in
            // left-to-right layouts, left in right-to-left ones.
            gravity = Gravity.END
            orientation = LinearLayout.HORIZONTAL
        }
        // Edit and delete are 40dp square icon buttons. Each has its own 12dp rounded, 1dp
        // paleGray border, matching the unselected card border.
        editIcon = IconView(context).apply {
            val editBackground = ShapeBuilder(context)
            editBackground.cornerRadius(dp(12))
            editBackground.properties.strokeWidth = dp(1)
            editBackground.strokeColor(ColorPalette.paleGray)
            background = editBackground.build()
            setPadding(smallPadding)
            setIcon("pan-edit")
            setColor(ColorPalette.shadowBlack)
        }
        actionsRow.addView(editIcon, LinearLayoutParams(dp(40), dp(40)))

        deleteIcon = IconView(context).apply {
            val deleteBackground = ShapeBuilder(context)
            deleteBackground.cornerRadius(dp(12))
            deleteBackground.properties.strokeWidth = dp(1)
            deleteBackground.strokeColor(ColorPalette.paleGray)
            background = deleteBackground.build()
            setPadding(smallPadding)
            setIcon("trash-delete-bin")
            setColor(ColorPalette.shadowBlack)
        }
        val deleteParams = LinearLayoutParams(dp(40), dp(40))
        Margins.set(deleteParams, smallPadding, 0, 0, 0)
        actionsRow.addView(deleteIcon, deleteParams)
        val actionsParams = LinearLayoutParams.fillRow()
        // Half of smallPadding, i.e. a quarter of padding, truncated by integer division. At 60px
        // padding this is 15px; at 30px padding it is 15 / 2 = 7px.
        Margins.set(actionsParams, 0, smallPadding / 2, 0, 0)
        content.addView(actionsRow, actionsParams)

        // Content fills the frame, and setSelected draws the card border on content rather than on
        // the FrameLayout itself.
        addView(content, FrameParams.fillParams())
    }

    /**
     * Calls super first so the view's selected drawable state still updates, then mirrors the
     * value into the checkbox. Both branches use a 16dp radius and a 1dp stroke, so only the
     * stroke color and the explicit fill differ between states.
     */
    override fun setSelected(value: Boolean) {
        super.setSelected(value)
        selectionBox.isChecked = value
        // Selected cards get a transparent fill and the highlight stroke color
        content.background = if (value) {
            val builder = ShapeBuilder(context)
            val properties = builder.properties
            properties.fillColor = ColorPalette.transparent
            builder.cornerRadius(dp(16))
            builder.strokeColor(ColorPalette.orange)
            properties.strokeWidth = dp(1)
            builder.build()
        } else {
            // Unselected cards return to the neutral paleGray stroke also used by the edit and
            // delete buttons.
            val builder = ShapeBuilder(context)
            builder.cornerRadius(dp(16))
            builder.properties.strokeWidth = dp(1)
            builder.strokeColor(ColorPalette.paleGray)
            builder.build()
        }
    }
}
