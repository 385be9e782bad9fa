/*
 * Shows recent searches in a ScrollView, one ItemView per entry, and passes the callbacks it gets
 * from SearchView on to its parts. An ItemView lays out a recent-search icon, a styled title and a
 * forward arrow in one row. On touch it runs a scale bounce and then hands the event back to the
 * normal View handling. resetHistory turns a clear request into SearchAction.Clear for the
 * clear-history listener.
 */
package com.lanrevan.provin.presentation.ui.screen.search.sub

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.catalog.ProductAdapter
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.language2.LanguageManager
import ui.listeners.LinearParams
import ui.search.SearchAction
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import dimens.dp
import app.ui.card.StyledTextView

@SuppressLint("ViewConstructor")
class HistoryView(
    context: Context,
    private val localizationManager: LanguageManager,
    private val country: Country,
    private val onHistoryItemClickListener: (String) -> Unit,
    private val onClearHistoryListener: (SearchAction) -> Unit,
    private val getProductInCartCount: (Int) -> Int,
    private val getNotifyStatus: (Int) -> Boolean,
    private val onProductClicked: (Product) -> Unit,
    private val onIteratedListener: (Product) -> Unit,
    private val onDeterioratedListener: (Product) -> Unit,
    private val onMaxQuantityShowSelector: () -> Unit,
    private val onFavoriteListClickListener: (Product) -> Unit,
    private val onNotifyMeClickListener: (Int, Boolean) -> Unit,
) : ScrollView(context) {

    /**
     * The horizontal padding of each row; halfPadding, 10 dp, sets the gap after the leading icon.
     */
    val padding = 20.dp
    val halfPadding = padding / 2
    /**
     * lateinit: reading either of these before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var historyLinearLayout: LinearLayout
    lateinit var relatedProductAdapter: ProductAdapter

    companion object {

        @JvmField
        val initialOffset = 0

    }

    inner class ItemView : LinearLayout(context) {
        val titleView: StyledTextView

        init {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = 40.dp
            // 12 dp above and below plus a 24 dp icon gives 48 dp, which is already above the 40
            // dp minimum.
            setPadding(padding, 12.dp, padding, 12.dp)
            addView(
                IconView(context).apply {
                    setColor(ColorPalette.fogGray)
                    setIcon("Recent-search")
                },
                LinearParams(24.dp, 24.dp).apply {
                    // Together with the title's 5 dp left margin, this puts 10 + 5 = 15 dp between
                    // the icon and the text.
                    Margins.set(this, 0, 0, halfPadding, 0)
                }
            )
            titleView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R14)
                TextStyler.style(this)
            }
            addView(
                titleView,
                LinearParams.weighted().apply {
                    Margins.set(this, 5.dp, 0, 0, 0)
                }
            )
            addView(
                IconView(context).apply {
                    setColor(ColorPalette.shadowBlack)
                    setIcon("g_arrow-ios-forward-outline")
                },
                LinearParams(24.dp, 24.dp)
            )
        }

        /**
         * Lazy, so the animator is only built on the first touch of this row.
         */
        private val bounceClickEffectAnimator: ScaleBounceAnimator by lazy {
            ScaleBounceAnimator(this)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    bounceClickEffectAnimator.onPress()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    bounceClickEffectAnimator.onRelease()
                }
            }

            return super.onTouchEvent(event)
        }
    }

    /** The Clear label of the recent searches: asks for the history to be cleared. */
    fun resetHistory() = onClearHistoryListener(SearchAction.Clear)
}
