/*
 * Shows the end-of-quiz screen: a square video read through ResourceProvider and copied to the
 * cache directory, with a message below it. The video repeats a number of times read from config.
 * Each time the root view is built, the screen sends a QUIZ_END analytics event with the quiz
 * result id from the navigation arguments and the user id when a profile exists.
 */
package com.lanrevan.provin.presentation.ui.screen.quiz.finish

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.navigation.fragment.navArgs
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import com.lanrevan.provin.presentation.ui.view.Typography
import app.loader2.ConfigHelper
import localization.Strings.localized
import margins.margin
import app.ui.text.setTextAppearance
import ui.listeners.AspectRatioLayout as AspectRatioFrameLayout
import ui.listeners.LayoutParamsFactory
import ui.listeners.LinearParams
import navargs.QuizFinishArgs
import org.koin.android.ext.android.inject
import app.icon.ResourceProvider
import dimens.dp
import app.ui.card.DateTextView
import views.VideoPlayerView
import java.io.File

class QuizFinish : BaseFragment() {

    private val spacing = 20.dp

    /**
     * Supplies quizResultId, which is sent with the analytics event.
     */
    private val args by navArgs<QuizFinishArgs>()

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LinearLayout(requireContext()).apply {
            setUpScreen()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(

                AspectRatioFrameLayout(context, 0).apply {
                    // An aspect ratio of 1 keeps the video area square.
                    aspectRatio = 1F
                    addView(
                        VideoPlayerView(requireContext()).apply {
                            // The video is copied into the cache directory before it is played.
                            val file = try {
                                val resource = ResourceProvider.getInstance().getResource(
                                    "quizLoading",
                                    Resource.Type.Other
                                )
                                // The file is named after the resource key and is rewritten every
                                // time the screen is built.
                                File(context.cacheDir, "quizLoading").also { resource.writeTo(it) }
                            } catch (e: Throwable) {
                                // If the resource cannot be fetched or written, no video is set
                                // and the area stays empty.
                                null
                            }
                            if (file != null) setVideo(
                                Uri.fromFile(file)
                            )
                            // Counts completions. With timesPlay 3, the first two completions
                            // restart playback and the third stops it, so the video plays 3 times
                            // in all.
                            var timeOrder = 0
                            val timesPlay = ConfigHelper.getConfigInt("quizVideoLoop", 1).toInt()
                            if (timesPlay > 0) setOnCompletionListener {
                                timeOrder++
                                if (timeOrder < timesPlay) it.start()
                            } else setOnCompletionListener {
                                it.start()
                            }
                        },
                        LinearParams.wrapped().apply {
                            margin(spacing)
                        }
                    )
                },

                LayoutParamsFactory.matchParent()
            )
            addView(

                DateTextView(requireContext()).apply {
                    text =
                        localized("Wait while we work on your recommendations! \n Find them on your home page in the new \n \"For You\" section \uD83E\uDD17")
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setTextAppearance(Typography.B16)
                },
                LinearParams.wrapped().apply {
                    margin(spacing)
                }
            )
        }.also {
            // user_id is left out when there is no profile, while quiz_result_id is always sent.
            val userId = userSession.getProfile()?.id
            val quizResultId = args.quizResultId
            val params = HashMap<String, String>()
            if (userId != null) {
                params["user_id"] = userId.toString()
            }
            params["quiz_result_id"] = quizResultId.toString()
            analytics.track(
                Analytics.Event(Analytics.Name.QUIZ_END, Analytics.ParamType.FUNCTION),
                Analytics.Entity.QUIZ,
                params,
                Analytics.From.NoPage
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
