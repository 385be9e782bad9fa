/*
 * A bottom sheet that builds its view in code: a title, one checkbox per item of the multi-select
 * option, and a Done button, all inside a scroll view. The selection lives in adapter.selectedIds,
 * which is seeded from status.currentValues when the dialog is constructed. Each checkbox listener
 * adds or removes its item's value there, and Done hands that list to onSelected. On dismissal the
 * optional onDismissListener runs after the superclass has handled it.
 */
package filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.filter.FilterEditor
import app.ui.card.CounterTextView
import app.ui.card.TintedCheckBox
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import dimens.Dimens
import localization.Strings
import margins.Margins
import ui.listeners.LinearLayoutParams

/**
 * Sheet listing a multi-select filter's items as checkboxes; Done hands the checked values to
 * onSelected.
 */
class FilterSearchDialog(
    private val status: FilterEditor.OptionSelection.MultiSelect,
    private val title: String,
    @JvmField val onSelected: (List<Int>) -> Unit
) : BottomSheetDialogFragment() {

    class Adapter(values: List<Int>) {
        /**
         * ArrayList(values) copies the starting values, so toggles never write into
         * status.currentValues.
         */
        @JvmField val selectedIds = ArrayList(values)
    }

    /**
     * Made at construction, so a rebuilt view still shows the toggles made so far.
     */
    @JvmField val adapter = Adapter(status.currentValues)
    var onDismissListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val spacing = Dimens.dp(20)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(CounterTextView(context).apply { text = title }, LinearLayoutParams.wrapContent().apply {
            Margins.set(this, spacing)
        })
        status.option.items.forEach { item ->
            column.addView(TintedCheckBox(context).apply {
                // the box takes no default style, so it is made tappable here
                isClickable = true
                text = item.title
                // The state is set before the listener is attached, so the initial check does not
                // add a second copy of the value.
                isChecked = item.value in adapter.selectedIds
                setOnCheckedChangeListener { _, checked ->
                    if (checked) adapter.selectedIds.add(item.value) else adapter.selectedIds.remove(item.value)
                }
            }, LinearLayoutParams.wrapContent().apply { Margins.set(this, spacing, 0, spacing, spacing / 2) })
        }
        column.addView(ProvinButton.RoundedButton(context).apply {
            text = Strings.localize("Done")
            // The live list is passed, not a copy, so later toggles change what the callback
            // holds.
            setOnClickListener { onSelected(adapter.selectedIds) }
        }, LinearLayoutParams.wrapContent().apply { Margins.set(this, spacing) })
        return ScrollView(context).apply { addView(column) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the superclass has finished dismissing.
        onDismissListener?.invoke()
    }
}
