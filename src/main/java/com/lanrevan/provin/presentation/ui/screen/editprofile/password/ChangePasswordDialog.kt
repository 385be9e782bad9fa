/*
 * Builds a change-password dialog whose form depends on viewModel.hasPassword(). When a password
 * exists it shows old, new and confirm fields; otherwise it shows new and re-enter fields,
 * followed by a submit button and a loading overlay. buildLayout creates the views and assigns the
 * lateinit progressView, which the LiveData observers set up in onViewCreated then show or hide.
 * Each password field carries its own watcher that clears the field's error state as the user
 * types.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.password

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import db.Colors
import localization.Strings as LocalizedStrings
import dialog.BaseDialog
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3
import org.koin.androidx.viewmodel.ext.android.viewModel
import r.`R$style`
import util.ViewUtils
import validation.FieldState
import viewmodel.ChangePasswordViewModel
import views.ViewColors
import app.ui.card.LoadingView
import widget.PasswordField

class ChangePasswordDialog : BaseDialog() {
    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Koin resolves the view model lazily on first access. The lambda supplies its parameters,
     * built by R$style.n from LocalizedStrings.current().
     */
    private val viewModel: ChangePasswordViewModel by viewModel {
        `R$style`.n(LocalizedStrings.current())
    }

    private val padding = Dimens.dp(20)
    private val halfPadding = Dimens.dp(20) / 2

    private lateinit var progressView: LoadingView

    override fun buildLayout() {
        super.buildLayout()

        // hasPassword() is also called below when choosing the fields. The title and the field set
        // agree only while both calls return the same value.
        setDialogTitle(if (viewModel.hasPassword()) LocalizedStrings.translate("Edit Password") else LocalizedStrings.translate("Set Password"))

        setContent(
            FrameLayout(requireContext()).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setClipToPadding(false)
                    setPadding(padding, padding, padding, padding)

                    if (viewModel.hasPassword()) {
                        addView(createPasswordField(LocalizedStrings.translate("Old Password")), LayoutParamsFactory3.matchWidth())
                        addView(createPasswordField(LocalizedStrings.translate("New Password")), LayoutParamsFactory3.matchWidth())
                        addView(
                            createPasswordField(LocalizedStrings.translate("Confirm New Password")),
                            LayoutParamsFactory3.matchWidth()
                        )
                    } else {
                        addView(createPasswordField(LocalizedStrings.translate("New Password")), LayoutParamsFactory3.matchWidth())
                        // Only this branch puts a top margin on its second field; the three fields
                        // in the other branch sit directly under one another.
                        addView(createPasswordField(LocalizedStrings.translate("Re-Enter Password")), LayoutParamsFactory3.matchWidth().apply {
                            ViewUtils.setMargins(this, 0, halfPadding, 0, 0)
                        })
                    }

                    addView(ProvinButton.Primary(requireContext()).apply {
                        text = LocalizedStrings.submitTitle()
                        setOnClickListener { }
                    }, LayoutParamsFactory3.matchWidth().apply {
                        ViewUtils.setMargins(this, 0, padding, 0, 0)
                    })
                }, LayoutParamsFactory.matchWidth())

                // Added after the form, so the overlay draws above it in the FrameLayout and
                // covers the whole content area.
                progressView = LoadingView(requireContext()).apply {
                    visibility = GONE
                    ViewColors.setBackgroundColor(this, Colors.OVERLAY)
                }
                addView(progressView, LayoutParamsFactory.matchParent())
            },
            LayoutParamsFactory3.matchWidth()
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loading.observe(viewLifecycleOwner) {
            progressView.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Any result hides the overlay, whatever its value, so a finished request never leaves the
        // dialog stuck loading.
        viewModel.result.observe(viewLifecycleOwner) {
            progressView.visibility = View.GONE
        }
    }

    /**
     * Every field gets a fresh watcher bound to that field, so typing in one field clears only its
     * own error.
     */
    private fun createPasswordField(hint: String) = PasswordField(
        requireContext(),
        hint,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
    ).apply {
        setupPasswordInput()

        editText?.addTextChangedListener(PasswordWatcher(this))
    }

    /**
     * Only onTextChanged does any work; the other two TextWatcher callbacks are left empty.
     */
    private class PasswordWatcher(private val passwordField: PasswordField) : TextWatcher {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
            // Reset the field's error indicator while the user types
            ViewUtils.applyState(passwordField, FieldState.Changed(FieldState.Indicator.Error(false)))
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
