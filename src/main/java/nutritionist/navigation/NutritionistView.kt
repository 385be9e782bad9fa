/*
 * Builds a product-list screen for one nutritionist by wrapping the list inherited from
 * ProductListView in a collapsing layout. The init block puts a detail action bar first, then a
 * CoordinatorLayout whose AppBarLayout holds two headers: a large image with label and subtitle
 * inside a CollapsingToolbarLayout, and a compact row with a small image beside the same texts.
 * The inherited viewSwitcherFrame is moved into a FrameLayout that sits under the app bar and
 * scrolls with it. Both headers and the content frame are kept in fields, and an AppBarListener
 * built with this view is registered for the bar's offset changes.
 */
package nutritionist.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.text.TextStyles
import app.views.ViewColors
import com.google.android.material.appbar.AppBarLayout
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.handlers.ImageRequestFactory
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import localization.Strings
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.ActionBar
import app.ui.card.CountBadge
import app.ui.card.CounterTextView
import app.ui.card.RemoteImageView

/**
 * The lint suppression is needed because this view only has a constructor taking many custom
 * arguments, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class NutritionistView(
    context: Context,
    imageUrl: String?,
    subtitle: String?,
    labelText: String?,
    localizationManager: LanguageManager,
    onBackClick: () -> Unit,
    listType: Int,
    country: Country,
    onFilterClick: () -> Unit,
    onSortClick: () -> Unit,
    onItemClick: (Product) -> Unit,
    onFavoriteClick: (Int) -> Int,
    onAddToCartClick: (Int) -> Boolean,
    onShareClick: (Product) -> Unit,
    onRefresh: (Product) -> Unit,
    onLoadMore: () -> Unit,
    onProductChanged: (Product) -> Unit,
    onScrolled: (Int, Boolean) -> Unit
) : ProductListView(
    context,
    listType,
    country,
    onFilterClick,
    onSortClick,
    onItemClick,
    onFavoriteClick,
    onAddToCartClick,
    onShareClick,
    onRefresh,
    true,
    onLoadMore,
    onProductChanged,
    onScrolled
) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val localizationManager: LanguageManager
    val onBackClick: () -> Unit
    var cartButton: CountBadge
    val label: String?
    val collapsingToolbar: CollapsingToolbarLayout
    val collapsedHeader: LinearLayout
    val contentFrame: FrameLayout

    init {
        // Assigned before any views are built because createTitleView reads label; moving this
        // below the header code would leave both title views showing null.
        this.label = labelText
        this.localizationManager = localizationManager
        this.onBackClick = onBackClick
        val dimen100 = Dimens.dp(100)
        val dimen58 = Dimens.dp(58)

        orientation = VERTICAL
        // A View can have only one parent, so the inherited frame is detached here and re-added
        // inside the scrolling frame further down; adding it there without this removal would
        // throw IllegalStateException.
        viewSwitcherFrame.let { removeView(it) }

        val actionBar = ActionBar.DetailActionBar(
            getContext(),
            localizationManager
        )
        actionBar.setTitle(Strings.localized("Nutritionists"))
        cartButton = CountBadge(
            actionBar.getContext(),
            localizationManager
        )
        cartButton.setIcon("cart")
        actionBar.addEndButton(cartButton) { this@NutritionistView.onBackClick() }
        actionBar.setColorBackIcon(ColorPalette.nearBlack)
        // Index 0 puts the action bar ahead of every child already in this vertical LinearLayout,
        // including anything the superclass added.
        addView(
            actionBar,
            0,
            LinearLayoutParams.LayoutParamsFactory.actionBarParams()
        )

        val coordinatorLayout = CoordinatorLayout(context, null)
        val appBarLayout = AppBarLayout(context)
        ViewColors.setBackgroundColor(appBarLayout, ColorPalette.white)

        val collapsingToolbarLayout = CollapsingToolbarLayout(context)
        ViewColors.setBackgroundColor(collapsingToolbarLayout, ColorPalette.white)
        appBarLayout.gravity = 1

        // Expanded header: large image, label and subtitle
        val headerContentLayout = LinearLayout(context)
        headerContentLayout.orientation = LinearLayout.VERTICAL
        headerContentLayout.gravity = 17

        // The first argument is half the image's side as a float: 50dp in pixels here, and 29dp
        // for the compact image below.
        val imageView = RemoteImageView(
            (dimen100 / 2).toFloat(),
            getContext()
        )
        imageView.setScaleType(ImageView.ScaleType.FIT_XY)
        // With no URL no request is made and the image stays blank; the compact header repeats the
        // same request for its smaller image.
        if (imageUrl != null) {
            val request = ImageRequestFactory.createRequest(
                imageView.getContext(),
                "context",
                imageView.getContext()
            )
            request.setResource(imageUrl)
            request.into(imageView)
        }
        headerContentLayout.addView(
            imageView,
            LinearLayoutParams(dimen100, dimen100)
        )

        // Each header gets its own title and subtitle views, since one view cannot sit in two
        // parents.
        val titleTextView = createTitleView()
        headerContentLayout.addView(
            titleTextView,
            LinearLayoutParams.LayoutParamsFactory.itemParams()
        )

        val subtitleTextView = CounterTextView(getContext())
        subtitleTextView.text = subtitle
        headerContentLayout.addView(
            subtitleTextView,
            LinearLayoutParams.LayoutParamsFactory.itemParams()
        )

        collapsingToolbarLayout.addView(
            headerContentLayout,
            CollapsingToolbarLayout.LayoutParams(-1, -2).apply { collapseMode = 2 }
        )
        collapsingToolbar = collapsingToolbarLayout

        appBarLayout.addView(
            collapsingToolbar,
            AppBarLayout.LayoutParams(-1, -2).apply {
                // Leaves 20dp above the large header, while the negative 50dp bottom margin pulls
                // the next app bar child, the compact header, up so that the two overlap.
                Margins.set(this, 0, Dimens.dp(20), 0, Dimens.dp(-50))
                // Only this child of the app bar is given scroll flags; the compact header is
                // added below without any.
                scrollFlags = 3
            }
        )

        // Compact header: small image beside label and subtitle
        val collapsedHeaderLayout = LinearLayout(context)
        collapsedHeaderLayout.orientation = LinearLayout.HORIZONTAL
        collapsedHeaderLayout.gravity = 16

        val smallImageView = RemoteImageView(
            (dimen58 / 2).toFloat(),
            getContext()
        )
        smallImageView.setScaleType(ImageView.ScaleType.FIT_XY)
        if (imageUrl != null) {
            val request = ImageRequestFactory.createRequest(
                smallImageView.getContext(),
                "context",
                smallImageView.getContext()
            )
            request.setResource(imageUrl)
            request.into(smallImageView)
        }
        collapsedHeaderLayout.addView(
            smallImageView,
            LinearLayoutParams(dimen58, dimen58).apply {
                Margins.set(this, Dimens.dp(20))
            }
        )
        ViewColors.setBackgroundColor(collapsedHeaderLayout, ColorPalette.white)

        val textContentLayout = LinearLayout(context)
        textContentLayout.orientation = LinearLayout.VERTICAL
        textContentLayout.gravity = 16

        val collapsedTitleTextView = createTitleView()
        textContentLayout.addView(
            collapsedTitleTextView,
            LinearLayoutParams.LayoutParamsFactory.itemParams()
        )

        val collapsedSubtitleTextView = CounterTextView(getContext())
        collapsedSubtitleTextView.text = subtitle
        textContentLayout.addView(
            collapsedSubtitleTextView,
            LinearLayoutParams.LayoutParamsFactory.itemParams()
        )

        collapsedHeaderLayout.addView(
            textContentLayout,
            LinearLayoutParams.LayoutParamsFactory.itemParams().apply {
                Margins.set(this, 0, Dimens.dp(20), Dimens.dp(20), Dimens.dp(20))
            }
        )
        collapsedHeader = collapsedHeaderLayout

        appBarLayout.addView(
            collapsedHeader,
            AppBarLayout.LayoutParams(-1, -2).apply {
                Margins.set(this, 0, 0, 0, 0)
            }
        )

        coordinatorLayout.addView(
            appBarLayout,
            CoordinatorLayout.LayoutParams(-1, -2)
        )
        // The listener receives this view, so it can reach the public header and toolbar fields
        // whenever the app bar's vertical offset changes.
        appBarLayout.addOnOffsetChangedListener(AppBarListener(this))

        val frameLayout = FrameLayout(getContext())
        frameLayout.id = View.generateViewId()
        frameLayout.addView(viewSwitcherFrame)
        contentFrame = frameLayout

        val layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
        // ScrollingViewBehavior places the content frame below the app bar and lets nested scrolls
        // from inside it move the app bar.
        layoutParams.setBehavior(AppBarLayout.ScrollingViewBehavior())
        coordinatorLayout.addView(contentFrame, layoutParams)

        addView(
            coordinatorLayout,
            LinearLayoutParams.LayoutParamsFactory.contentParams()
        )
    }

    /**
     * Returns a new text view in R12 typography and the secondary text colour, showing label; it
     * is called once per header, so each header owns its own copy.
     */
    fun createTitleView(): CounterTextView {
        val textView = CounterTextView(getContext())
        TextStyles.applyTypography(textView, Typography.R12)
        TextStyler.setTextColor(textView, ColorPalette.secondaryText)
        textView.text = label
        return textView
    }
}
