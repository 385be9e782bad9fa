/*
 * Builds the quiz question screen as one vertical layout: a decorative top area, then a loading,
 * error or content area whose visibility is switched by the ListStateView callbacks. The top area
 * layers two images read through ResourceProvider and copied into the cache directory under a back
 * icon that calls onContinue. The content area is a text card plus a list of answer options. A
 * tapped option is reported through onOptionSelected together with the current question id. Every
 * error and empty state wires its retry button to retryAction.
 */
package com.lanrevan.provin.presentation.ui.screen.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.OptionsAdapter
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.ui.view.Typography
import coloring.setColor
import app.views.setTextColor
import config.RemoteConfig
import app.recycler.SpacingItemDecoration
import db.Colors
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import extensions.margin
import app.ui.text.setTextAppearance
import icons.MenuIcon
import images.loadImageFile
import ui.listeners.LayoutParamsFactory
import ui.listeners.LinearParams
import localization.LocalizationManager
import models.Question
import resources.ResourceProvider
import states.ListStateView
import app.ui.card.DateTextView
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import java.io.File

@SuppressLint("ViewConstructor")
internal class StartQuizView(
    context: Context,
    private val localizationManager: LocalizationManager,
    private val onOptionSelected: (Question.QuestionId, Question.QuestionOption) -> Unit,
    private val onContinue: () -> Unit,
    val retryAction: () -> Unit,
) : LinearLayout(context), ListStateView {


    /**
     * Shared 20dp unit used for the back icon margin, the card padding and the side margins of the
     * lower views.
     */
    private val spacing = 20.dp

    /**
     * Must be assigned before any option can be tapped, because the adapter callback reads it and
     * an unassigned lateinit throws on access.
     */
    lateinit var question: Question.QuestionId
    /**
     * Children are stacked in order: the stretched background image, then the top image, then the
     * back icon drawn above both.
     */
    private val backgroundLayout: FrameLayout = FrameLayout(context).apply {
        addView(ImageView(context).apply {
            // The resource is copied into the cache directory before it is shown.
            val file = try {
                val resource = ResourceProvider.getInstance().getResource(
                    "backQuestion",
                    Resource.Type.Image,
                )
                // The cache file is named after the resource key, so each new instance of this
                // view overwrites the previous copy.
                File(context.cacheDir, "backQuestion").also { resource.writeTo(it) }
            } catch (e: Throwable) {
                // Any failure while fetching or writing the resource leaves the image empty
                // instead of failing the view's construction.
                null
            }
            if (file != null) loadImageFile(file)
            // FIT_XY stretches the image to fill the frame and ignores its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }, LayoutParamsFactory.matchParent())
        addView(ImageView(context).apply {
            val file = try {
                val resource = ResourceProvider.getInstance().getResource(
                    "quizTopBack",
                    Resource.Type.Image,
                )
                File(context.cacheDir, "quizTopBack").also { resource.writeTo(it) }
            } catch (e: Throwable) {
                null
            }
            if (file != null) loadImageFile(file)
        }, LayoutParamsFactory.matchParent())
        addView(

            MenuIcon(context).apply {
                setIcon("back")
                setColor(Colors.primary)
                if (localizationManager.isRightToLeft)
                    // In right-to-left layouts the icon is turned half a circle so it points the
                    // other way.
                    rotation = 180f
                // The back icon reuses onContinue; there is no separate back callback.
                setOnClickListener {
                    onContinue()
                }
            }, LayoutParamsFactory(20.dp, 20.dp).apply {
                gravity = Gravity.START
                margin(spacing)
            }
        )
    }
    private val loadingView = LoadingView(context)
    private val errorView = ErrorView(context).apply {
        visibility = GONE
    }
    /**
     * Hidden until showContent, like the option list.
     */
    private val contentView = DateTextView(context).apply {
        visibility = GONE
        setPadding(spacing, spacing, spacing, spacing)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextAppearance(Typography.B24)
        setTextColor(Colors.onPrimary)
        background = ShapeBuilder().apply {
            setColor(Colors.primary)
            // Both non-zero radii come from the same remote config key, which falls back to 20 and
            // is converted to dp; the last two radii are 0.
            setRadius(
                RemoteConfig.getInt("dp.QuizView.Quiz.radius", 20).toInt().dp,
                RemoteConfig.getInt("dp.QuizView.Quiz.radius", 20).toInt().dp,
                0,
                0,
            )
        }.build()
    }

    /**
     * Pairs each chosen option with the question id that is current when the tap happens.
     */
    private val adapter = OptionsAdapter { options ->
        onOptionSelected(question, options)
    }
    private val recyclerView = RecyclerView(context).apply {
        visibility = GONE
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            SpacingItemDecoration(20.dp, 1)
        )
        this.adapter = this@StartQuizView.adapter
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The order of addView calls fixes the vertical order. Only one of loading, error or content
     * is visible at a time, so in the content state the background (0.5) and the list (0.4) split
     * the leftover height, and the card keeps its natural height between them.
     */
    init {
        orientation = VERTICAL
        addView(
            backgroundLayout,
            LinearParams.weighted(0.5f)
        )
        addView(
            loadingView,
            LinearParams.weighted(0.5f).apply {
                margin(spacing, 0, spacing, 0)
            },
        )
        addView(
            errorView,
            LinearParams.weighted(0.5f).apply {
                margin(spacing, 0, spacing, 0)
            },
        )
        addView(
            contentView,
            LinearParams.fullWidth().apply {
                // The negative top margin pulls the card 20dp up so it overlaps the bottom of the
                // background area.
                margin(0, (-20).dp, 0, 0)
            }
        )
        addView(
            recyclerView,
            LinearParams.weighted(0.4f).apply {
                margin(spacing, 0, spacing, 0)
            }
        )
    }

    /**
     * Each error-like state hides both content views and the spinner and shows errorView in one
     * variant, with retry passed through to retryAction.
     */
    override fun showApiError(msg: String) {
        contentView.visibility = GONE
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setApiError {
            retryAction()
        }
    }

    override fun showLoading() {
        contentView.visibility = GONE
        recyclerView.visibility = GONE
        loadingView.visibility = VISIBLE
        errorView.visibility = GONE
    }

    /**
     * Only this state shows the text card and the option list together.
     */
    override fun showContent() {
        contentView.visibility = VISIBLE
        recyclerView.visibility = VISIBLE
        loadingView.visibility = GONE
        errorView.visibility = GONE
    }

    /**
     * An empty result gets the same error view, in its empty variant, with a retry button.
     */
    override fun showEmpty() {
        contentView.visibility = GONE
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setEmptyWhenShouldNotHappen {
            retryAction()
        }
    }


    override fun showNetworkError() {
        contentView.visibility = GONE
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setNetworkError {
            retryAction()
        }
    }

}
