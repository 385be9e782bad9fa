/*
 * Builds a dismissable screen with a centered bold title, a name field prefilled with the given
 * list name when it is non-null, and a save button that passes the field's current text to
 * onNameSaved. A text watcher enables or disables the save button on every edit, based on the
 * field's own validity check. The retry action is handed back to the base screen unchanged.
 */
package app.ui.editname

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import localization.Strings
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class EditNameDialog(context: Context, dismissAction: () -> Unit, listName: String?, private val onNameSaved: (String) -> Unit, private val retryAction: () -> Unit) : ContentScreen.StateScreen.DismissableStateScreen(context, dismissAction, showsDoneAction = true) {
	private val gap = dp(20)

	override fun getRetryAction(): () -> Unit = retryAction
	private val nameInputField: AmountInputField
	val saveButton: ProvinButton.RoundedButton

	init {
		actionBar.setTitle(Strings.text("Edit Name"))
		actionBar.moveTitleToCenter()
		actionBar.setTypographyTitle(Typography.B18)

		val container = LinearLayout(context).apply {
			orientation = LinearLayout.VERTICAL
			gravity = Gravity.CENTER_HORIZONTAL
		}

		// The prefill runs before the watcher is added, so it does not reach saveButton, which is
		// only assigned further down.
		nameInputField = AmountInputField(this.context, Strings.text("Name List")).apply {
			listName?.let { setText(it) }
			editText?.addTextChangedListener(EditNameTextWatcher(this@EditNameDialog, this))
		}

		container.addView(nameInputField, LinearLayoutParams.create().apply {
			setMargins(gap, gap, gap, 0)
		})

		saveButton = ProvinButton.RoundedButton(this.context).apply {
			setText(Strings.save())
			setOnClickListener {
				onNameSaved(nameInputField.getText())
			}
		}

		container.addView(saveButton, LinearLayoutParams.create().apply {
			// With gap at 20dp, the button sits 10dp below the field, because the field has no
			// bottom margin.
			setMargins(gap, gap / 2, gap, gap)
		})

		setContentView(container)
	}
}
