/*
 * Builds one order card. A rounded, stroked white card holds a vertical stack: a title and
 * subtitle column beside a status label, an icon-and-name row, and a View Result button that
 * starts hidden. The child views are public vals, so OrderListAdapter can fill them and show or
 * hide the button on bind. The card builds its layout once in init and never reads an order
 * itself. onOrderClickListener is only stored here, for the adapter to wire to the button. Touches
 * drive ScaleBounceAnimator press and release before the normal view touch handling.
 */
package app.ui.order

import app.ui.card.StyledTextView
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.model.UploadedBloodTest
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import app.ui.card.ShadowCardView
import app.ui.state.LinearLayouts
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler

/**
 * 订单单元格视图
 */
@SuppressLint("ViewConstructor")
internal class OrderCellView(
    context: Context,
    val onOrderClickListener: (UploadedBloodTest) -> Unit
) : ShadowCardView(context) {
    
    private val clickHandler = ScaleBounceAnimator(this)

    private val cornerRadius = Dimens.dp(8)
    private val strokeWidth = Dimens.dp(1)
    private val cardPadding = Dimens.dp(20)
    private val contentPadding = Dimens.dp(20)
    /**
     * Half of contentPadding, so 10dp, used as the inner padding of the result button.
     */
    private val contentPaddingSmall = contentPadding / 2

    val titleView: CounterTextView
    val subtitleView: CounterTextView
    val statusView: StyledTextView.ColoredTextView
    val iconRow: OrderIconRow
    val viewResultButton: ProvinIconButton

    init {
        // 卡片样式
        radius = cornerRadius.toFloat()
        
        // The same 8dp cornerRadius is used for the card radius and for this background shape, so
        // that the 1dp light-gray stroke follows the same corners.
        background = ShapeBuilder(context).apply {
            setCornerRadius(cornerRadius)
            fill(ColorPalette.whiteTertiary)
            spec.strokeWidth = strokeWidth
            strokeColor(ColorPalette.lightGray)
        }.build()

        // 主内容容器
        val mainLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // 顶部：标题和状态
        val topSection = LinearLayouts.createLinearLayout(context, LinearLayout.HORIZONTAL)
        // 标题列
        val titleColumn = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
        titleView = CounterTextView(context)
        TextStyles.applyTypography(titleView, Typography.B14)
        titleColumn.addView(titleView, LinearLayoutParams.wrapContentParams())

        subtitleView = CounterTextView(context)
        TextStyles.applyTypography(subtitleView, Typography.R12)
        TextStyler.applyTextColor(subtitleView, ColorPalette.shadowBlack)
        titleColumn.addView(subtitleView, LinearLayoutParams.wrapContentParams())
        // The title column is added before statusView, so in this horizontal row the status label
        // comes after it.
        topSection.addView(titleColumn, LinearLayoutParams.matchWidthParams())

        // 状态标签
        statusView = StyledTextView.ColoredTextView(context)
        topSection.addView(statusView, LinearLayoutParams.wrapContentParams())
        mainLayout.addView(topSection, LinearLayoutParams.matchParams())

        // 名称和图标行
        iconRow = OrderIconRow(context)
        val iconRowParams = LinearLayoutParams.matchParams()
        // The icon row gets 10dp above it and cardPadding, 20dp, below it, which separates it from
        // the button.
        Margins.set(iconRowParams, 0, Dimens.dp(10), 0, cardPadding)
        mainLayout.addView(iconRow, iconRowParams)

        // 查看结果按钮
        viewResultButton = ProvinIconButton(context).apply {
            // Hidden by default; OrderListAdapter shows it only for orders whose result is
            // available.
            visibility = View.GONE
            setText(Strings.localize("View Result"))
            setTextColor(ColorPalette.white)
            setIcon("g_eye-outline")
            setIconColor(ColorPalette.white)
            setTypography(Typography.B14)
            setIconPosition(ProvinIconButton.IconPosition.Start)
            setIconSize(Dimens.dp(24))
            setPadding(contentPaddingSmall)
            background = ShapeBuilder(this.context).apply {
                setCornerRadius(Dimens.dp(8))
                fill(ColorPalette.orange)
            }.build()
        }
        val buttonParams = LinearLayoutParams.matchParams()
        Margins.set(buttonParams, 0, 0, 0, Dimens.dp(12))
        mainLayout.addView(viewResultButton, buttonParams)

        val mainParams = CardLayoutParams.contentParams()
        // Card padding is applied on the start, top and end sides but not the bottom; the button's
        // own 12dp bottom margin spaces the bottom edge.
        Margins.set(mainParams, cardPadding, cardPadding, cardPadding, 0)
        addView(mainLayout, mainParams)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Release runs on both ACTION_UP and ACTION_CANCEL, so a cancelled gesture still ends the
        // press effect.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> clickHandler.onPress()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> clickHandler.onRelease()
        }
        // The result of super.onTouchEvent is always returned, so normal click handling and
        // listeners still run after the animator call.
        return super.onTouchEvent(event)
    }
}
