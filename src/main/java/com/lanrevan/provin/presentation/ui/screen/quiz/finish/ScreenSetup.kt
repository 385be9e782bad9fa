/*
 * Lays the fragment's activity window out under the system bars and makes both bars transparent.
 */
package com.lanrevan.provin.presentation.ui.screen.quiz.finish

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The quiz screens' window: content drawn behind transparent status and navigation bars, as
 * QuizFragment sets it for the quiz itself (QuizFinish calls this as it builds its view).
 */
fun Fragment.setUpScreen() {
    // Assigning replaces every other systemUiVisibility flag; these two let content run under the
    // navigation bar with stable insets.
    requireActivity().window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    requireActivity().window.statusBarColor = Color.TRANSPARENT
    requireActivity().window.navigationBarColor = Color.TRANSPARENT
}
