package app.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import layoutdsl.idOf
import com.lanrevan.provin.presentation.component.IconView

class ConstraintBuilder : ConstraintSet() {
  val side = ConstraintSide
  val parent = Parent
  val margins = Margins

  /**
   * Every connect helper returns this, so the caller can pass it to margin for the side just
   * constrained.
   */
  data class MarginableAfterCommand(
    val firstConstraint: FirstConstraint
  ) {
    interface FirstConstraint : ConstraintAnchor
  }

  object ConstraintSide {
    /**
     * Both helpers return the same idOf(view). The side is chosen by the connect call, not here.
     */
    fun startId(view: View): Int = idOf(view)

    fun topId(view: View): Int = idOf(view)

    /**
     * Vertical sides only reach toTopOf and toBottomOf, and horizontal sides only reach
     * toStartOf. Mixing axes therefore fails to compile.
     */
    interface VerticalSide : MarginableAfterCommand.FirstConstraint, ConstraintAnchor.SideAnchor

    interface HorizontalSide : MarginableAfterCommand.FirstConstraint, ConstraintAnchor.SideAnchor

    data class TopSide(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, VerticalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.TOP)
      }
    }

    data class BottomSide(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, VerticalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.BOTTOM)
      }
    }

    data class StartSide(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, HorizontalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.START)
      }
    }

    data class EndSide(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, HorizontalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.END)
      }
    }
  }

  object Parent

  object Margins

  // Connects the side to the start of [view].
  fun toStartOf(side: ConstraintSide.HorizontalSide, view: View) =
    MarginableAfterCommand(side).also {
      // Connecting a side again replaces its earlier connection in this set.
      connect(side.id, side.getSide(), idOf(view), START)
    }

  // Connects the start side to the end of [view].
  fun toEndOf(side: ConstraintSide.StartSide, view: IconView) =
    MarginableAfterCommand(side).also {
      // Unlike toStartOf, this accepts only a StartSide and an IconView anchor.
      connect(side.id, side.getSide(), idOf(view), END)
    }

  // Connects the side to the top of [view].
  fun toTopOf(side: ConstraintSide.VerticalSide, view: View) =
    MarginableAfterCommand(side).also {
      connect(side.id, side.getSide(), idOf(view), TOP)
    }

  // Connects the side to the bottom of [view].
  fun toBottomOf(side: ConstraintSide.VerticalSide, view: View) =
    MarginableAfterCommand(side).also {
      connect(side.id, side.getSide(), idOf(view), BOTTOM)
    }

  /**
   * Sets the margin on every side of the first constraint's view. Any side constant other than the
   * seven listed throws IllegalArgumentException.
   */
  fun margin(onto: MarginableAfterCommand, margin: Int) {
    onto.firstConstraint.getSides().forEach {
      val id = onto.firstConstraint.id
      val layout = getParameters(id).layout
      when (it) {
        LEFT -> layout.leftMargin = margin
        RIGHT -> layout.rightMargin = margin
        TOP -> layout.topMargin = margin
        BOTTOM -> layout.bottomMargin = margin
        BASELINE -> layout.baselineMargin = margin
        START -> layout.startMargin = margin
        END -> layout.endMargin = margin
        else -> throw IllegalArgumentException("unknown constraint")
      }
    }
  }

  /**
   * These attach to PARENT_ID on the same side. For example, toParentBottom(BottomSide(id)) pins that
   * view's bottom to the parent's bottom.
   */
  fun toParentBottom(side: ConstraintSide.BottomSide) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, BOTTOM)
  }

  fun toParentStart(side: ConstraintSide.StartSide) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, START)
  }

  fun toParentEnd(side: ConstraintSide.EndSide) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, END)
  }

  fun toParentTop(side: ConstraintSide.TopSide) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, TOP)
  }

  // The same commands as infix calls on a view's sides: view.topSide toTopOf other margin dp(8).
  val View.startSide get() = ConstraintSide.StartSide(idOf(this))
  val View.endSide get() = ConstraintSide.EndSide(idOf(this))
  val View.topSide get() = ConstraintSide.TopSide(idOf(this))
  val View.bottomSide get() = ConstraintSide.BottomSide(idOf(this))
  @JvmName("toTopOfInfix") infix fun ConstraintSide.VerticalSide.toTopOf(view: View) = toTopOf(this, view)
  @JvmName("toBottomOfInfix") infix fun ConstraintSide.VerticalSide.toBottomOf(view: View) = toBottomOf(this, view)
  @JvmName("toEndOfInfix") infix fun ConstraintSide.StartSide.toEndOf(view: IconView) = toEndOf(this, view)
  @JvmName("toParentStartInfix") fun ConstraintSide.StartSide.toParentStart() = toParentStart(this)
  @JvmName("toParentEndInfix") fun ConstraintSide.EndSide.toParentEnd() = toParentEnd(this)
  @JvmName("toParentTopInfix") fun ConstraintSide.TopSide.toParentTop() = toParentTop(this)
  @JvmName("toParentBottomInfix") fun ConstraintSide.BottomSide.toParentBottom() = toParentBottom(this)
  @JvmName("marginInfix") infix fun MarginableAfterCommand.margin(value: Int) = margin(this, value)

  // The sides under the names the wallet cell calls them: Anchor.Start(id), Anchor.startIdOf(view).
  object Anchor {
    fun Start(id: Int) = ConstraintSide.StartSide(id)
    fun End(id: Int) = ConstraintSide.EndSide(id)
    fun Top(id: Int) = ConstraintSide.TopSide(id)
    fun Bottom(id: Int) = ConstraintSide.BottomSide(id)
    fun startIdOf(view: View) = idOf(view)
    fun topIdOf(view: View) = idOf(view)
  }
}
