/*
 * Hosts the onboarding mini quiz: it builds a MiniQuizView whose listeners put answers into the
 * view model's shared quizManager, and it moves the view's pager, title, progress bar and
 * background whenever the view model posts data. Proceeding stores or checks the answer, calls
 * sendAnswers and logs the page reached, while picking an option enforces the question's selection
 * limit before saving. The view model's LiveData drive the view through observers registered in
 * onViewCreated against the view lifecycle, and each observer does nothing when the root view is
 * absent. Completing or finishing navigates to the main screen.
 */
package com.lanrevan.provin.presentation.ui.screen.onboarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.image.load
import androidx.navigation.fragment.NavHostFragment
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import localization.Strings
import app.onboarding.ActionOnBoardingFragmentToNavigationMain
import app.onboarding.MiniQuizView
import app.ui.state.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnBoardingFragment : BaseFragmentVMState() {

    override val viewModel by viewModel<OnBoardingViewModel>()

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MiniQuizView(
            requireContext(),
            remoteConfig,
            onAnswerSelectedListener = { question, option ->
                viewModel.quizManager.putAnswer(question, listOf(option))
                viewModel.sendAnswers()
                viewModel.quizManager
                    .currentQuestion
                    ?.title
                    ?.let { title ->
                        analytics.onBoardingTracker.trackOnBoardingProceeded(
                            title = title,
                            pageNumber = (viewModel.quizManager.let {
                                // The logged page number is the one-based position of the current
                                // question among the visible ones; for example the third visible
                                // question logs "3".
                                it.visibleQuestions.indexOf(it.currentQuestion) + 1
                            }).toString()
                        )
                    }
            },
            onOptionSelectedListener = { question ->
                val answersCount = viewModel
                    .quizManager
                    .answers[question]
                    ?.size ?: 0
                if (answersCount == 0) {
                    // A missing answer entry counts as zero, so proceeding with nothing selected
                    // only shows this error and sends nothing.
                    showError(Strings.localize("Please select an option."))
                } else {
                    val limit = question.miniQuizSelectionLimit
                    // A null limit lets any number of answers through; with a limit of 2, two
                    // answers proceed and three fall to the error below.
                    if (limit == null || answersCount <= limit) {
                        viewModel.sendAnswers()
                        viewModel.quizManager
                            .currentQuestion
                            ?.title
                            ?.let { title ->
                                analytics.onBoardingTracker.trackOnBoardingProceeded(
                                    title = title,
                                    pageNumber = (viewModel.quizManager.let {
                                        it.visibleQuestions.indexOf(it.currentQuestion) + 1
                                    }).toString()
                                )
                            }
                    } else {
                        showError("${Strings.localize("You can only select")} $limit ${Strings.localize("options")}")
                    }
                }
            },
            onCompleteListener = {
                navigate(ActionOnBoardingFragmentToNavigationMain(null, null))
                sessionStore.setOnBoardingShown()

                viewModel.quizManager
                    .currentQuestion
                    ?.title
                    ?.let { title ->
                        val pageNumber = (viewModel.quizManager.let {
                            // This skip event is logged only when there is a current question with
                            // a title, but the navigation and the onboarding flag above happen
                            // either way.
                            it.visibleQuestions.indexOf(it.currentQuestion) + 1
                        }).toString()
                        val params = HashMap<String, String>()
                        // A missing country or language becomes the text "null", because toString
                        // is called on a nullable value.
                        params["country_id"] = sessionStore.getCountry()?.id.toString()
                        params["language"] = analytics.localizationManager.currentLanguage?.identifier.toString()
                        params["question_title"] = title
                        params["page_number"] = pageNumber
                        analytics.logEvent(
                            Analytics.Event(Analytics.Name.ON_BOARDING_SKIPPED, Analytics.ParamType.OPEN),
                            Analytics.Entity.ON_BOARDING,
                            params,
                            Analytics.From.NoPage
                        )
                    }
            },
            onResultSelectedListener = { question, option ->
                if (option.isSelected) {
                    // Counts the answers stored before this option is saved, so with a limit of 2
                    // and two stored answers a third pick is unselected again and the error is
                    // shown.
                    val answersCount = viewModel
                        .quizManager
                        .answers[question]
                        ?.size ?: 0
                    val limit = question.miniQuizSelectionLimit
                    if (limit != null && answersCount >= limit) {
                        option.isSelected = false
                        showError("${Strings.localize("You can only select")} $limit ${Strings.localize("options")}")
                    } else {
                        viewModel.saveAnswer(
                            question = question, options = listOf(option)
                        )
                    }
                } else {
                    // Deselecting is saved with no limit check.
                    viewModel.saveAnswer(question = question, options = listOf(option))
                }
            },
            onNextTextClickListener = { _, _ -> },
            onRetry = {
                viewModel.requestQuestion()
            },

            )
    }

    override val viewState get() = viewModel

    /**
     * Unregisters the quiz view's page-change callback from its pager; the nullable cast skips
     * this when there is no root view.
     */
    override fun onDestroy() {
        super.onDestroy()
        (rootView as MiniQuizView?)?.let { quizView ->
            quizView.pager.unregisterOnPageChangeCallback(quizView.pageChangeCallback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NavHostFragment.findNavController(this)
        // Both system bars are made transparent while this screen is shown; nothing in this class
        // sets them back.
        requireActivity().window.statusBarColor = Color.TRANSPARENT
        requireActivity().window.navigationBarColor = Color.TRANSPARENT
        // Each posted list moves the pager to the question after the current one, capped at the
        // last index: with five questions and the current one at index 1 the pager goes to 2, at
        // index 4 it stays at 4, and with no current question indexOf gives -1 so it starts at 0.
        viewModel.questionsLiveData.observe(viewLifecycleOwner) { questions ->
            (rootView as MiniQuizView?)?.let { quizView ->
                val startIndex = (viewModel.quizManager
                    .let { it.visibleQuestions.indexOf(it.currentQuestion) } + 1)
                    .coerceAtMost(questions.size - 1)
                quizView.adapter.setItems(questions)
                quizView.pager.setCurrentItem(startIndex, true)
                // The maximum is first the list size; progressLiveData may replace it later.
                quizView.progressBar.max = questions.size
                // startIndex is kept below the list size, so the last question stays shown when
                // it is the current one.
                quizView.titleView.text = questions[startIndex].title
                // Background images are cycled through by page index
                val backgroundFile = quizView.imageFiles[startIndex % quizView.imageFiles.size]
                // An entry may be null, which leaves the previous image and scale type in place;
                // with three images, page 4 takes entry 4 % 3 = 1.
                if (backgroundFile != null) {
                    quizView.imageView.load(backgroundFile)
                    quizView.imageView.scaleType = ImageView.ScaleType.FIT_XY
                }
            }
        }
        // The content screen takes the view model's states through its ViewCallbacks (it is no ListStateView).
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            (rootView as MiniQuizView?)?.let { quizView ->
                when (state) {
                    // An ApiError passes its message, or an empty string when it has none.
                    UiState.Loading -> quizView.onShowLoading()
                    UiState.Data -> quizView.onShowContent()
                    UiState.Empty -> quizView.onEmpty()
                    UiState.NetworkError -> quizView.onNetworkError()
                    is UiState.ApiError -> quizView.onError(state.msg.orEmpty())
                }
            }
        }
        // Posted by sendAnswers after the last visible question is answered; onCompleteListener is
        // a separate path that also navigates.
        viewModel.finishLiveData.observe(viewLifecycleOwner) {
            navigate(ActionOnBoardingFragmentToNavigationMain(null, null))
        }
        // saveAnswer posts the visible-question count after each change, so the bar's range
        // follows however many questions are visible.
        viewModel.progressLiveData.observe(viewLifecycleOwner) { totalQuestion ->
            (rootView as MiniQuizView?)?.let { quizView ->
                quizView.progressBar.max = totalQuestion
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
