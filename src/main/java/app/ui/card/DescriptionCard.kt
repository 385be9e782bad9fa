/*
 * A collapsible card: a header row with an icon, a single-line title and a chevron sits above an
 * expandable body. The body holds a divider and a scrolling Markdown view. Tapping the header
 * toggles the body. The chevron's rotation tracks the state: 180 degrees when expanded and 0 when
 * collapsed. Expand and collapse durations are zero, so every toggle is instant.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import ui.listeners.LinearLayoutParams
import app.ui.text.TextStyler
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import com.lanrevan.provin.presentation.component.ExpandableView
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class DescriptionCard(
  context: Context,
  expanded: Boolean,
  val onHyperLinkClickListener: (String) -> Unit,
): LinearLayout(context) {
  
  /**
   * Two spacings: padding (20 dp) for the header and the body's side margins, and halfPadding (10
   * dp) for the title's start margin and the description's top margin.
   */
  val halfPadding = Dimens.dp(20) / 2
  val padding = Dimens.dp(20)
  
  val icon: IconView
  val title: CounterTextView
  val chevron: IconView
  /**
   * Assigned before the expandable part is created, because ExpandableContent's
   * createSecondViewGroup adds this same view to the body.
   */
  val description: MarkdownView
  val expandable: ExpandableView
  
  init {
    orientation = VERTICAL
    clipToPadding = false
    clipChildren = false
    background = ShapeBuilder(context).run {
      cornersRadius(Dimens.dp(8))
      solidColor(ColorPalette.lightSmoke)
      spec.border = Dimens.dp(1)
      build()
    }
    elevation = Dimens.dp(10).toFloat()
    val header = LinearLayout(context).apply {
      setPadding(padding, padding, padding, padding)
      orientation = HORIZONTAL
      gravity = Gravity.CENTER
    }
    icon = IconView(context).apply {
      setColor(ColorPalette.black)
    }
    val iconSize = Dimens.dp(18)
    header.addView(icon, LinearLayoutParams(iconSize, iconSize))
    title = CounterTextView(context).apply {
      id = View.generateViewId()
      TextStyles.applyTypography(this, Typography.B16)
      TextStyler.singleLine(this)
    }
    // The weighted title takes all remaining width, which pushes the chevron to the end of the
    // row; a 10 dp start margin separates it from the icon.
    header.addView(title, LinearLayoutParams.weighted().also { Margins.set(it, halfPadding, 0, 0, 0) })
    chevron = IconView(context).apply {
      setColor(ColorPalette.black)
      setIcon("g_arrow-ios-upward-outline")
      // The chevron starts in the expanded pose; the check after the expandable is built turns it
      // back to 0 when the card starts collapsed.
      rotation = 180f
    }
    val chevronSize = Dimens.dp(20)
    header.addView(chevron, LinearLayoutParams(chevronSize, chevronSize))
    addView(header, LinearLayoutParams.matchParent())
    description = MarkdownView(context, onHyperLinkClickListener).apply {
      isVerticalScrollBarEnabled = true
      // Lets a long description scroll inside its own bounds instead of growing the card.
      movementMethod = ScrollingMovementMethod()
    }
    expandable = ExpandableContent(context, expanded)
    addView(expandable, LinearLayoutParams.matchParent())
    // Brings the chevron's initial angle in line with the expanded flag passed to the constructor.
    if (!expandable.isExpanded) {
      chevron.rotation = 0f
    }
    header.setOnClickListener {
      // Each tap flips the state and sets the chevron to match it, so the two stay in step.
      expandable.run { if (isExpanded) { collapse(); chevron.rotation = 0f } else { expand(); chevron.rotation = 180f } }
    }
  }
  
  /**
   * Collapsing and then expanding leaves the body open whatever its earlier state was, and the
   * chevron is set to the expanded angle to match.
   */
  fun setDescription(description: String) {
    this.description.markDown = description
    expandable.run {
      collapse()
      expand()
    }
    chevron.rotation = 180f
  }
  
  fun setIcon(icon: String) = this.icon.setIcon(icon)
  fun setTitle(title: String) {this.title.text = title}
  /**
   * An inner class, so it can reach the card's padding values and its description view.
   */
  private inner class ExpandableContent(ctx: Context, expanded: Boolean):
      ExpandableView(ctx, expanded) {
    init {
      // Both durations are zeroed after the superclass has been built with the given expanded state.
      expandDuration = 0
      collapseDuration = 0
    }
    
    override fun createFirstViewGroup(): FrameLayout {
      return FrameLayout(context)
    }
    
    override fun createSecondViewGroup(): LinearLayout {
      return LinearLayout(context).apply {
        orientation = VERTICAL
        // The divider is inset 20 dp on both sides; the description gets 20 dp margins at start,
        // end and bottom and 10 dp at the top.
        TintedView(context).let { addView(it, LinearLayoutParams.divider().also { params -> Margins.set(params, padding, 0, padding, 0) }) }
        description.let { addView(it, LinearLayoutParams.matchParent().also { params -> Margins.set(params, padding, halfPadding, padding, padding) }) }
      }
    }
    
  }
}
