/*
 * Shows a dismissable screen titled "New List" with a name field above a create button, centered
 * horizontally. A NameWatcher on the field's edit text enables the button only while the name is
 * non-blank. A click passes the trimmed name to onNameEntered, and closing and retrying go to the
 * onClose and onRetry callbacks.
 */
package app.list.create

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import dimens.Dimens
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class NewListDialog(
    context: Context
    , onClose: () -> Unit
    , val onNameEntered: (String) -> Unit
    , private val onRetry: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onClose) {

    override fun getRetryAction() = onRetry

    val createButton: ProvinButton.RoundedButton

    val nameField: AmountInputField

    /**
     * createButton and nameField are assigned inside the builder blocks below. NameWatcher reads
     * createButton only on text changes, and the listener is attached only after the field is
     * constructed.
     */
    init {
        val padding = Dimens.dp(20)
        val gap = Dimens.dp(20) / 2
        actionBar.apply {
            setTitle(Strings["New List"])
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }
        setContentView(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(
                    AmountInputField(context, Strings["Name List"]).apply {
                        val input = this
                        editText?.addTextChangedListener(NameWatcher(this@NewListDialog, input))
                    }.also { nameField = it }
                    // margins: left, top, right, bottom
                    , LinearLayoutParams.createWrap().also { Margins.set(it, padding, padding, padding, 0) }
                )
                addView(
                    ProvinButton.RoundedButton(context).apply {
                        // Stays disabled until the watcher sees a non-blank name.
                        isEnabled = false
                        text = Strings.create()
                        setOnClickListener {
                            // Trimming keeps surrounding spaces out of the callback, and the
                            // watcher has already ensured the name is not blank.
                            onNameEntered(nameField.getText().trim())
                        }
                    }.also { createButton = it }
                    , LinearLayoutParams.createWrap()
                        .also { Margins.set(it, padding, gap, padding, padding) }
                )
            }
        )
    }

}
