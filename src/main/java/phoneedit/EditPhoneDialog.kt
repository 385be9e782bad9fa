/*
 * Lays out the phone sheet's content in code. A country-code phone field sits above a rounded save
 * button. Both are in a vertical container, which becomes the screen's content. The action bar
 * shows a centred title in typography B18, and the screen's retry action is the back callback.
 */
package phoneedit

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.common.PhoneDigitRepository
import app.ui.card.ContentScreen
import app.ui.card.CountryPhoneField
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import localization.Strings
import ui.listeners.LinearLayoutParams

/** The phone sheet's content: a phone field with its country code and a save button. */
@SuppressLint("ViewConstructor")
class EditPhoneDialog(
    context: Context,
    closeCallBack: () -> Unit,
    phoneDigitRepository: PhoneDigitRepository,
    their_onCountryCodeClick: () -> Unit,
    onSubmitClick: (String) -> Unit,
    private val their_onBackClick: () -> Unit,
) : ContentScreen.StateScreen.DismissableStateScreen(context, closeCallBack, showsDoneAction = true) {
    /**
     * Converted once from 20, this is the side margin of both views and the field's top margin.
     */
    private val gap = dp(20)
    /**
     * Public, so the owner can read or update the field outside this class; country-code clicks go
     * to the callback passed in.
     */
    val phoneInput = CountryPhoneField(context, phoneDigitRepository, their_onCountryCodeClick)

    /**
     * The retry action is wired to the back callback given at construction.
     */
    override fun getRetryAction(): () -> Unit = their_onBackClick

    init {
        actionBar.setTitle(Strings.localize("Phone Number"))
        actionBar.moveTitleToCenter()
        actionBar.setTypographyTitle(Typography.B18)
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The field gets no bottom margin, so the button's top margin alone sets the gap between
        // them.
        container.addView(phoneInput, LinearLayoutParams.create().apply { setMargins(gap, gap, gap, 0) })
        val saveButton = ProvinButton.RoundedButton(context).apply {
            text = Strings.save()
            // The number goes out with its dial code, only when the field keeps its rule.
            setOnClickListener { if (phoneInput.validate()) onSubmitClick(phoneInput.fullText) }
        }
        // Integer halving gives the button a top margin of half the gap, for example 20 pixels
        // when gap is 40, and the full gap on the sides and bottom.
        container.addView(saveButton, LinearLayoutParams.create().apply { setMargins(gap, gap / 2, gap, gap) })
        setContentView(container)
    }
}
