/*
 * Shows a bottom sheet for guest login, built around a GuestLoginView. The view's requestLogin
 * action launches the AuthViewModel's guest requestLogin in the view model's scope, tagged with
 * the source passed to the constructor. Once the view exists, the view model's events are observed
 * through a GuestLoginObserver bound to this sheet. The close action dismisses the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.login.guest

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import localization.Strings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import app.login.AuthViewModel
import guestlogin.GuestLoginObserver
import app.login.GuestLoginView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class GuestLoginBottomSheetDialog(val onSuccessCallback: () -> Unit, private val source:Analytics.From) :
    BaseBottomSheetDialogFragmentState<GuestLoginView, AuthViewModel>() {

  /**
   * Koin resolves the view model, passing Strings.viewModelArgument() as its parameter.
   */
  override val viewModel: AuthViewModel by viewModel {
    parametersOf(Strings.viewModelArgument())
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // The dialog from super is cast to BottomSheetDialog before the base class attaches its show
    // listener.
    BaseBottomSheetDialogFragment.attachShowListener(this, dialog as BottomSheetDialog)
    return dialog
  }

  /**
   * The content, built in createContentView, fills the sheet's height.
   */
  override fun getSheetHeight() = ViewGroup.LayoutParams.MATCH_PARENT

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Bound to viewLifecycleOwner, so observation stops when the sheet's view is destroyed.
    viewModel.events.observe(viewLifecycleOwner, GuestLoginObserver(this))
  }

  /**
   * The view's username and name go unchanged to the guest requestLogin extension, together with
   * this sheet's source.
   */
  override fun createContentView(inflater: LayoutInflater): View = GuestLoginView(requireContext(),
      retry = {
      }, close = {
    dismiss()
  }, requestLogin = { username, name ->
    viewModel.apply { viewModelScope.launch { viewModel.requestLogin(username, name, source) } }
  })
}
