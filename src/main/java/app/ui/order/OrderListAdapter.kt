/*
 * Shows uploaded blood test orders as paged OrderCellView cards of a fixed height taken from
 * cellSize. Each holder creates its cell once, and onBindViewHolder refills it from the item at
 * that position: the code title, formatted date, name, status icon, colour and text, and the View
 * Result button. A click on the whole cell (onCellClick) and a click on the button both pass the
 * same order to onOrderClickListener. Items are matched by id and redrawn when equals reports a
 * change.
 */
package app.ui.order

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.UploadedBloodTest
import app.theme.colors.ColorPalette
import app.ui.formatLongDate
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import dimens.Dimens
import localization.Strings
import ui.listeners.CellLayout
import ui.util.GridMetrics
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

/**
 * 订单列表适配器
 */
internal class OrderListAdapter(
    private val cellSize: GridMetrics.Size2,
    private val onOrderClickListener: (UploadedBloodTest) -> Unit
) : BasePagingAdapter<UploadedBloodTest, OrderCellView>(OrderDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePagingAdapter.ItemHolder<OrderCellView> {
        val view = OrderCellView(parent.context, onOrderClickListener).apply {
            // Width fills the parent and height is fixed to cellSize.height, so every card has the
            // same height.
            layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, cellSize.height)
        }
        return BasePagingAdapter.ItemHolder(view)
    }

    override fun onBindViewHolder(holder: BasePagingAdapter.ItemHolder<OrderCellView>, position: Int) {
        super.onBindViewHolder(holder, position)
        // getItem can return null for a position that is not loaded yet; the cell then keeps
        // whatever an earlier bind set.
        getItem(position)?.let { order ->
            val cell = holder.itemView as OrderCellView
            val button = cell.viewResultButton
            // The listener is replaced on every bind, so a recycled cell's button reports the
            // order bound now and not an earlier one.
            button.setOnClickListener {
                cell.onOrderClickListener.invoke(order)
            }
            cell.titleView.text = "${Strings.codeLabel()}: ${order.code}"

            // 根据结果可用性决定显示
            button.visibility = if (order.resultAvailable) View.VISIBLE else View.GONE

            val iconRow = cell.iconRow
            iconRow.labelView.text = order.name
            val iconView = iconRow.iconView
            val status = order.status
            iconView.setIcon(status.icon)
            // A new background drawable is built on each bind.
            iconView.background = ShapeBuilder(iconView.context).apply {
                fill(ColorPalette.pearlWhite)
                setCornerRadius(Dimens.dp(12))
            }.build()

            cell.subtitleView.text = order.date.formatLongDate()

            val statusView = cell.statusView
            statusView.setPalletColor(status.color)
            statusView.text = status.desc
        }
    }

    override fun onCellClick(cellView: View, position: Int) {
        getItem(position)?.let { order ->
            onOrderClickListener.invoke(order)
        }
    }

    private object OrderDiffCallback : DiffUtil.ItemCallback<UploadedBloodTest>() {
        override fun areItemsTheSame(oldItem: UploadedBloodTest, newItem: UploadedBloodTest): Boolean {
            // Identity is the id alone, so an order whose fields change but whose id stays the
            // same is refreshed in place, not removed and inserted again.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UploadedBloodTest, newItem: UploadedBloodTest): Boolean {
            return oldItem == newItem
        }
    }
}
