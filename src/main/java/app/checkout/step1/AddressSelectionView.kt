/*
 * Builds the delivery step of checkout as a list screen with a step indicator, a header row with a
 * New Address link, a grid of addresses and a bottom card holding a Continue button. The
 * constructor callbacks for select, edit and remove are handed to the list adapter, and both the
 * empty-state button and the New Address row call onAddAddress. The screen starts out loading with
 * its empty view hidden; showing content or the empty view is left to the inherited StateScreen
 * methods.
 */
package app.checkout.step1

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.icon.ResourceProvider
import app.order.view.OrderStyles
import app.recycler.SpacingDecoration
import app.theme.colors.ColorPalette
import app.language2.LanguageManager
import app.ui.address.AddressListAdapter
import app.ui.card.CardLayout
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import app.ui.state.LinearLayouts
import dimens.Dimens
import localization.Strings
import app.ui.text.TextStyler
import app.views.ViewColors

import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import java.io.File
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class AddressSelectionView(
	context: Context,

	private val gridType: Int,
	private val localizationManager: LanguageManager,
	val onAddAddress: () -> Unit,
	private val onAddressSelect: (Address) -> Unit,
	private val onAddressEdit: (Address) -> Unit,
	private val onAddressRemove: (Address) -> Unit,
	val onContinue: () -> Unit,
	private val retryAction: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen(context,localizationManager) {
	/**
	 * Assigned once in init; the bottom card's layout callback reads it later to set the list's
	 * bottom padding.
	 */
	private val recyclerView: RecyclerView

	/**
	 * Set in init to the adapter wired to the constructor callbacks; it is internal and nullable
	 * so other code in the module can reach it.
	 */
	internal var  addressAdapter : AddressListAdapter ?= null

	init {
		ViewColors.setBackgroundColor(this, ColorPalette.ghostWhite)
		orientation = LinearLayout.VERTICAL
		actionBar.setTitle(Strings.localize("Checkout"))

		emptyView.apply {
			isVisible = false
			bindState(
				image = try {
					// If the image can't be loaded or saved to the cache, the empty view is bound
					// with no image instead of construction failing.
					val resource = ResourceProvider.getInstance().getResource("empty_state_address", Resource.Type.Image)
					File(this.context.cacheDir, "empty_state_address").also { resource.saveTo(it) }
				} catch (e: Throwable) {
					null
				},
				title = Strings.localize("There Is No Address"),
				subtitle = Strings.localize(" Please Add Address To Continue Shopping"),
				buttonText = Strings.localize("Add Address"),
				buttonAction = onAddAddress,
				showButton = true,
			)
		}

		// The screen starts out showing its loading state.
		showLoading(true)
		// Inserted at child index 1 rather than appended, which needs the base screen to hold at
		// least one child already.
		addView(
			LinearLayout(context).apply {
				orientation = LinearLayout.VERTICAL
				addView(
					StepView(
						c = context,
						localizationManager = localizationManager,
					).apply { this.setStep(StepView.StepType.STEP_DELIVERY) },
					LinearLayoutParams.matchWidth()
				)
				addView(
					LinearLayout(context).apply {
						setPadding(0, Dimens.dp(20), 0, 0)
						orientation = LinearLayout.HORIZONTAL
						gravity = Gravity.CENTER_HORIZONTAL
						// The title is weighted, so it takes the row's leftover width and pushes
						// the New Address link to the end.
						addView(
							StyledTextView(context).apply {
								text = Strings.headerText()
								TextStyles.applyTypography(this, Typography.B18)

							},
							LinearLayoutParams.weighted().apply {
								gravity = Gravity.CENTER_HORIZONTAL
							}
						)
						// Add New Address Button
						addView(
							LinearLayout(context).apply {
								orientation = LinearLayout.HORIZONTAL
								addView(
									IconView(context).apply {
										setColor(ColorPalette.orange)
										setIcon("g_plus-outline")
									},
									Dimens.dp(20).let { size -> LinearLayoutParams(size, size) }.apply {
										gravity = Gravity.CENTER
									}
								)
								addView(
									StyledTextView(context).apply {
										text = Strings.localize("New Address")
										TextStyler.applyTextColor(this, ColorPalette.orange)
										TextStyles.applyTypography(this, Typography.M14)
									},
									LinearLayoutParams.wrapContent()
								)
								// The whole row, icon and label together, is the click target.
								setOnClickListener { onAddAddress() }
							},
							LinearLayoutParams.wrapContent()
						)
					},
					LinearLayoutParams.matchWidth().apply {
						Dimens.dp(20).also { margin ->
							Margins.set(this, margin, 0, margin, margin)
						}
					}
				)
			},
			1,
			LinearLayoutParams.matchWidth()
		)
		// Address List
		// Instantiate RecyclerView variable
		recyclerView = RecyclerView(context).apply {
			// Spacing and column count both come from the grid type, so the decoration, the
			// padding and the span count stay in step.
			val metrics = OrderStyles.bodyStyle.computeDimension(gridType)
			addItemDecoration(SpacingDecoration(metrics.spacing))
			// Half the spacing on each side; for example, a spacing of 16px gives 8px of start and
			// end padding.
			setPaddingRelative(
				(metrics.spacing / 2), 0,
				(metrics.spacing / 2), 0
			)
			// With clipping off, items scroll through the bottom padding that is later reserved
			// under the button card.
			clipToPadding = false
			clipChildren = false
			addressAdapter = AddressListAdapter(
				onItemSelectedClickListener = onAddressSelect,
				onEditClickListener = onAddressEdit,
				onRemoveClickListener = onAddressRemove,
				selectable = true
			)
			adapter = addressAdapter
			layoutManager =
				GridLayoutManager(this.context, metrics.spanCount)
		}
		setContentView(
			FrameLayout(context).apply {
				addView(
					LinearLayouts.createLinearLayout(context, 1).apply {
						addView(
							recyclerView,
							LinearLayoutParams.matchParent()
						)
					},
					LinearLayoutParams.matchParent()
				)
				// Added after the list in the FrameLayout, so it draws over the list, pinned to
				// the bottom; doOnLayout runs once, at the first layout.
				addView(
					ContinueButtonView().apply {
						// Keep the list's last items clear of the bottom button
						doOnLayout { view ->
							recyclerView.setPaddingRelative(
								recyclerView.paddingStart,
								recyclerView.paddingTop,
								recyclerView.paddingEnd,
								view.height
							)
						}
					},
					FrameParams.matchWidth().apply {
						this.gravity = Gravity.BOTTOM
					}
				)
			}
		)

	}

	/**
	 * An inner class, so it is built on the enclosing screen's context and can refer to that
	 * screen.
	 */
	inner class ContinueButtonView : CardLayout(this@AddressSelectionView.context) {
		init {
			// A clickable card takes in touches on its own area, so they don't reach the list
			// items beneath it.
			isClickable = true

			addView(
				ProvinButton.RoundedButton(context)
				.apply {
					text = Strings.localize("Continue")
					setOnClickListener(RetryClickListener(this@AddressSelectionView))
				},
				LinearLayoutParams.matchWidth()
			)
		}
	}

	/**
	 * Passes the constructor's retryAction to the base screen through this override.
	 */
	override fun getRetryAction() = retryAction
}
