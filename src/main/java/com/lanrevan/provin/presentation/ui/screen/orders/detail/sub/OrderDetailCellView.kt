/*
 * Builds one order-detail card: a white, stroked, rounded shadow card holding a vertical column.
 * The column has a header row with status and subtitle, a product header row, a divider and a grid
 * RecyclerView of cart items. All child views are created in init and exposed, so callers fill the
 * texts and feed items through recyclerAdapter. The grid's item size and column count come from
 * styleIndex.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail.sub

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import margins.Margins
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.order.view.OrderStyles
import app.recycler.DividerDecoration
import app.theme.colors.ColorPalette
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.ui.state.LinearLayouts
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import localization.Strings
import orders.CartItemAdapter

@SuppressLint("ViewConstructor")
class OrderDetailCellView(
	context: Context,
	styleIndex: Int,
	country: Country?
) : ShadowCardView(context) {

	/**
	 * Starts hidden, so a caller must make it visible after setting its text.
	 */
	val statusView : StyledTextView
	val subtitleView : StyledTextView
	val productHeader : ProductHeader
	/**
	 * Assigned inside the RecyclerView apply block in init, so it is set by the time construction
	 * returns.
	 */
	lateinit var recyclerAdapter: CartItemAdapter

	init {
		val cornerRadius = Dimens.dp(8)
		// Half of 20dp, computed with integer division, so an odd pixel count rounds down. It
		// serves as the shared margin around the rows, divider and grid.
		val iconPadding = Dimens.dp(20) / 2
		setElevation(Dimens.dp(3).toFloat())
		setRadius(cornerRadius.toFloat())

		val shapeBuilder = ShapeBuilder(context)
		val properties = shapeBuilder.properties
		properties.shape = 0
		shapeBuilder.cornerRadius(Dimens.dp(16))
		shapeBuilder.strokeColor(ColorPalette.mistGray)
		shapeBuilder.solidColor(ColorPalette.white)
		properties.strokeWeight = Dimens.dp(1)
		// Replaces the card's default background with the white shape and 1dp mistGray stroke
		// built above.
		background = shapeBuilder.build()

		val content = LinearLayout(context)
		content.orientation = LinearLayout.VERTICAL

		val header = LinearLayouts.createLinearLayout(context, LinearLayout.HORIZONTAL)
		statusView = StyledTextView(context)
		TextStyles.applyTypography(statusView, Typography.M16)
		statusView.isVisible = false
		header.addView(statusView, LinearLayoutParams.wrapContent())

		subtitleView = StyledTextView(context)
		TextStyles.applyTypography(subtitleView, Typography.R12)
		TextStyler.withTextColor(subtitleView, ColorPalette.dimGray)
		header.addView(subtitleView, LinearLayoutParams.wrapWidth())

		val headerParams = LinearLayoutParams.matchWidth()
		Margins.set(headerParams, iconPadding, iconPadding, iconPadding, 0)
		content.addView(header, headerParams)

		val productRow = LinearLayout(context)
		productRow.orientation = LinearLayout.HORIZONTAL
		// ProductHeader is an inner class, so it is built with this card's context.
		productHeader = ProductHeader()
		val productHeaderParams = LinearLayoutParams.matchWidth()
		Margins.set(productHeaderParams, iconPadding, 0, 0, 0)
		productRow.addView(productHeader, productHeaderParams)
		val productRowParams = LinearLayoutParams.matchWidth()
		Margins.set(productRowParams, iconPadding)
		content.addView(productRow, productRowParams)

		val divider = TintedView(context)
		val dividerParams = LinearLayoutParams.divider()
		Margins.set(dividerParams, iconPadding, 0, iconPadding, 0)
		content.addView(divider, dividerParams)

		val recyclerView = RecyclerView(context).apply {
			// Gives both the cell size passed to the adapter and the column count used by the grid
			// layout manager.
			val gridMetrics = OrderStyles.captionStyle.computeDimension(styleIndex)

			addItemDecoration(DividerDecoration(context))
			// Turning off clipping to padding and children lets item content draw past the padding
			// and the child bounds.
			clipToPadding = false
			clipChildren = false

			// ParcelItemClick ignores every click, so tapping an item here does nothing.
			recyclerAdapter = CartItemAdapter(gridMetrics.size, ParcelItemClick, country)
			adapter = recyclerAdapter

			layoutManager = GridLayoutManager(this.context, gridMetrics.cols)

			// With no item animator, data updates redraw the grid without change animations.
			itemAnimator = null
		}
		val recyclerParams = LinearLayoutParams.matchWidth()
		Margins.set(recyclerParams, iconPadding, 0, iconPadding, 0)
		content.addView(recyclerView, recyclerParams)

		addView(content, CardLayoutParams.matchParent())
	}
	
	/**
	 * Lays out, left to right, a label that defaults to the localized "Products", a date text and
	 * a 20dp icon. All three are filled in through its setters or through iconView.
	 */
	inner class ProductHeader: LinearLayout(context) {

		private val labelView: StyledTextView
		private val dateView: StyledTextView
		val iconView: IconView

		init {
			orientation = HORIZONTAL

			labelView = StyledTextView(context)
			TextStyler.withTextColor(labelView, ColorPalette.darkGray)
			labelView.text = Strings.localize("Products")
			addView(labelView, LinearLayoutParams.wrapWidth())

			dateView = StyledTextView(context)

			addView(dateView, LinearLayoutParams.wrapContent())

			iconView = IconView(context)
			val iconSize = Dimens.dp(20)
			val iconParams = LinearLayoutParams(iconSize, iconSize)
			Margins.set(iconParams, 0, Dimens.dp(4), 0, 0)
			addView(iconView, iconParams)
		}

		@SuppressLint("SetTextI18n")
		fun setLabelStatus(text: String) {
			labelView.text = text
		}

		@SuppressLint("SetTextI18n")
		fun setTextDate(text: String) {
			dateView.text = text
		}
	}
}
