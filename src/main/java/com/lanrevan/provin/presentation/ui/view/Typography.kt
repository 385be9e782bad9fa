/*
 * Defines the text styles as pairs of a ButtonState and a size, grouped into bold, medium, regular
 * and light families. Views such as ProvinSelectableCellView pass these entries to
 * TextStyles.applyTypography.
 */
package com.lanrevan.provin.presentation.ui.view

import app.ui.card.ButtonState
import app.ui.card.ButtonState.DisabledState
import app.ui.card.ButtonState.IdleState
import app.ui.card.ButtonState.LoadingState
import app.ui.card.ButtonState.PressedState

/**
 * Each family maps to a single ButtonState: B entries use PressedState, M entries DisabledState, R
 * entries IdleState and L entries LoadingState. The number in each name equals its size.
 */
enum class Typography (
    val fontFamily: ButtonState,
    val size: Int
){

    /**
    --bold fonts--
     **/
    B40(PressedState, size = 40),
    B32(PressedState, size = 32),
    B24(PressedState, size = 24),
    B20(PressedState, size = 20),
    B18(PressedState, size = 18),
    B16(PressedState, size = 16),
    B14(PressedState, size = 14),
    B12(PressedState, size = 12),
    B11(PressedState, size = 11),
    B10(PressedState, size = 10),

    /**
    --medium fonts--
     **/
    M20(DisabledState, size = 20),
    M16(DisabledState, size = 16),
    M14(DisabledState, size = 14),
    M12(DisabledState, size = 12),
    M10(DisabledState, size = 10),
    M8(DisabledState, size = 8),

    /**
    --regular fonts--
     **/
    R24(IdleState, size = 24),
    R20(IdleState, size = 20),
    R18(IdleState, size = 18),
    R16(IdleState, size = 16),
    R14(IdleState, size = 14),
    R13(IdleState, size = 13),
    R12(IdleState, size = 12),
    R10(IdleState, size = 10),
    R8(IdleState, size = 8),

    /**
    --light fonts--
     **/
    L12(LoadingState, size = 12)
}
