/*
 * Closed set of button states (idle, disabled, pressed, loading), used here to pick a font.
 */
package app.ui.card

sealed class ButtonState {
  object IdleState : ButtonState()
  object DisabledState : ButtonState()
  object PressedState : ButtonState()
  object LoadingState: ButtonState()
}
