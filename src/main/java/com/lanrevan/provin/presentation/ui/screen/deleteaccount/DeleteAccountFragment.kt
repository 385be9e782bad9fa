/*
 * Shows an account-deletion survey, then asks for confirmation before the account is deleted. The
 * form built in createView sends its callbacks to the view model: each picked reason is added to
 * viewModel.answers, and submitting the explanation calls sendAnswer only once a reason exists.
 * onViewCreated watches two streams. Questions fill the reason group with check boxes, and each
 * answer result opens a confirmation sheet whose confirm button calls deleteAccount. The sheet is
 * held in deleteDialog, so at most one is open, and it is dismissed when the fragment is
 * destroyed.
 */
package com.lanrevan.provin.presentation.ui.screen.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import localization.Strings
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import ui.listeners.LinearLayoutParams
import app.ui.state.StateNavigationViewModel
import app.deleteaccount.DeleteAccountView
import app.dialog.ConfirmBottomSheet
import app.ui.card.TintedCheckBox
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteAccountFragment : BaseFragmentVMState() {

    override val viewModel: DeleteAccountViewModel by viewModel()
    /**
     * Stays non-null while a sheet is showing, which blocks later answer results from stacking
     * another sheet on top.
     */
    private var deleteDialog: ConfirmBottomSheet? = null


    /**
     * Gives the base class the same view model instance, typed as StateNavigationViewModel.
     */
    override val viewState: StateNavigationViewModel get() = viewModel

    /**
     * Each reason callback appends a (questionId, answerId) pair, so picking the same pair twice
     * stores it twice.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DeleteAccountView(
            requireContext(),
            remoteConfig,
            onExplanationChanged = { explained ->
                if (viewModel.answers.isEmpty()) {
                    // With no reason picked, the error is shown and no request is sent.
                    showError(Strings.translate("Please select an option."))
                } else {
                    viewModel.sendAnswer(explained)
                }
            },
            onReasonChanged = { questionId, answerId ->
                viewModel.answers.add(Pair(questionId, answerId))
            },
            retryAction = {
                viewModel.deleteAccount()
            },
        )

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the sheet from outliving its fragment.
        deleteDialog?.dismiss()
        deleteDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancelling the login pops this screen; a logged-in user needs no extra step.
        ensureUserLogin(onCancel = { popBackStack() }, onLoggedIn = {})

        viewModel.questionLiveData.observe(viewLifecycleOwner, Observer { question ->
            question.apply {
                // The safe cast means a root of any other type leaves the form unfilled.
                val view = rootView as? DeleteAccountView
                view?.apply {
                    // first question of the response
                    val defaultQuestion = question.questions.first()
                    this.subtitle.text = defaultQuestion.title
                    // reason group
                    defaultQuestion.answers.forEach { qAndA ->
                        val rb = TintedCheckBox(context).apply {
                            text = qAndA.title
                            setOnClickListener {
                                onAnswerClicked(defaultQuestion, qAndA)
                            }
                            layoutParams = LinearLayoutParams.create()
                        }
                        // Boxes are added in the order the answers arrive.
                        reasonGroup.addView(rb)
                    }
                }
            }
        })

        viewModel.answerLiveData.observe(viewLifecycleOwner, Observer { answer ->
            answer.apply {
                if (deleteDialog == null) {
                    val view = ConfirmBottomSheet(
                        context = requireContext(),
                        title = Strings.translate("Delete Account"),
                        message = Strings.translate("Are you sure you want to delete your account?"),
                        subMessage = Strings.translate("Deleting account will do the following:"),
                        detailTwo = "• ${Strings.translate("Log you out on all device")} \n\n• ${Strings.translate("Delete all of your account information")}",
                        onConfirm = { viewModel.deleteAccount() }
                    )
                    // Clearing the reference on dismiss lets a later answer result open a fresh
                    // sheet.
                    view.setOnDismissListener {
                        deleteDialog?.dismiss()
                        deleteDialog = null
                    }
                    // Stored before show() so the null check above sees it right away.
                    deleteDialog = view
                    view.show()
                }
            }
        })
    }
}
