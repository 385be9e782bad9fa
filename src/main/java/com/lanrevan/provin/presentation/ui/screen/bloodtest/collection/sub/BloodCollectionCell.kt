/*
 * Builds a rounded white card for one blood collection entirely in code, with its child views
 * created as properties and assembled in the constructor. The layout is one vertical column
 * holding three parts. First is a header row with a remote image, a title of up to two lines and a
 * raised forward-arrow button. Below it is a markdown text block. Last is a bottom row split
 * evenly between a price column (subtitle plus a hidden struck-through price) and an orange
 * quantity selector.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import margins.Margins
import app.ui.text.TextStyles

import app.language2.LanguageManager
import app.model.BloodCollection
import app.theme.colors.ColorPalette
import app.ui.card.MarkdownView
import app.ui.card.RemoteImageView
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import app.ui.state.LinearLayouts

import app.ui.text.TextStyler
import dimens.Dimens
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * The view has only this custom constructor, so it cannot be inflated from XML; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
class BloodCollectionCell(
    context: Context,
    private val country: Country?,
    private val localizationManager: LanguageManager,
    private val productCountProvider: (Product.Sku) -> Int?,
    val iteratedListener: (Int, BloodCollection, Product.Sku) -> Unit,
    val deterioratedListener: (Int, BloodCollection, Product.Sku) -> Unit,
    val showMaxQuantitySelector: () -> Unit,
    val bloodCollationClickListener: ((BloodCollection) -> Unit)?
) : ShadowCardView(context) {

    val cornerRadius = Dimens.dp(8)
    /**
     * Integer division of the 20dp side padding, so for example dp(20) = 60px gives 30px; an odd
     * pixel count rounds down.
     */
    private val padding = Dimens.dp(20) / 2
    private val sidePadding = Dimens.dp(20)
    private val imageSize = Dimens.dp(40)

    /**
     * The first argument is a third of the 40dp image size, so for example 120px gives 40f.
     */
    val imageView = RemoteImageView((imageSize / 3).toFloat(), context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    val titleView = StyledTextView(context).apply {
        // Views built in code have no id until one is set, so the title gets a unique runtime id.
        id = View.generateViewId()
        TextStyles.applyTypography(this, Typography.B16)
        applyLineSpacing()
        TextStyler.applyStyle(this, 2)
    }

    val rowLayout = LinearLayout(context).apply {
        // Turning off clipping lets the elevated arrow button draw its shadow beyond this row's
        // bounds.
        clipChildren = false
        clipToPadding = false
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)

        addView(
            imageView, LinearLayoutParams(imageSize, imageSize)
        )

        addView(
            titleView, LinearLayoutParams.wrapContent().apply { Margins.set(this, padding, 0, 0, 0) }
        )

        addView(
            IconView(context).apply {
                // The elevation and the white rounded background together make the arrow look like
                // a raised button.
                elevation = Dimens.dp(5).toFloat()
                setPadding(padding, padding, padding, padding)
                background = ShapeBuilder(context).apply {
                    fill(ColorPalette.white)
                    cornerRadius(Dimens.dp(12))
                }.build()
                setColor(ColorPalette.black)
                setIcon("g_arrow-ios-forward-outline")
                // Mirror the forward arrow for right-to-left layouts
                if (localizationManager.isRtl()) {
                    rotation = 180f
                }
            }, LinearLayoutParams(Dimens.dp(40), Dimens.dp(40))
        )

    }

    /**
     * The callback passed here does nothing with the text it receives.
     */
    val textInput = MarkdownView(context, IncludesTextCallback).apply {
        TextStyler.applyColor(this, ColorPalette.black)
        TextStyler.applyStyle(this, 11)
    }

    val subtitleView = StyledTextView(context).apply {
        TextStyler.applyColor(this, ColorPalette.black)
        TextStyles.applyTypography(this, Typography.B16)
        TextStyler.applyDefaultStyle(this)
    }

    val strikeView = StyledTextView(context).apply {
        // OR keeps the paint flags already set and adds strike-through on top.
        paintFlags = (paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        TextStyler.applyColor(this, ColorPalette.brightRed)
        TextStyles.applyTypography(this, Typography.B14)
        TextStyler.applyDefaultStyle(this)
        // GONE keeps this view out of the layout, so it takes no space until it is made visible.
        visibility = View.GONE
    }

    /**
     * The palette colour is resolved against the context to a concrete colour before the selector
     * is built.
     */
    val quantitySelector = ProvinQuantitySelector(
        context, ColorPalette.orange.resolve(context)
    )

    init {
        clipChildren = false
        clipToPadding = false

        // A zero stroke draws no border, leaving only the white fill and the 8dp rounded corners.
        background = ShapeBuilder(context).apply {
            strokeWidth = 0
            cornerRadius(cornerRadius)
            fill(ColorPalette.white)
        }.build()

        // All content goes into a single vertical column, which is added to the card with the
        // card's content layout params.
        addView(LinearLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            orientation = LinearLayout.VERTICAL

            addView(
                rowLayout, LinearLayoutParams.matchParent().apply {
                    Margins.set(this, Dimens.dp(10), Dimens.dp(10), Dimens.dp(10), Dimens.dp(10))
                })

            addView(
                textInput, LinearLayoutParams.matchParent().apply {
                    Margins.set(this, sidePadding, 0, sidePadding, 0)
                })

            // The bottom row has clipping off so children may draw outside it, and it gets side
            // margins of 20dp each.
            addView(LinearLayout(context).apply {
                clipChildren = false
                clipToPadding = false
                orientation = LinearLayout.HORIZONTAL

                // This column and the quantity selector each take a 0.5 weight, so they split the
                // row's width equally.
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_VERTICAL

                    addView(LinearLayouts.createLinearLayout(context, 0).apply {
                        addView(
                            subtitleView,
                            LinearLayoutParams.matchWidth().apply { Margins.set(this, padding, 0, padding, 0) })

                        addView(
                            strikeView, LinearLayoutParams.matchWidth()
                        )
                    }, LinearLayoutParams.matchWidth())

                }, LinearLayoutParams.weighted(0.5f))

                // The selector gets a half-padding margin on each side, which keeps it apart from
                // the price column.
                addView(
                    quantitySelector,
                    LinearLayoutParams.weighted(0.5f).apply { Margins.set(this, padding, 0, padding, 0) }
                )

            }, LinearLayoutParams.matchParent().apply { Margins.set(this, padding, sidePadding, padding, sidePadding) })

        }, CardLayoutParams.ContentParamsFactory.create())
    }
}
