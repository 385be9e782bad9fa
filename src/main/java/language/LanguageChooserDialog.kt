/*
 * Shows a bottom sheet listing the given languages as check boxes inside a radio group, with the
 * current language pre-checked. Tapping any entry closes the sheet and then reports that language
 * to the caller. All views are built once in the constructor, so the list and the selection stay
 * fixed for the dialog's lifetime.
 */
package language

import android.content.Context
import android.view.ViewGroup
import android.widget.RadioGroup
import margins.Margins
import app.language2.LanguageManager.Language
import localization.Strings
import app.ui.card.TintedCheckBox
import dimens.Dimens
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class LanguageChooserDialog(
    context: Context,
    val languages: List<Language>,
    val selectedLanguage: Language?,
    val onLanguageSelected: (Language) -> Unit
) : BaseBottomSheetDialog(context, true) {
    val padding = Dimens.dp(20)

    init {
        // Twice the side padding is left under the last entry, so a padding of dp(20) leaves
        // dp(40) of space at the bottom.
        val extraBottomPadding = padding * 2
        setDialogTitle(Strings.localized("Choose Language"))
        // Center toolbar title
        toolbar.moveTitleToCenter()
        toolbar.setTypographyTitle(Typography.B18)

        val radioGroup = RadioGroup(context).apply {
            setPadding(0, 0, 0, extraBottomPadding)
        }

        languages.forEach { language ->
            val languageButton = TintedCheckBox(context).apply {
                text = language.name
                setOnClickListener {
                    // Every entry fires the callback, including the preselected one, and it runs
                    // only after dismissal has started.
                    dismiss()
                    onLanguageSelected(language)
                }

                // Horizontal margins
                val params = LinearLayoutParams.matchWidth()
                Margins.set(params, padding, 0, padding, 0)
                layoutParams = params
            }
            radioGroup.addView(languageButton)

            // Preselect the current language once the button has its id in the group
            if (language == selectedLanguage) {
                radioGroup.check(languageButton.id)
            }
        }
        // The radio group is the sheet's whole content, and its height follows the number of
        // entries.
        setupView(radioGroup, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
