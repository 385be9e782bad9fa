/*
 * A bottom sheet that shows one recommendation in full. A header row holds the nutritionist's
 * avatar, name and title, and below it the whole recommendation text sits inside a scroll view.
 * All views are built in init from the recommendation passed to the constructor. Unlike the
 * truncated preview in RecommendationItemView, the full text appears here.
 */
package app.cart.ui

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import app.theme.colors.ColorPalette
import app.ui.state.LinearLayouts
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import dimens.Dimens

class RecommendationDialog(
    context: Context,
    recommendation: Product.ProductDetail.Recommendation
) : BaseBottomSheetDialog(context, true) {

    init {
        // The 20dp padding is also used as the gap between the avatar and the text column. The
        // avatar is a 52dp square.
        val padding = Dimens.dp(20)
        val imageSize = Dimens.dp(52)

        setDialogTitle(Strings.localize("Recommendation"))

        // The toolbar title is centered and set in the B18 typography.
        toolbar.apply {
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }

        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)

            addView(
                LinearLayouts.createLinearLayout(context, 0).apply {
                    addView(
                        RemoteImageView(
                            (imageSize / 2).toFloat(),
                            this@RecommendationDialog.context
                        ).apply {
                            setImageUrl(recommendation.nutritionist.avatar)
                        },
                        LinearLayoutParams(
                            imageSize,
                            imageSize
                        )
                    )
                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_VERTICAL

                            addView(
                                StyledTextView(this@RecommendationDialog.context).apply {
                                    text = recommendation.nutritionist.name
                                },
                                LinearLayoutParams.matchWidth()
                            )

                            addView(
                                StyledTextView(this@RecommendationDialog.context).apply {
                                    TextStyler.applyColor(this, ColorPalette.darkGray)
                                    text = recommendation.nutritionist.title
                                },
                                LinearLayoutParams.matchWidth()
                            )
                        },
                        LinearLayoutParams.weightedWidth().apply {
                            margins.Margins.set(this, padding, 0, 0, 0)
                        }
                    )
                },
                LinearLayoutParams.matchWidth()
            )

            addView(
                ScrollView(context).apply {
                    addView(
                        LinearLayout(context).apply {
                            addView(
                                StyledTextView(this@RecommendationDialog.context).apply {
                                    // The full text is shown here, with no 85-character cut.
                                    text = recommendation.text
                                },
                                LinearLayoutParams.matchWidth()
                            )
                        },
                        ScrollLayoutParams(-2)
                    )
                },
                LinearLayoutParams.matchWidth()
            )
        }

        // The value -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and is passed as setupView's
        // second argument.
        setupView(
            linearLayout,
            -2
        )
    }
}
