package app.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.views.idOf
import com.lanrevan.provin.presentation.component.IconView

class ConstraintBuilder : ConstraintSet() {
  val sides = ConstraintSide
  val parent = Parent
  val margins = Margins

  /**
   * Every connect helper returns this, so the caller can pass it to setMargin for the side just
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
    fun startViewId(view: View): Int = idOf(view)

    fun endViewId(view: View): Int = idOf(view)

    /**
     * Vertical sides only reach connectTop and connectBottom, and horizontal sides only reach
     * connectStart. Mixing axes therefore fails to compile.
     */
    interface VerticalSide : MarginableAfterCommand.FirstConstraint, ConstraintAnchor.SideAnchor

    interface HorizontalSide : MarginableAfterCommand.FirstConstraint, ConstraintAnchor.SideAnchor

    data class Top(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, VerticalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.TOP)
      }
    }

    data class Bottom(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, VerticalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.BOTTOM)
      }
    }

    data class Start(
      override val id: Int
    ) : ConstraintAnchor.SideAnchor, HorizontalSide {
      override fun getSides(): IntArray {
        return intArrayOf(ConstraintSet.START)
      }
    }

    data class End(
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
  fun connectStart(side: ConstraintSide.HorizontalSide, view: View) =
    MarginableAfterCommand(side).also {
      // Connecting a side again replaces its earlier connection in this set.
      connect(side.id, side.getSide(), idOf(view), START)
    }

  // Connects the start side to the end of [view].
  fun connectEnd(side: ConstraintSide.Start, view: IconView) =
    MarginableAfterCommand(side).also {
      // Unlike connectStart, this accepts only a Start side and an IconView anchor.
      connect(side.id, side.getSide(), idOf(view), END)
    }

  // Connects the side to the top of [view].
  fun connectTop(side: ConstraintSide.VerticalSide, view: View) =
    MarginableAfterCommand(side).also {
      connect(side.id, side.getSide(), idOf(view), TOP)
    }

  // Connects the side to the bottom of [view].
  fun connectBottom(side: ConstraintSide.VerticalSide, view: View) =
    MarginableAfterCommand(side).also {
      connect(side.id, side.getSide(), idOf(view), BOTTOM)
    }

  /**
   * Sets the margin on every side of the first constraint's view. Any side constant other than the
   * seven listed throws IllegalArgumentException.
   */
  fun setMargin(onto: MarginableAfterCommand, margin: Int) {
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
   * These attach to PARENT_ID on the same side. For example, bottomToParent(Bottom(id)) pins that
   * view's bottom to the parent's bottom.
   */
  fun bottomToParent(side: ConstraintSide.Bottom) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, BOTTOM)
  }

  fun startToParent(side: ConstraintSide.Start) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, START)
  }

  fun endToParent(side: ConstraintSide.End) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, END)
  }

  fun topToParent(side: ConstraintSide.Top) = MarginableAfterCommand(side).also {
    connect(side.id, side.getSide(), PARENT_ID, TOP)
  }
}
