/*
 * Runs a quiz screen on a MiniQuizView and connects its callbacks to QuizViewModel and its
 * quizManager. Answer callbacks store answers in quizManager.answers and then call submitAnswers.
 * The questions observer then moves the pager to the page after quizManager.currentQuestion,
 * restyling the title, progress bar, background and layout. The back callback removes the last key
 * in the answers map, then moves back and restyles the page itself. A score emission logs a
 * quiz-end analytics event and navigates to the results collection.
 */
package com.lanrevan.provin.presentation.ui.screen.quiz

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import localization.translate
import app.model.Question
import app.quiz.MiniQuizView
import app.quiz.QuizToCollectionArgs
import app.theme.colors.ColorPalette
import dimens.dp
import app.ui.handlers.ImageRequestFactory
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuizFragment : BaseFragmentVMState() {

    /**
     * Koin supplies the view model; every callback and observer below reads and writes the same
     * quizManager through it.
     */
    override val viewModel: QuizViewModel by viewModel()

    companion object {
        // Page index of the first question; the back button is hidden whenever the pager lands
        // here.
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // These flags lay the content out under the navigation bar with stable insets, so the quiz
        // background can fill the screen behind the transparent bars set next.
        requireActivity().window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        requireActivity().window.statusBarColor = Color.TRANSPARENT
        requireActivity().window.navigationBarColor = Color.TRANSPARENT

        // The returned MiniQuizView becomes rootView, which the observers below reach with a
        // nullable cast.
        return MiniQuizView(
            context = requireContext(),
            localizationManager = remoteConfig,
            onAnswered = { singleSelectElement, option ->
                viewModel.quizManager.putAnswer(singleSelectElement, listOf(option))
                viewModel.submitAnswers()
            },
            onOptionSelected = { question ->
                val selectionLimit = question.selectionLimit
                val size = viewModel.quizManager.answers[question]?.size ?: 0

                if (size == 0) {
                    // A size of 0 means nothing is stored for this question, so the submit is
                    // refused.
                    showToast("Please select an option.".translate())
                } else if (selectionLimit != null && size > selectionLimit) {
                    // A null selectionLimit means no upper bound; with a limit of 2 and 3 stored
                    // answers this toast shows and nothing is submitted.
                    showToast("${"You can only select".translate()} $selectionLimit ${"options".translate()}")
                } else {
                    viewModel.submitAnswers()
                }
            }, onDone = { popBackStack() },
            onMultiSelected = { question, option ->

                if (option.isSelected) {
                    // Size is read before selectAnswer runs, so it counts only the options already
                    // stored for this question.
                    val size = viewModel.quizManager.answers[question]?.size ?: 0
                    val selectionLimit = question.selectionLimit
                    // With a limit of 3 and 3 options already stored, a fourth tap lands here and
                    // is rejected.
                    if (selectionLimit != null && size >= selectionLimit) {
                        // Clearing the flag undoes the tap on the option object the view just
                        // switched on.
                        option.isSelected = false
                        showToast("${"You can only select".translate()} $selectionLimit ${"options".translate()}")
                    } else {
                        viewModel.selectAnswer(question, listOf(option))
                    }
                } else {

                    // Deselections skip the limit check and pass the same option to selectAnswer.
                    viewModel.selectAnswer(question, listOf(option))
                }
            },
            onTextEntered = { textInput, userName ->
                if (userName.isEmpty()) {
                    showToast("Please Enter name".translate())
                } else {
                    // The typed name is wrapped as one Option with id 0 and the text as its title,
                    // so it is stored in the same shape as choice answers.
                    val optionList = listOf(
                        Question.Option(
                            id = 0,
                            image = null,
                            title = userName,
                            skipQuestions = emptyList(),
                            shouldAsks = emptyList(),
                            icon = null
                        )
                    )
                    viewModel.quizManager.putAnswer(textInput, optionList)
                    viewModel.submitAnswers()
                }
            },
            onBack = {
                val visityQuestion = viewModel.quizManager.visibleQuestions
                val answersMap = viewModel.quizManager.answers

                // remove the last answer, no matter the type of the question
                val lastQuestion = answersMap.keys.last()
                val currentIndex = visityQuestion.indexOf(lastQuestion)
                val indexQuestion = visityQuestion.toList()[currentIndex]
                answersMap.remove(answersMap.keys.last())

                (rootView as MiniQuizView?)?.run {

                    // The last answered question becomes the page to return to, and its answer was
                    // removed just above, so it shows as unanswered. If answers were stored for
                    // pages 0, 1 and 2, the pager goes back to page 2.
                    val url = indexQuestion?.color
                    val imageUrl = indexQuestion?.image
                    // The back button is hidden only when returning to the first page, the same
                    // rule the questions observer uses.
                    backButton.visibility = if (currentIndex == DEFAULT_INDEX) View.GONE else View.VISIBLE
                    viewPager.setCurrentItem(currentIndex, true)
                    progressBar.apply {
                        // The filled and background parts of the progress bar both take the
                        // question's color string.
                        progressTintList = ColorStateList.valueOf(Color.parseColor(url))
                        progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor(url))
                    }
                    val image = backgroundImage
                    val constraintLayout = rootLayout
                    if (imageUrl != null) {

                        // The question's image is loaded into backgroundImage, which is made
                        // visible.
                        ImageRequestFactory.createRequest(context, "context", context).apply {
                            load(imageUrl)
                            into(image)
                            image.visibility = View.VISIBLE
                        }
                        // clone copies the current constraints, so only the top of
                        // viewSwitcherFrame changes: it sits below the guideline to leave room for
                        // the image.
                        ConstraintSet().apply {
                            clone(constraintLayout)
                            connect(
                                viewSwitcherFrame.id,
                                ConstraintSet.TOP,
                                guideline.id,
                                ConstraintSet.BOTTOM
                            )
                            applyTo(constraintLayout)
                        }
                    } else {

                        // Without an image, viewSwitcherFrame moves up under the close button with
                        // a 43dp margin instead.
                        image.visibility = View.GONE
                        ConstraintSet().apply {
                            clone(constraintLayout)
                            connect(
                                viewSwitcherFrame.id,
                                ConstraintSet.TOP,
                                closeButton.id,
                                ConstraintSet.BOTTOM, 43.dp
                            )
                            applyTo(constraintLayout)
                        }
                    }
                }
            },
            retryAction = {
                viewModel.requestQuestion()
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
       (rootView as MiniQuizView?)?.run {
            // The view may already be gone, hence the nullable cast; pageCallback is detached so
            // the pager no longer reports to it.
            viewPager.unregisterOnPageChangeCallback(pageCallback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window.statusBarColor = Color.TRANSPARENT
        // This replaces the transparent navigation bar color set when the root view was built with
        // the palette's white.
        requireActivity().window.navigationBarColor = ColorPalette.white.resolve(requireContext())
        viewModel.questions.observe(viewLifecycleOwner) {

            (rootView as MiniQuizView?)?.run {
                val questionManager = viewModel.quizManager
                // Shows the question after the current one. If the current question sits at
                // position 2, page 3 is shown. If it is not found, indexOf gives -1 and the first
                // page is shown. The index is kept below the list size, or the lookups below
                // throw, so the last question stays shown when it is the current one.
                val index =
                    (questionManager.visibleQuestions.indexOf(questionManager.currentQuestion) + 1)
                        .coerceAtMost(it.size - 1)
                // The adapter gets the full list on each emission before the pager moves, so the
                // target index exists in it.
                pagerAdapter.setItems(it)
                viewPager.setCurrentItem(index, true)
                backButton.visibility = if (index == DEFAULT_INDEX) View.GONE else View.VISIBLE
                // Progress max starts as the question count; a later selectedCount emission
                // replaces it.
                progressBar.max = it.size
                titleText.text = it[index].name
                val url = it[index].image
                val constraintLayout = rootLayout
                val image = backgroundImage
                if (url != null) {
                    ImageRequestFactory.createRequest(context, "context", context).apply {
                        load(url)
                        into(image)
                        image.visibility = View.VISIBLE
                    }
                    ConstraintSet().apply {
                        clone(constraintLayout)
                        connect(
                            viewSwitcherFrame.id,
                            ConstraintSet.TOP,
                            guideline.id,
                            ConstraintSet.BOTTOM
                        )
                        applyTo(constraintLayout)
                    }
                } else {
                    // With no image, the screen background takes the question's color string
                    // instead.
                    setBackgroundColor(Color.parseColor(it[index].color))
                    image.visibility = View.GONE
                    ConstraintSet().apply {
                        clone(constraintLayout)
                        connect(
                            viewSwitcherFrame.id,
                            ConstraintSet.TOP,
                            closeButton.id,
                            ConstraintSet.BOTTOM, 43.dp
                        )
                        applyTo(constraintLayout)
                    }
                }
                // Set on every emission, whether or not an image is loaded.
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                progressBar.apply {
                    // The progress bar takes the same color as the page background.
                    progressTintList = ColorStateList.valueOf(Color.parseColor(it[index].color))
                    progressBackgroundTintList =
                        ColorStateList.valueOf(Color.parseColor(it[index].color))
                }
            }
        }
        viewModel.score.observe(viewLifecycleOwner) {
            // user_id is added only when a profile with an id exists; quiz_result_id always
            // carries the emitted score.
            val userId = userSession.getProfile()?.id
            val params = HashMap<String, String>()
            if (userId != null) {
                params["user_id"] = userId.toString()
            }
            params["quiz_result_id"] = it.toString()
            analytics.logEvent(
                Analytics.Event(Analytics.Name.QUIZ_END, Analytics.ParamType.FUNCTION),
                Analytics.Entity.QUIZ,
                params,
                Analytics.From.NoPage
            )
            // After logging, the screen moves on to a custom collection titled with the translated
            // results heading.
            navigate(
                QuizToCollectionArgs(null, null, "Your Quiz Results".translate(), ActionType.CUSTOM)
            )
        }
        viewModel.selectedCount.observe(viewLifecycleOwner) {

           (rootView as MiniQuizView?)?.run {
                // The selected count overrides the question-count max set by the questions
                // observer; whichever emits last wins.
                progressBar.max = it
            }
        }
    }
}
