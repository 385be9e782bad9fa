/*
 * Builds the delete-account screen as a frame stacking an action bar, a vertical form, a delete
 * button anchored at the bottom, and loading and error overlays. The form holds a subtitle, a
 * radio group for reasons and a free-text explanation box. The form and the button start hidden,
 * and the ViewCallbacks methods switch which layers show, so the form appears only after
 * onShowContent. Tapping delete passes the current explanation text to onExplanationChanged.
 * onAnswerClicked forwards a question id and an answer id to onReasonChanged. The lateinit fields
 * are all assigned inside init, before the constructor returns.
 */
package app.deleteaccount

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.card.ActionBar
import app.ui.card.CardLayout
import app.ui.card.ErrorStateView
import app.ui.card.LoadingView
import app.ui.card.StyledTextView
import app.ui.state.ViewCallbacks
import app.ui.text.TextStyler
import localization.Strings
import app.views.ViewColors
import app.model.DeleteAccountQuestions
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

/**
 * The constructor takes callbacks and a LanguageManager, not the standard view signature, so
 * lint's ViewConstructor check is silenced; this view is built in code, not inflated.
 */
@SuppressLint("ViewConstructor")
class DeleteAccountView(
    context: Context,
    val localizationManager: LanguageManager,
    val onExplanationChanged: (String) -> Unit,
    val onReasonChanged: (Int, Int) -> Unit,
    val retryAction: () -> Unit
) : FrameLayout(context), ViewCallbacks {


    lateinit var subtitle: StyledTextView
    lateinit var reasonGroup: RadioGroup
    lateinit var explanationInput: EditText
    val contentLayout: LinearLayout
    val deleteButton: DeleteAccountButton
    val loadingView: LoadingView
    val errorView: ErrorStateView

    /**
     * As an inner class the button can reach explanationInput, which it reads only at click time,
     * so it always sends the text as typed at that moment.
     */
    inner class DeleteAccountButton : CardLayout(context) {
        init {
            isClickable = true
            addView(ProvinButton.RoundedButton(context).apply {
                text = Strings.localize("Delete Account")
                // Tapping the button hands the typed explanation to onExplanationChanged.
                setOnClickListener { onExplanationChanged(explanationInput.text.toString()) }
            }, LinearLayoutParams.LayoutParamsFactory.matchWidth())
        }
    }

    init {
        val spacing20 = Dimens.dp(20)
        // Worked example: if Dimens.dp(20) returns 60, spacing10 is 30 and spacing40 (next line)
        // is 120.
        val spacing10 = Dimens.dp(20) / 2
        val spacing40 = Dimens.dp(20) * 2
        // The action bar is added first, so it sits underneath every later child of this frame.
        addView(ActionBar.DetailActionBar(
            context,
            localizationManager = localizationManager
        ).apply {
            setTitle(Strings.localize("Delete Account"))
        }, LinearLayoutParams.LayoutParamsFactory.matchWidth().apply { gravity = Gravity.TOP })
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The form stays hidden until onShowContent.
            visibility = GONE

            subtitle = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.B14)
            }
            addView(subtitle, LinearLayoutParams.LayoutParamsFactory.matchWidth().apply {
                // spacing40 above the subtitle and spacing20 below it separate the heading from
                // the reason list.
                Margins.set(this, 0, spacing40, 0, spacing20)
            })

            reasonGroup = RadioGroup(context)
            addView(reasonGroup, LinearLayoutParams.LayoutParamsFactory.wrapContent())

            val explanationLabel = StyledTextView(context).apply {
                TextStyler.applyTextColor(this, ColorPalette.dimGray)
                TextStyles.applyTypography(this, Typography.R12)
                text = Strings.localize("Your message")
            }
            addView(explanationLabel, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                Margins.set(this, 0, spacing20, 0, spacing10)
            })


            // A rounded, filled box with spacing20 padding on every side, so typed text never
            // touches its edge.
            explanationInput = EditText(context).apply {
                background = ShapeBuilder(context).apply {
                    fillColor(ColorPalette.smoke)
                    cornerRadius(Dimens.dp(8))
                }.build()
                setPadding(spacing20, spacing20, spacing20, spacing20)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_START

                TextStyles.applyTypography(this, Typography.R14)

                TextStyler.applyTextColor(this, ColorPalette.nearBlack)
                ViewColors.setHintTextColor(
                        this,
                    ColorPalette.gray
                )

                hint = Strings.localize("Your explanation is entirely optional")

                TextStyler.applyStyle(this, 6)
                // Top gravity keeps the first line at the top of the box rather than centred
                // vertically.
                gravity = Gravity.TOP
            }
            addView(explanationInput, LinearLayoutParams.LayoutParamsFactory.matchWidth())
        }
        addView(
            contentLayout,
            FrameParams.FrameParamsFactory.matchParent().apply {
            // The side and bottom margins are spacing20, but the top margin comes from
            // DimensionUtils.readDp, with 70 passed as its second argument.
            Margins.set(this, spacing20, DimensionUtils.readDp("General.ActionBar.homeHeight", 70), spacing20, spacing20)
        })

        // The button starts hidden and uses bottom gravity, so once shown it sits at the foot of
        // the screen over the form.
        deleteButton = DeleteAccountButton().apply { visibility = View.GONE }
        addView(deleteButton, FrameParams.FrameParamsFactory.create().apply {
            gravity = Gravity.BOTTOM
        })

        // The loading overlay is clickable, so while visible it takes the touches meant for the
        // form and button beneath it.
        loadingView = LoadingView(context).apply {
            ViewColors.setBackgroundColor(this, ColorPalette.whiteDim)
            visibility = View.GONE
            isClickable = true
        }
        addView(loadingView, FrameParams.FrameParamsFactory.wrapContent())

        errorView = ErrorStateView(context).apply {
            visibility = View.GONE
        }
        addView(errorView, FrameParams.FrameParamsFactory.wrapContent())
    }

    /**
     * The only path that reveals the form and button; it also clears both overlays.
     */
    override fun onShowContent() {
        loadingView.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        deleteButton.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * Leaves only the error view visible; retrying is wired through the retryAction given to the
     * constructor.
     */
    override fun onNetworkError() {
        loadingView.visibility = View.GONE
        contentLayout.visibility = View.GONE
        deleteButton.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    /**
     * Gives the same layout as onNetworkError; the message argument does not change what is shown.
     */
    override fun onError(message: String) {
        loadingView.visibility = View.GONE
        contentLayout.visibility = View.GONE
        deleteButton.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    /**
     * Shows the loader and hides the error view, but leaves the form and button as they were, so a
     * form already shown stays under the overlay.
     */
    override fun onShowLoading() {
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * An empty state changes no visibility.
     */
    override fun onEmpty() {

    }

    /** Reports the chosen answer of a question (its question and answer ids). */
    fun onAnswerClicked(question: DeleteAccountQuestions.DeleteQuestion, answer: DeleteAccountQuestions.DeleteQuestion.DeleteAnswer) =
        onReasonChanged(question.id, answer.id)
}
