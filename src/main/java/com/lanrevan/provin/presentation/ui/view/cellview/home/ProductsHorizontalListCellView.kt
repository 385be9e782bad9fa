/*
 * Binds a home section of products into a horizontal list, optionally styled by a smart
 * suggestion. With a suggestion, its colour tints the suggestion card and the list, the card's
 * rounded corners follow layout direction, and an image resource is copied into the cache dir
 * before loading; without one, that styling is cleared. Each bind then sets the header, copies
 * non-null willNotify values onto the default SKUs, and installs a new ProductAdapter.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import app.catalog.ProductAdapter
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import app.icon.ResourceProvider
import java.io.File
import app.language2.LanguageManager
import app.model.Home
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.recycler.EdgeSpacingDecoration
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.suggestion.SuggestionSection
import app.ui.image.load
import ui.util.ThemeColor
import dimens.dp

@SuppressLint("ViewConstructor")
class ProductsHorizontalListCellView(
    context: Context,
    localizationManager: LanguageManager,
    private val getProductInCartCount: (Int) -> Int,
    private val getNotifyStatus: (Int) -> Boolean,
    private val onProductClickListener: (Product, Home.Section.Header?) -> Unit,
    private val onIteratedListener: (Product, Home.Section.Header?) -> Unit,
    private val onDeterioratedListener: (Product, Home.Section.Header?) -> Unit,
    private val onMaxQuantityShowSelector: () -> Unit,
    private val onFavoriteClickListener: (Product) -> Unit,
    private val onNotifyMeClickListener: (Int, Boolean) -> Unit,
    private val country: Country?
) : SuggestionSection<Home.Section.Products>(context), KoinComponent {

    /**
     * The constructor's localizationManager parameter is not stored; init and bindData use this
     * Koin-injected instance.
     */
    private val localizationManager: LanguageManager by inject()

    init {
        recyclerView.addItemDecoration(EdgeSpacingDecoration(localizationManager, 20.dp / 2))
    }

    fun bindData(section: Home.Section.Products, onMoreClick: () -> Unit) {
        val header = section.header
        val products = section.list
        val smartSuggestion = section.smartSuggestion

        if (smartSuggestion != null) {
            // Must be a colour string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            val primaryColor = smartSuggestion.backgroundColor
            // Suggestion colour at 20% opacity, used as the section background
            val color = ThemeColor(Color.parseColor(primaryColor), Color.parseColor(primaryColor)).withAlpha(51)

            // Both views hide when the list is empty, so a suggestion with no products shows
            // nothing.
            suggestionView.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
            recyclerView.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE

            // The two branches place the 8.dp radii in mirrored positions, so the rounded edge
            // switches sides between RTL and LTR.
            if (localizationManager.isRtl()) {
                suggestionView.background = ShapeBuilder(context).apply {
                    setFillColor(color)
                    setCornerRadii(
                        0, 8.dp, 8.dp, 0
                    )
                }.build()
            } else {
                suggestionView.background = ShapeBuilder(context).apply {
                    setFillColor(color)
                    setCornerRadii(
                        8.dp, 0, 0, 8.dp
                    )
                }.build()
            }
            // resolve turns the ThemeColor into a colour int, giving the list the same tint as the
            // card.
            recyclerView.setBackgroundColor(color.resolve(context))

            suggestionView.run {
                labelView.setTextColor(Color.parseColor(primaryColor))
                header?.title?.let { titleView.text = it }
                val imageResourceName = smartSuggestion.name ?: ""
                // Copy the image resource into the cache dir; a failure leaves the image unset
                runCatching {
                    val cacheDir = context.cacheDir.canonicalFile
                    val target = File(cacheDir, imageResourceName).canonicalFile
                    // Rejects names that canonicalise outside the cache dir, for example "../x";
                    // runCatching catches the failure and the image is not loaded.
                    require(target == cacheDir || target.path.startsWith(cacheDir.path + File.separator))
                    val resource = ResourceProvider.getInstance()
                        .getResource(imageResourceName, Resource.Type.Image)
                    // also returns the target File, which becomes the runCatching result handed to
                    // image.load.
                    target.also { resource.writeTo(it) }
                }.getOrNull()?.let {
                    image.load(it)
                }
            }
            // Tapping the suggestion card runs the same onMoreClick that is passed to the header.
            suggestionView.setOnClickListener {
                onMoreClick()
            }
        } else {
            // Resets the background and visibility that an earlier bind with a suggestion may have
            // set, so the plain list shows without tint.
            suggestionView.background = null
            recyclerView.background = null
            suggestionView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

        bindHeader(header, smartSuggestion, onMoreClick, false)

        products.forEach {
            // Only a non-null willNotify overwrites notifyMeSelected; a null leaves the existing
            // selection.
            it.defaultSku.willNotify?.let { notifyMe ->
                it.defaultSku.notifyMeSelected = notifyMe
            }
        }

        // A new adapter is built on every bind; the three wrapped lambdas add this section's
        // header, and the other callbacks pass through unchanged.
        ProductAdapter(
            country,
            getProductInCartCount,
            getNotifyStatus,
            { onProductClickListener(it, header) },
            { onIteratedListener(it, header) },
            { onDeterioratedListener(it, header) },
            onMaxQuantityShowSelector,
            onFavoriteClickListener,
            onNotifyMeClickListener
        ).apply {
            setItems(products)
        }.let {
            recyclerView.adapter = it
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
