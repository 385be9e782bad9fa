/*
 * Shows the order-confirmation screen after checkout. Each time the fragment resumes, it offers a
 * notification-permission sheet if the app's own notification flag is off or the system permission
 * is not granted. createView builds the success view from the order id and payment method in the
 * navigation arguments, and both its back and continue actions lead to the orders screen. The
 * reference held in permissionDialog stops a second sheet from stacking on the first, and
 * onSheetDismissed clears it so that a later resume can show a sheet again.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import checkout.PaymentSuccessView
import checkout.PermissionDismissListener
import checkout.StepThreeFragmentArgs
import app.views.ViewColors
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import notify.NotifyPermissionSheet
import permission.NotificationPermissionChecker
import app.theme.colors.ColorPalette

class StepThreeFragment : BaseFragment() {
    private val navArgs: StepThreeFragmentArgs by navArgs()
    /**
     * Non-null while a sheet created by onResume is held; while it is set, onResume returns
     * without building another.
     */
    var permissionDialog: NotifyPermissionSheet? = null

    /**
     * Also clears loginDialog, which is declared outside this file.
     */
    override fun onSheetDismissed() {
        permissionDialog = null
        loginDialog = null
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return PaymentSuccessView(
            requireContext(),
            orderId = navArgs.orderId,
            paymentMethod = navArgs.paymentMethod,
            localizationManager = remoteConfig,
            onBackClickListener = {
                navigate(ActionOnlyNavDirections(R.id.action_stepThreeFragment_to_ordersFragment))
            },
            onAddToReminderClickListener = { },
            onContinueClickListener = {
                navigate(ActionOnlyNavDirections(R.id.action_stepThreeFragment_to_ordersFragment))
            },
        )
    }

    override fun onResume() {
        super.onResume()
        val alreadyGranted = NotificationPermissionChecker(requireContext()).isGranted()
        // Failing either check is enough, so a user whose stored flag is true but whose system
        // permission is off still gets the sheet.
        if (!userSession.isNotificationEnabled() || !alreadyGranted) {
            if (permissionDialog != null) {
                return
            }
            // Both callbacks only record the choice in userSession; because onDismiss stores
            // false, the sheet is offered again on the next resume.
            val dialog = NotifyPermissionSheet(requireContext(), onAllow = {
                userSession.setNotificationEnabled(true)
            }, onDismiss = {
                userSession.setNotificationEnabled(false)
            }).apply {
                setOnDismissListener(PermissionDismissListener(this@StepThreeFragment))
            }
            permissionDialog = dialog
            dialog.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // background colour of the root view
        ViewColors.setBackgroundColor(view, ColorPalette.offWhite)
    }
}
