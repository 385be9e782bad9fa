/*
 * Builds a bottom sheet dialog whose caller content sits inside fixed chrome: a close toolbar
 * stacked above that content in a vertical layout, all held in a RoundedFrameLayout. Subclasses
 * pass their view to setupView, which appends it below the toolbar, installs the expand-on-show
 * listener when enabled and sets the root at the requested height. The public setContentView
 * overloads throw, so setupView is the only way to set content. onStart then makes the Material
 * sheet container transparent and styles the navigation bar.
 */
package com.lanrevan.provin.presentation.ui.architecture

import app.ui.card.ActionBar
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.state.LinearLayouts
import app.views.ViewColors
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.R
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import layouts.RoundedFrameLayout
import listeners.ExpandOnShowListener
import androidx.core.view.WindowInsetsControllerCompat
import app.theme.colors.ColorPalette
import dimens.Dimens

abstract class BaseBottomSheetDialog(context: Context, withDone : Boolean) : BottomSheetDialog(context) {
    private val expandOnShow: Boolean = true
    protected open val isExpandOnShow: Boolean get() = expandOnShow

    /**
     * The toolbar's close action dismisses this dialog; withDone is passed through to the toolbar
     * unchanged.
     */
    protected val toolbar: ActionBar.CloseActionBar = ActionBar.CloseActionBar(context, { dismiss() }, null, withDone)
    /**
     * The toolbar is added at construction, so any view given to setupView always lands below it.
     */
    protected val contentLayout: LinearLayout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL).apply {
        ViewColors.setBackgroundColor(this, ColorPalette.background)
        addView(toolbar, LinearLayoutParams.headerParams())
    }

    protected val rootLayout: RoundedFrameLayout = RoundedFrameLayout(
        context,
        Dimens.dp(16),
        Dimens.dp(16)
    ).apply {
        addView(contentLayout, FrameParams.matchParent())
    }

    protected fun setDialogTitle(title: String) {
        toolbar.setTitle(title)
    }

    /**
     * The view fills the width of contentLayout, and heightPx becomes the height of the whole
     * root, toolbar included, with width matching the parent.
     */
    fun setupView(view: ViewGroup, heightPx: Int) {
        contentLayout.addView(view, LinearLayoutParams.matchWidth())
        if (isExpandOnShow) {
            setOnShowListener(ExpandOnShowListener(this))
        }
        super.setContentView(rootLayout, FrameParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx))
    }

    override fun onStart() {
        super.onStart()

        // The sheet container has its own background; clearing its tint and color to transparent
        // leaves only rootLayout's drawing visible.
        window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)?.apply {
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            backgroundTintMode = PorterDuff.Mode.CLEAR
            setBackgroundColor(Color.TRANSPARENT)
        }

        window?.run {
            navigationBarColor = ColorPalette.whiteSecondary.resolve(context)
            // Dark navigation bar icons on the light bar; the controller picks its own API-level variant.
            WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = true
        }
    }

    /**
     * setupView calls super.setContentView directly, so these throwing overrides never block it.
     */
    override fun setContentView(view: View) = throw IllegalStateException("Call setupView instead")

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) = throw IllegalStateException("Call setupView instead")
}
