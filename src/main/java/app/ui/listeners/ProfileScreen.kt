/*
 * Builds a profile screen as a vertical stack of three TitleValueRow rows (full name, mobile
 * number, password) and a coral delete-account label, then installs that stack as the content of
 * the ListStateScreen base. Each row or label only forwards its click to the matching constructor
 * callback, so the caller handles editing and navigation. Row values are filled afterwards through
 * setName and setMobile; this class gives the password row a title but never a value.
 */
package app.ui.listeners

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import localization.Strings
import app.language2.LanguageManager
import app.settings.row.TitleValueRow
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import dimens.Dimens
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class ProfileScreen(
    context: Context,
    val localizationManager: LanguageManager,
    private val nameAction: () -> Unit,
    private val mobileAction: () -> Unit,
    private val passwordAction: () -> Unit,
    private val deleteAction: () -> Unit,
    private val retryAction: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen(context, localizationManager) {

    /**
     * Supplies the caller's retry callback to the base state screen through this override.
     */
    override fun getRetryAction(): () -> Unit = retryAction

    val nameField: TitleValueRow
    val mobileField: TitleValueRow
    val passwordField: TitleValueRow

    init {
        // Every child gets the same margins: itemPadding on the left and right and half of dp(20)
        // above and below. Because adjacent vertical margins add up, neighbouring rows end up
        // about dp(20) apart.
        val itemPadding = Dimens.dp(20)
        val verticalPadding = Dimens.dp(20) / 2

        actionBar.setTitle(Strings.get("Profile"))

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        nameField = TitleValueRow(context, localizationManager).apply {
            setTitle(Strings.get("Full Name"))
            setOnClickListener { nameAction.invoke() }
        }

        layout.addView(nameField, LinearLayoutParams.matchParent().also {
            Margins.set(it, itemPadding, verticalPadding, itemPadding, verticalPadding)
        })

        mobileField = TitleValueRow(context, localizationManager).apply {
            setTitle(Strings.get("Mobile Number"))
            setOnClickListener { mobileAction.invoke() }
        }

        layout.addView(mobileField, LinearLayoutParams.matchParent().also {
            Margins.set(it, itemPadding, verticalPadding, itemPadding, verticalPadding)
        })

        passwordField = TitleValueRow(context, localizationManager).apply {
            setTitle(Strings.get("Password"))
            setOnClickListener { passwordAction.invoke() }
        }

        layout.addView(passwordField, LinearLayoutParams.matchParent().also {
            Margins.set(it, itemPadding, verticalPadding, itemPadding, verticalPadding)
        })

        // A plain styled text rather than a TitleValueRow, coloured coral with Typography.B14 so
        // it stands apart from the value rows above it.
        layout.addView(StyledTextView(context).apply {
            text = Strings.get("Delete Account")
            TextStyler.setTextColor(this, ColorPalette.coral)
            TextStyles.applyTypography(this, Typography.B14)
            setOnClickListener { deleteAction.invoke() }
        }, LinearLayoutParams.matchParent().also {
            Margins.set(it, itemPadding, verticalPadding, itemPadding, verticalPadding)
        })

        setContentView(layout)
    }

    fun setMobile(phone: String) {
        mobileField.setValue(phone)
    }

    fun setName(name: String) {
        nameField.setValue(name)
    }
}
