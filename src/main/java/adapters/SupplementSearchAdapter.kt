/*
 * Builds its rows in code and keeps two lists: products, the full set, and shown, the subset the
 * filter last published. Binding and the item count read shown, while the filter always searches
 * products, so narrowing the search never loses items. A tap flips the selected flag on the
 * AlarmFields object itself, so selectedIds and later filters see the change.
 */
package adapters

import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.text.setTextAppearance
import com.lanrevan.provin.core.entity.Calendar.Day.DayAlarm.AlarmFields
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens

/**
 * The add-supplements sheet's list: the products a reminder can be set for, filtered by the search text. A tap
 * checks or unchecks a product (AlarmFields.selected) and reports it to onSelect (true when checked).
 */
class SupplementSearchAdapter(private val onSelect: (Boolean) -> Unit) :
    RecyclerView.Adapter<SupplementSearchAdapter.Holder>(), Filterable {

    /** Every product offered; setting it shows them all again. */
    var products: List<AlarmFields> = emptyList()
        set(value) {
            field = value
            // Replacing the products also drops any current filter by resetting shown, then
            // redraws every row.
            shown = value
            notifyDataSetChanged()
        }

    private var shown: List<AlarmFields> = emptyList()

    /** The ids of the checked products, in list order. */
    val selectedIds: List<Int> get() = products.filter { it.selected }.map { it.id }

    class Holder(val row: LinearLayout, val name: TextView, val check: CheckBox) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val name = TextView(context).apply { setTextAppearance(Typography.M14) }
        /**
         * Taps pass through the check box to the row's listener, so the flag and the box change
         * together.
         */
        val check = CheckBox(context).apply { isClickable = false }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = Dimens.dp(12)
            setPadding(0, pad, 0, pad)
            addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(check)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(row, name, check)
    }

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = shown[position]
        holder.name.text = product.name
        holder.check.isChecked = product.selected
        // A fresh listener is set on every bind, so a recycled row toggles the product it now
        // shows, not an earlier one.
        holder.row.setOnClickListener {
            product.selected = !product.selected
            holder.check.isChecked = product.selected
            onSelect(product.selected)
        }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Trimming first means a blank query shows every product; a query of ' vit ' matches
            // 'Vitamin D', ignoring case.
            val query = constraint?.toString()?.trim().orEmpty()
            val found = if (query.isEmpty()) products else products.filter { it.name.contains(query, ignoreCase = true) }
            return FilterResults().apply { values = found; count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null or wrongly typed result falls back to the full list.
            shown = (results?.values as? List<AlarmFields>) ?: products
            notifyDataSetChanged()
        }
    }
}
