/*
 * Builds the edit-profile screen as a FrameLayout with three stacked layers under a top toolbar: a
 * column of profile rows, an error/empty view and a loading overlay. Each row only forwards its
 * click to a constructor callback. The ListStateView methods switch visibility so that exactly one
 * layer shows at a time. Callers push data in through setMobile, and both error states hand
 * retryAction to the error view as its retry handler.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import db.Colors
import localization.Strings as LocalizedStrings
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3
import localization.LocalizationManager
import profile.ProfileItemView
import resources.ResourceManager
import state.ListStateView
import text.TextColors
import util.ViewUtils
import views.ViewColors
import app.ui.card.DateTextView
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import widget.ToolbarWidgets
import java.io.File

/**
 * The view takes its behaviour as constructor lambdas and has only this constructor, so it must be
 * built in code rather than inflated from XML; that is why the ViewConstructor lint warning is
 * suppressed.
 */
@SuppressLint("ViewConstructor")
class EditProfileView(
    context: Context,
    private val localizationManager: LocalizationManager,
    private val onFullNameClick: () -> Unit,
    private val onMobileClick: () -> Unit,
    private val onPasswordClick: () -> Unit,
    private val onDeleteClick: () -> Unit,
    val retryAction: () -> Unit,
) : FrameLayout(context), ListStateView {
    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Every row gets padding as its left and right margin and halfPadding above and below.
     * LinearLayout margins add up rather than collapse, so two adjacent rows end up about one
     * padding apart: with a padding of 40, the gap is 20 + 20 = 40.
     */
    private val padding = Dimens.dp(20)
    /**
     * Integer division rounds down, so a value of 41 from Dimens.dp(20) gives 20 here.
     */
    private val halfPadding = Dimens.dp(20) / 2

    /**
     * These rows are declared before the init block, so Kotlin has already built them when init
     * configures them, and setMobile can use them once construction is done.
     */
    private val fullNameField = ProfileItemView(context, localizationManager)
    private val mobileField = ProfileItemView(context, localizationManager)
    private val passwordField = ProfileItemView(context, localizationManager)
    /**
     * These three views have no initializer and are assigned exactly once in init. A show method
     * called before init finishes would find them unset.
     */
    private val contentLayout: LinearLayout
    private val stateView: ErrorView
    private val progressView: LoadingView

    /**
     * This only changes the description text of the mobile row; it does not change which layer is
     * visible.
     */
    fun setMobile(phone: String) {
        mobileField.setDescription(phone)
    }

    init {
        // In a FrameLayout, later children draw on top, so the toolbar sits lowest. Each layer
        // after it is kept clear of the toolbar by a top margin of toolbar.minimumHeight.
        val toolbar = ToolbarWidgets.Toolbar(context).apply {
            setTitle(LocalizedStrings.translate("Profile"))
        }
        addView(toolbar, LayoutParamsFactory.matchWidth().apply {
            gravity = Gravity.TOP
        })

        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            fullNameField.apply {
                setTitle(LocalizedStrings.translate("Full Name"))
                setOnClickListener {
                    onFullNameClick()
                }
            }
            addView(fullNameField, LayoutParamsFactory3.matchWidth().apply {
                ViewUtils.setMargins(this, padding, halfPadding, padding, halfPadding)
            })

            mobileField.apply {
                setTitle(LocalizedStrings.translate("Mobile Number"))
                setOnClickListener {
                    onMobileClick()
                }
            }
            addView(mobileField, LayoutParamsFactory3.matchWidth().apply {
                ViewUtils.setMargins(this, padding, halfPadding, padding, halfPadding)
            })

            passwordField.apply {
                setTitle(LocalizedStrings.passwordTitle())
                setOnClickListener {
                    onPasswordClick()
                }
            }
            addView(passwordField, LayoutParamsFactory3.matchWidth().apply {
                ViewUtils.setMargins(this, padding, halfPadding, padding, halfPadding)
            })

            addView(DateTextView(context).apply {
                text = LocalizedStrings.translate("Delete Account")
                TextColors.setTextColor(this, Colors.DESTRUCTIVE)

                setOnClickListener {
                    onDeleteClick()
                }
            }, LayoutParamsFactory3.matchWidth().apply {
                ViewUtils.setMargins(this, padding, halfPadding, padding, halfPadding)
            })
        }
        addView(contentLayout, LayoutParamsFactory.matchParent().apply {
            ViewUtils.setMargins(this, 0, toolbar.minimumHeight, 0, 0)
        })

        // One error view serves the API-error, network-error and empty states. Its contents are
        // set again by each show method, so it starts hidden and empty.
        stateView = ErrorView(context).apply {
            visibility = GONE
        }
        addView(stateView, LayoutParamsFactory.matchParent().apply {
            ViewUtils.setMargins(this, 0, toolbar.minimumHeight, 0, 0)
        })

        // The overlay is added last so it draws above everything else. Being clickable, it takes
        // touches while loading so they don't reach the views below.
        progressView = LoadingView(context).apply {
            ViewColors.setBackgroundColor(this, Colors.OVERLAY)
            visibility = GONE
            isClickable = true
        }
        addView(progressView, LayoutParamsFactory.matchParent().apply {
            ViewUtils.setMargins(this, 0, toolbar.minimumHeight, 0, 0)
        })
    }

    /**
     * The msg argument is not forwarded to the view; only the retry callback is passed on.
     */
    override fun showApiError(msg: String) {
        contentLayout.visibility = GONE
        progressView.visibility = GONE
        stateView.visibility = VISIBLE
        stateView.setApiError {
            retryAction()
        }
    }

    /**
     * The content is hidden rather than dimmed, so only the overlay shows while loading.
     */
    override fun showLoading() {
        contentLayout.visibility = GONE
        progressView.visibility = VISIBLE
        stateView.visibility = GONE
    }

    override fun showContent() {
        contentLayout.visibility = VISIBLE
        progressView.visibility = GONE
        stateView.visibility = GONE
    }

    /**
     * The empty-state image is written to a cache file named EmptyCart on every call, overwriting
     * any earlier copy. Any Throwable from lookup or writing leaves the file null, so the title
     * and message still show without an image.
     */
    override fun showEmptyOrders() {
        contentLayout.visibility = GONE
        progressView.visibility = GONE
        stateView.visibility = VISIBLE
        stateView.setEmpty(
            context.let {
                var file: File? = null

                try {
                    val resource = ResourceManager.getInstance().getResource("EmptyCart", Resource.Type.Image)
                    file = File(context.cacheDir, "EmptyCart")
                    resource.writeTo(file)
                } catch (e: Throwable) {
                    // Show no image when the resource can't be written to the cache
                    file = null
                }

                file
            },
            LocalizedStrings.translate("No Orders"),
            LocalizedStrings.translate("You have not placed any orders yet!"),
            null,
            null,
        )
    }

    /**
     * This matches showApiError except that the view is set up through its network-error variant.
     */
    override fun showNetworkError() {
        contentLayout.visibility = GONE
        progressView.visibility = GONE
        stateView.visibility = VISIBLE
        stateView.setNetworkError {
            retryAction()
        }
    }
}
