/*
 * Builds the address list screen on top of SwipeListScreen: a grid of address cards in the
 * inherited recycler view, an empty-state panel with an add button, and a header row with a
 * default label and a "New Address" link. The constructor callbacks are routed this way: item
 * click and edit go to the adapter, add goes to both the empty-state button and the header link,
 * and retry goes to the base screen. The overridden state hooks first call super and then show the
 * header container for content and empty states, hiding it for loading and errors.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.addresses

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import app.icon.ResourceProvider
import app.language2.LanguageManager
import app.order.view.OrderStyles
import app.recycler.SpacingDecoration
import app.theme.colors.ColorPalette
import app.ui.address.AddressListAdapter
import app.ui.card.StyledTextView
import app.ui.card.ContentScreen.StateScreen.ListStateScreen.SwipeListScreen
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import java.io.File
import localization.Strings
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams
import dimens.Dimens

/**
 * The view is only created from code with extra constructor parameters, so the lint check that
 * asks for the standard View constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class AddressesView(
    context: Context,
    localizationManager: LanguageManager,
    screenWidth: Int,
    private val onAddClick: () -> Unit,
    private val onItemClick: (Address) -> Unit,
    private val onItemEdit: (Address) -> Unit,
    private val onRetryClick: () -> Unit
) : SwipeListScreen(context, localizationManager) {
    /**
     * Assigned inside the also block of init to the horizontal row of the header, so reading it
     * before construction finishes would throw.
     */
    lateinit var header: LinearLayout
    /**
     * 20 dp in pixels, passed to Margins.set for the header's layout params.
     */
    private val headerSpacing = Dimens.dpToPx(20)

    /**
     * The base screen's retry action is the constructor's onRetryClick, passed on unchanged.
     */
    override fun getRetryAction(): () -> Unit = onRetryClick

    internal lateinit var adapter: AddressListAdapter
    /**
     * Assigned once in init and created as GONE, so it only appears after onShowContent or
     * onEmpty.
     */
    private val contentLayout: LinearLayout

    init {
        orientation = android.widget.LinearLayout.VERTICAL
        actionBar.setTitle(Strings.localize("Addresses"))

        // The column count and spacing both come from screenWidth, so the decoration, the padding
        // and the grid below stay consistent.
        val gridSpec = OrderStyles.bodyStyle.computeDimension(screenWidth)
        val spacing = gridSpec.spacing

        recyclerView.addItemDecoration(SpacingDecoration(spacing))
        // Half the spacing is used on start and end, with no vertical padding; clipToPadding false
        // lets items draw into that padding while scrolling.
        recyclerView.setPaddingRelative(spacing / 2, 0, spacing / 2, 0)
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        // Item click and edit go to the screen's callbacks, and the third callback is a no-op
        // here.
        adapter = AddressListAdapter(onItemClick, onItemEdit, { }, false)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, gridSpec.cols)

        // The empty view's context supplies the cache directory used below.
        val emptyContext = emptyView.context
        val imageType = Resource.Type.Image
        // Copies the bundled image into the cache; no image is shown when it can't be loaded
        val emptyStateIcon: File? = try {
            // The image is looked up by name as an image resource and written to a cache file of
            // the same name each time the view is built.
            val resource = ResourceProvider.getInstance().getResource("empty_state_address", imageType)
            val file = File(emptyContext.cacheDir, "empty_state_address")
            resource.writeTo(file)
            file
        } catch (e: ResourceTypeCheckingException) {
            null
        } catch (e: Throwable) {
            null
        }
        // The empty-state button uses the same onAddClick as the header's "New Address" link.
        emptyView.bindState(
            image = emptyStateIcon,
            title = Strings.localize("There Is No Address"),
            subtitle = Strings.localize(" Please Add Address To Continue Shopping"),
            buttonText = Strings.localize("Add Address"),
            buttonAction = onAddClick,
            showButton = true,
        )
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE

            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL

                // عنوان (Default)
                addView(
                    StyledTextView(context).apply {
                        text = Strings.defaultText()
                        TextStyles.applyTypography(this, Typography.B18)
                    },
                    LinearLayoutParams.LayoutParamsFactory.gravityParams().apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    })

                // The icon and the label share this inner layout, so a tap on either of them runs
                // onAddClick through the listener set below.
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    addView(
                        IconView(context).apply {
                            setColor(ColorPalette.orange)
                            setIcon("g_plus-outline")
                        },
                        LinearLayoutParams(Dimens.dpToPx(20), Dimens.dpToPx(20)).apply {
                            gravity = Gravity.CENTER
                        })
                    addView(
                        StyledTextView(context).apply {
                            text = Strings.localize("New Address")
                            TextStyler.applyTextColor(this, ColorPalette.orange)
                            TextStyles.applyTypography(this, Typography.M14)
                        },
                        LinearLayoutParams.LayoutParamsFactory.wrapParams())
                }.also { innerLayout ->
                    innerLayout.setOnClickListener { onAddClick() }
                    addView(innerLayout, LinearLayoutParams.LayoutParamsFactory.wrapParams())
                }
            }.also { row ->
                header = row
                addView(header, LinearLayoutParams.LayoutParamsFactory.fillParams().apply {
                    Margins.set(this, headerSpacing)
                })
            }
        }
        // Index 1 puts the container right after the first child the base class already added;
        // without that child, addView would throw IndexOutOfBoundsException.
        addView(contentLayout, 1, LinearLayoutParams.LayoutParamsFactory.fillParams())
    }

    override fun onShowContent() {
        super.onShowContent()
        contentLayout.visibility = View.VISIBLE
    }

    override fun onNetworkError() {
        super.onNetworkError()
        contentLayout.visibility = View.GONE
    }

    override fun onError(message: String) {
        super.onError(message)
        contentLayout.visibility = View.GONE
    }

    override fun onShowLoading() {
        super.onShowLoading()
        contentLayout.visibility = View.GONE
    }

    /**
     * The header stays visible in the empty state, so the "New Address" link shows alongside the
     * empty panel.
     */
    override fun onEmpty() {
        super.onEmpty()
        contentLayout.visibility = View.VISIBLE
    }
}
