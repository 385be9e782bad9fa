/*
 * Builds the blood-test product screen: a vertical container holding a title, a subtitle, a grid
 * of blood collections and a checkout bar with the total and a buy button. The constructor
 * callbacks are not handled here. They go to BloodCollectionAdapter and the buy button, so
 * selection, quantity and purchase events flow back to the caller. The container is created GONE
 * and passed to setContentView. Callers reach the list through bloodCollectionAdapter and the
 * total through checkoutBar.priceView. Both are assigned during init, so they are ready once
 * construction returns.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.collection

import app.bloodtest.adapters.BloodCollectionAdapter
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.card.CardLayout
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import app.model.BloodCollection
import app.order.view.OrderStyles
import app.recycler.SpacingDecoration
import localization.Strings
import app.ui.text.TextStyler

/**
 * The view takes extra constructor arguments, so it cannot be inflated from XML; this silences the
 * lint check for that.
 */
@SuppressLint("ViewConstructor")
class BloodCollectionView(
  context: Context,
  gridSize: Int,
  private val localizationManger: LanguageManager,
  private val onBuyNowClick: () -> Unit,
  private val onItemSelected: (BloodCollection) -> Unit,
  private val availableQuantity: (Product.Sku) -> Int,
  private val onQuantityChanged: (Int, BloodCollection, Product.Sku) -> Unit,
  private val onQuantitySelected: (Int, BloodCollection, Product.Sku) -> Unit,
  private val onMaxQuantityShowSelector: () -> Unit,
  val country: Country?,
  private val retryAction: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen(context, localizationManger) {

  /**
   * Assigned inside the recycler's apply block in init, so it is never read uninitialized after
   * construction.
   */
  lateinit var bloodCollectionAdapter: BloodCollectionAdapter
  /**
   * Created after the recycler is added, so the bar sits below the list in the container.
   */
  val checkoutBar: CheckoutBar

  /**
   * Inner so the buy button can call the outer onBuyNowClick; priceView starts with no text until
   * a caller sets it.
   */
  inner class CheckoutBar : CardLayout(context) {
    val row: LinearLayout
    val priceView: StyledTextView
    val buyButton: ProvinButton.RoundedButton

    init {
      // Animates children being added or removed, for example if callers hide or show the buy
      // button.
      layoutTransition =
        LayoutTransition().apply {
          enableTransitionType(LayoutTransition.APPEARING)
          enableTransitionType(LayoutTransition.DISAPPEARING)
        }
      val totalAmountTitle = StyledTextView(context).apply {
        text = "${Strings.totalAmountTitle()} :"
        TextStyles.applyTypography(this, Typography.B14)
        TextStyler.color(this, ColorPalette.black)
      }
      priceView = StyledTextView(context).apply {
        TextStyler.color(this, ColorPalette.nearBlack)
        TextStyles.applyTypography(this, Typography.B14)
      }

      row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL

        // Half of 20dp, so 10dp on each side, no top padding and a full 20dp below the total row.
        setPadding(
          Dimens.dp(20) / 2,
          0,
          Dimens.dp(20) / 2,
          Dimens.dp(20)
        )
        addView(
          totalAmountTitle,
          LinearLayoutParams.wrapContent()
        )

        // A zero-size spacer with weight 1 takes all leftover width, which pushes priceView to the
        // right edge.
        addView(
          View(context),
          LinearLayoutParams(0, 0, 1f)
        )
        addView(
          priceView,
          LinearLayoutParams.wrapContent()
        )
      }

      addView(
        row,
        LinearLayoutParams.matchWidth()
      )

      // Added after the row, so it comes below the total line at full width.
      buyButton = ProvinButton.RoundedButton(context).apply {

        text = Strings.localize("Buy Now")
        setOnClickListener { onBuyNowClick() }
      }
      addView(
        buyButton,
        LinearLayoutParams.matchWidth()
      )
    }
  }

  /**
   * Lets the base screen's retry hook run the caller-supplied retryAction.
   */
  override fun getRetryAction() = retryAction

  init {

    // 10dp, reused for the title and subtitle margins.
    val padding = Dimens.dp(20) / 2

    actionBar.setTitle(Strings.localize("Blood Test"))

    val topParent = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      visibility = View.GONE
    }
    val mainTitle = StyledTextView(context).apply {
      TextStyles.applyTypography(this, Typography.B18)
      text = Strings.localize("Checkup for your healthy")
      applyLineSpacing()
      TextStyler.maxLines(this, 2)
    }
    val mainTitleParams = LinearLayoutParams.wrapContent()
    Margins.set(mainTitleParams, padding, Dimens.dp(5), padding, 0)
    topParent.addView(
      mainTitle,
      mainTitleParams
    )

    val subTitle = StyledTextView(context).apply {
      TextStyles.applyTypography(this, Typography.R13)
      text = Strings.localize("Select your juorny for better life ")
      applyLineSpacing()
    }
    val subTitleParams = LinearLayoutParams.wrapContent()
    // Unlike the title, no right margin, and the bottom margin separates the subtitle from the
    // grid.
    Margins.set(subTitleParams, padding, Dimens.dp(5), 0, padding)
    topParent.addView(
      subTitle,
      subTitleParams
    )

    val recyclerView = RecyclerView(context).apply {
      // One computed dimension drives both the item spacing and the column count, so the grid
      // follows gridSize.
      val highlightDimension =
        OrderStyles.BadgeStyles.highlightStyle.computeDimension(gridSize)
      addItemDecoration(SpacingDecoration(highlightDimension.spacing))
      // Tells RecyclerView that adapter content changes do not change its own size, so it can skip
      // relayout.
      setHasFixedSize(true)
      bloodCollectionAdapter = BloodCollectionAdapter(
        country,
        availableQuantity,
        localizationManger,
        onQuantitySelected,
        onQuantityChanged,
        onMaxQuantityShowSelector
      ) { item -> onItemSelected(item) }
      // Lets items draw into the padding area instead of being clipped at it.
      clipToPadding = false
      layoutManager = GridLayoutManager(context, highlightDimension.cols)
      adapter = bloodCollectionAdapter
    }
    topParent.addView(
      recyclerView,
      LinearLayoutParams.weightedHeight()
    )

    checkoutBar = CheckoutBar()
    topParent.addView(
      checkoutBar,
      LinearLayoutParams.matchWidth()
    )

    // Hands the whole container to the base screen as its content.
    setContentView(topParent)
  }
}
