/*
 * LinearLayout params built in code through many named factories, each constructing a fresh
 * LinearLayoutParams from a width, a height and an optional weight, sometimes also a gravity or a
 * start margin. Names do not sort by size: one name can give different sizes in the companion and
 * in the nested factory object, so check the arguments rather than the name. Nothing is cached or
 * shared, so callers may change what they get.
 */
package ui.listeners

import android.view.Gravity
import android.view.ViewGroup
import dimens.Dimens
import android.widget.LinearLayout

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * LinearLayout params made in code. Each factory's sizes follow what its callers need, read from the
 * parent each is added to: the "match" rows stacked in vertical parents wrap their height; those that
 * also fill the rest of a horizontal row (fillRow, fillWidth, matchParentWidth, matchWidthParams,
 * MATCH_PARENT_WRAP_CONTENT, wrapContentRow) carry weight 1, which shares the row's free width and, in a parent that
 * wraps its height, adds no height. The 0-wide weighted ones are for horizontal parents only.
 */
open class LinearLayoutParams(
    width: Int = MATCH,
    height: Int = WRAP,
    weight: Float = 0f
) : LinearLayout.LayoutParams(width, height, weight) {

    /**
     * Applies the block to this same instance and returns it for chaining; unlike
     * FrameParams.create, it adjusts nothing afterwards.
     */
    fun create(block: LinearLayoutParams.() -> Unit) = apply(block)

    /**
     * The vals are getters, so each read builds a new instance, and changing one read's margins
     * never reaches another view.
     */
    companion object {
        val FLAT_BAR: LinearLayoutParams get() = LinearLayoutParams(MATCH, WRAP)
        // MATCH_PARENT and MATCH_PARENT_MATCH_PARENT both give full width, wrapped height and no
        // weight, as FLAT_BAR does.
        val MATCH_PARENT: LinearLayoutParams get() = LinearLayoutParams(MATCH, WRAP)
        val MATCH_PARENT_MATCH_PARENT: LinearLayoutParams get() = LinearLayoutParams(MATCH, WRAP) // stacked texts of a sheet
        val MATCH_PARENT_WRAP_CONTENT: LinearLayoutParams get() = LinearLayoutParams(MATCH, WRAP, 1f) // side-by-side buttons share a row
        // Height 0 with weight 1, for vertical parents: the view gets the height left after its
        // siblings, so 800 pixels less a 100 header and a 60 footer leaves 640.
        val SCREEN_CONTENT: LinearLayoutParams get() = LinearLayoutParams(MATCH, 0, 1f)
        val WRAP_CONTENT: LinearLayoutParams get() = LinearLayoutParams(MATCH, WRAP) // a state screen's empty view: spans the screen's width (its texts centre in it)
        fun block() = LinearLayoutParams(MATCH, WRAP)
        fun centered() = LinearLayoutParams(MATCH, WRAP).apply { gravity = Gravity.CENTER } // a bar's row: its weighted columns share the bar's width
        fun content() = LinearLayoutParams(MATCH, MATCH)
        fun create() = LinearLayoutParams(MATCH, WRAP)
        // LinearLayout applies only the cross-axis part of this gravity: the view is centred
        // across a vertical parent and centred up and down in a horizontal one.
        fun createCentered() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.CENTER }
        fun createDefault() = LinearLayoutParams(MATCH, WRAP)
        // END follows layout direction: the right edge of a vertical parent in left-to-right text,
        // the left edge in right-to-left.
        fun createEnd() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.END }
        fun createFill() = LinearLayoutParams(WRAP, WRAP) // texts beside a row's other views (the profile footer's Powered By, a delivery slot's times before its box): as wide as they are
        fun createWrap() = LinearLayoutParams(WRAP, WRAP)
        fun defaultParams() = LinearLayoutParams(MATCH, WRAP)
        // divider, dividerParams, separator and linkParams all give full width at a height of
        // Dimens.dp(1).
        fun divider() = LinearLayoutParams(MATCH, Dimens.dp(1))
        fun dividerParams() = LinearLayoutParams(MATCH, Dimens.dp(1))
        // fill and fillParams fill both sides, unlike the nested factory's fillParams, which wraps
        // the height.
        fun fill() = LinearLayoutParams(MATCH, MATCH)
        fun fillColumn() = LinearLayoutParams(WRAP, WRAP) // a row's trailing text or toggle, after the title that fills it
        fun fillParams() = LinearLayoutParams(MATCH, MATCH)
        fun fillRow(weight: Float = 1f) = LinearLayoutParams(MATCH, WRAP, weight)
        fun fillWeight(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun fillWidth() = LinearLayoutParams(MATCH, WRAP, 1f)
        fun fillWidthRow() = LinearLayoutParams(MATCH, WRAP)
        fun forAction() = LinearLayoutParams(WRAP, WRAP) // a header's trailing action (Recent Search's Clear)
        fun forTitle() = LinearLayoutParams(0, WRAP, 1f) // a header's title: the row's width before its action
        fun fullWidth() = LinearLayoutParams(MATCH, WRAP)
        fun headerParams() = LinearLayoutParams(MATCH, WRAP)
        fun itemParams() = LinearLayoutParams(MATCH, WRAP)
        // leading and startParams both wrap with START gravity, which puts the view at the start
        // edge of a vertical parent.
        fun leading() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.START }
        fun linkParams() = LinearLayoutParams(MATCH, Dimens.dp(1)) // a divider line under a tab bar
        fun match() = LinearLayoutParams(MATCH, WRAP)
        fun matchMatch() = LinearLayoutParams(MATCH, MATCH)
        fun matchParams() = LinearLayoutParams(MATCH, WRAP)
        fun matchParent() = LinearLayoutParams(MATCH, WRAP)
        fun matchParentWidth() = LinearLayoutParams(MATCH, WRAP, 1f)
        fun matchWeight(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
        fun matchWidthParams() = LinearLayoutParams(MATCH, WRAP, 1f)
        fun matchWidthWrapHeight() = LinearLayoutParams(MATCH, WRAP)
        fun matchWrap() = LinearLayoutParams(MATCH, WRAP)
        fun pagerParams() = LinearLayoutParams(MATCH, 0, 1f) // a ViewPager2 takes the height left under its tab bar
        // The margin counts toward the row's used width before the weight share is handed out, so
        // the value gets the free width less 4 dp.
        fun remainingWidth(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight).apply { marginStart = Dimens.dp(4) } // a value after its label (the product bar's total): a space from it
        fun separator() = LinearLayoutParams(MATCH, Dimens.dp(1))
        fun startParams() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.START } // a label before the weighted value of its row
        fun tabBarParams() = LinearLayoutParams(MATCH, WRAP)
        fun textParams() = LinearLayoutParams(MATCH, WRAP)
        fun topBar() = LinearLayoutParams(MATCH, WRAP)
        fun trailing() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.END }
        // weight, weightParams, weighted, weightedWidth, withWeight, fillWeight and matchWeight
        // are the same: weights 1 and 3 over 400 free pixels give 100 and 300.
        fun weight(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun weightParams(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun weighted(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        // The vertical twin of weighted, for vertical parents, splitting the free height, so
        // weights 1 and 1 over 600 pixels give 300 each.
        fun weightedHeight(weight: Float = 1f) = LinearLayoutParams(MATCH, 0, weight)
        fun weightedWidth(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun withWeight(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun wrap() = LinearLayoutParams(WRAP, WRAP)
        fun wrapContent() = LinearLayoutParams(WRAP, WRAP)
        fun wrapContentColumn() = LinearLayoutParams(WRAP, WRAP)
        fun wrapContentParams() = LinearLayoutParams(WRAP, WRAP)
        fun wrapContentRow() = LinearLayoutParams(MATCH, WRAP, 1f) // a row's title: fills the row up to its trailing views
        fun wrapMatchParent() = LinearLayoutParams(WRAP, MATCH, 1f) // a cell's text column: takes the row's width left before its trailing price
        fun wrapParams() = LinearLayoutParams(MATCH, WRAP) // a screen's bars, cards and buttons stacked in a column
        // Unlike wrapParams, which spans the width, wrapParamsRow wraps both sides.
        fun wrapParamsRow() = LinearLayoutParams(WRAP, WRAP)
        fun wrapWidth() = LinearLayoutParams(WRAP, WRAP)
        fun wrapWrap() = LinearLayoutParams(WRAP, WRAP)
    }

    /**
     * Reached as LinearLayoutParams.LayoutParamsFactory. Some names match the companion's but give
     * other sizes: here createFill fills both sides and itemParams wraps, while the companion's
     * createFill wraps and its itemParams spans the width.
     */
    object LayoutParamsFactory {
        fun actionBarParams() = LinearLayoutParams(MATCH, WRAP)
        fun contentParams() = LinearLayoutParams(MATCH, WRAP)
        fun createCentered() = LinearLayoutParams(WRAP, WRAP).apply { gravity = Gravity.CENTER }
        fun createDefault() = LinearLayoutParams(MATCH, WRAP)
        fun createFill() = LinearLayoutParams(MATCH, MATCH)
        fun createMatchParent() = LinearLayoutParams(MATCH, MATCH)
        fun createMatchWidth() = LinearLayoutParams(MATCH, WRAP)
        fun createWrapped() = LinearLayoutParams(WRAP, WRAP)
        fun dividerLine() = LinearLayoutParams(MATCH, Dimens.dp(1))
        fun fillParams() = LinearLayoutParams(MATCH, WRAP)
        fun fillParent() = LinearLayoutParams(MATCH, 0, 1f) // the payment-success screen's middle block: takes the column's height left above the order panel
        /**
         * Same as fillParent: full width and the column's leftover height.
         */
        fun fillRemaining() = LinearLayoutParams(MATCH, 0, 1f)
        fun fullWidth() = LinearLayoutParams(MATCH, WRAP)
        fun gravityParams() = LinearLayoutParams(0, WRAP, 1f).apply { gravity = Gravity.CENTER } // the addresses header's title: takes the row's width before New Address
        fun itemParams() = LinearLayoutParams(WRAP, WRAP) // the nutritionist header's name and title: the centred header centres them
        fun matchParent() = LinearLayoutParams(MATCH, MATCH)
        fun matchParentHeight() = LinearLayoutParams(MATCH, MATCH)
        fun matchWidth() = LinearLayoutParams(MATCH, WRAP)
        fun matchWidthWrapHeight() = LinearLayoutParams(MATCH, WRAP)
        fun separator() = LinearLayoutParams(MATCH, Dimens.dp(1))
        /**
         * Zero on both sides, so it only takes its weight share along the parent's axis; placed
         * between a title and a button in a row, it pushes the button to the end.
         */
        fun spacer(weight: Float = 1f) = LinearLayoutParams(0, 0, weight)
        fun weighted(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun weightedWidth(weight: Float = 1f) = LinearLayoutParams(0, WRAP, weight)
        fun wrapContent() = LinearLayoutParams(WRAP, WRAP)
        fun wrapContentParams() = LinearLayoutParams(0, WRAP, 1f) // a header's title: takes the row's width before its trailing action
        fun wrapParams() = LinearLayoutParams(WRAP, WRAP)
    }
}
