/*
 * Shows a bottom sheet where the user picks normal shipping with a delivery time slot, or premium
 * shipping, and then reports that choice. Construction fills a grid with the delivery times of the
 * first parcel in `calculate`. It preselects the slot named by the incoming action, or else the
 * first slot. It then builds two priced rows, the slot grid and a premium explanation card. Row
 * and checkbox clicks go through `updateSelection`, while grid clicks write
 * `selectedDeliveryTimes` and `selectedAction` directly. Confirm hands `selectedAction` to the
 * callback and dismisses.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.delivery.SelectableAdapter
import app.model.Calculate
import app.order.view.OrderStyles
import app.recycler.SpacingDecoration
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import app.ui.card.TintedView
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import java.text.DecimalFormat
import kotlinx.parcelize.Parcelize
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings.confirmLabel
import localization.localized
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import dimens.Dimens

/**
 * `spanCount` is only used to work out the grid's column count through `OrderStyles`, and `action`
 * is the choice shown when the sheet opens.
 */
class ChooseShippingDialog(
    context: Context,
    spanCount: Int,
    val country: Country?,
    private val calculate: Calculate,
    val action: Action,
    private val onActionSelected: ((Action) -> Unit)?,
) : BaseBottomSheetDialog(context, true) {
    /**
     * Holds zero or one slot. It stays empty if no slot could be preselected, and each grid pick
     * replaces it with a single-element list.
     */
    var selectedDeliveryTimes: List<Order.Parcel.DeliveryTime> = emptyList()
    /**
     * This is the value delivered on confirm. It starts as the constructor's `action` and is
     * overwritten by `updateSelection` and by grid picks.
     */
    var selectedAction: Action = action

    private val timeSlotList: RecyclerView

    private val premiumButton = TintedCheckBox(context).also {
        it.text = "Premium".localized()

        TextStyles.applyTypography(it, Typography.M14)

        it.setOnClickListener {
            updateSelection(Action.Premium)
        }
    }

    /**
     * The click rebuilds `Normal` from `selectedDeliveryTimes`, so going back from premium
     * restores the slot picked earlier instead of clearing it.
     */
    private val normalButton = TintedCheckBox(context).also {
        it.text = "Normal".localized()
        TextStyles.applyTypography(it, Typography.M14)

        it.setOnClickListener {
            updateSelection(Action.Normal(selectedDeliveryTimes))
        }
    }

    override val isExpandOnShow = true

    private val confirmButton: ProvinButton.RoundedButton

    init {
        timeSlotList =
            RecyclerView(context).also {
                val background =
                    ShapeBuilder(context).apply {
                        cornerRadius = Dimens.dp(8)
                        strokeWidth = Dimens.dp(1)
                        fillColor = ColorPalette.mistGray
                        strokeColor = ColorPalette.fogGray
                    }
                it.background = background.build()

                // The listener casts each row to `DeliveryTime`, so the adapter must only hold
                // those. It bypasses `updateSelection`, because the grid is visible, and so
                // clickable, only while `Normal` is already checked.
                val adapter =
                    SelectableAdapter(
                        0,
                        listener = { row ->
                            val value = row as Order.Parcel.DeliveryTime
                            val parcel =
                                listOf(
                                    value,
                                )

                            selectedDeliveryTimes = listOf(value)
                            selectedAction = Action.Normal(selectedDeliveryTime = parcel)
                        },
                    )

                // Only the first parcel's times are used. `first()` throws if `parcels` is empty.
                // If `deliveryTimes` is null, the grid stays empty and no slot is preselected.
                val deliveryTimes = calculate.parcels.first().deliveryTimes
                if (deliveryTimes != null) {
                    // Mark the previously chosen delivery time as selected, or the first one when none was chosen
                    if (action is Action.Normal) {
                        if (action.selectedDeliveryTime.isNotEmpty()) {
                            // Matching is by `id` against the first slot of the prior action. For
                            // example, a prior slot with id 7 marks the list item with id 7. If no
                            // id matches, nothing is marked and `selectedDeliveryTimes` stays
                            // empty, so confirming `Normal` would send an empty list. The
                            // `selected` flag is set on the objects held by `calculate` itself.
                            deliveryTimes.firstOrNull { it.id == action.selectedDeliveryTime.first().id }?.let {
                                it.selected = true
                                selectedDeliveryTimes = listOf(it)
                            }
                        } else {
                            // A non-null but empty list would throw here and at the premium branch
                            // below, because `first()` needs at least one element.
                            deliveryTimes.first().selected = true
                            selectedDeliveryTimes = listOf(deliveryTimes.first())
                        }
                    } else {
                        deliveryTimes.first().selected = true
                        selectedDeliveryTimes = listOf(deliveryTimes.first())
                    }

                    adapter.setItems(deliveryTimes)
                }

                // The column count comes from `computeDimension` applied to the caller's
                // `spanCount`, not from `spanCount` directly.
                it.layoutManager = GridLayoutManager(context, OrderStyles.buttonStyle.computeDimension(spanCount).spanCount)
                it.clipToPadding = false
                it.clipChildren = false
                // The grid starts hidden. The `updateSelection` call at the end of `init` shows it
                // when the initial action is `Normal`.
                it.visibility = View.GONE
                it.addItemDecoration(
                    SpacingDecoration(Dimens.dp(20)),
                )
                it.adapter = adapter
            }

        toolbar.setTypographyTitle(Typography.B18)
        setDialogTitle("Shipping".localized())

        val rootScrollView = ScrollView(context)
        val rootLayout = LinearLayout(context)
        rootLayout.setPadding(Dimens.dp(20), 0, Dimens.dp(20), Dimens.dp(20))
        rootLayout.orientation = LinearLayout.VERTICAL

        val radioGroup = RadioGroup(context)
        val radioGroupBackground =
            ShapeBuilder(context).apply {
                cornerRadius = Dimens.dp(8)
                strokeWidth = Dimens.dp(1)
                strokeColor = ColorPalette.fogGray
            }

        radioGroup.setPadding(Dimens.dp(16), 0, Dimens.dp(16), Dimens.dp(16))
        radioGroup.background = radioGroupBackground.build()

        radioGroup.addView(
            LinearLayout(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                addView(
                    normalButton,
                    LinearLayoutParams.leading(),
                )
                addView(
                    StyledTextView(context).apply {
                        // A price of exactly `0f` shows the localized free label. Any other value
                        // is prefixed with the country's currency and formatted with at least one
                        // integer digit and three decimals; for example, 2.5 becomes "2.500" and
                        // 0.25 becomes "0.250".
                        val currency =
                            if (calculate.parcels
                                    .first()
                                    .normalShipping == 0f
                            ) {
                                " \uD83C\uDF89 Free".localized()
                            } else {
                                "${country?.currency} ${calculate.parcels.first().normalShipping?.let {
                                    DecimalFormat(
                                        "#0.000",
                                    ).format(it)
                                }}"
                            }
                        text = currency

                        TextStyles.applyTypography(this, Typography.B12)
                    },
                    LinearLayoutParams.trailing(),
                )

                // The whole row reacts like the checkbox, so tapping the price text also selects
                // normal shipping.
                setOnClickListener {
                    updateSelection(Action.Normal(selectedDeliveryTimes))
                }
            },
            LinearLayoutParams.block(),
        )

        // The slot grid sits right under the normal row, so it appears and disappears directly
        // below the option it belongs to.
        radioGroup.addView(
            timeSlotList,
            LinearLayoutParams
                .block()
                .apply {
                    Margins.set(this, 0, 0, 0, Dimens.dp(12))
                },
        )
        radioGroup.addView(
            TintedView(context),
            LinearLayoutParams.divider(),
        )

        radioGroup.addView(
            LinearLayout(context).apply {
                setOrientation(LinearLayout.HORIZONTAL)
                addView(
                    premiumButton,
                    LinearLayoutParams.leading(),
                )
                addView(
                    StyledTextView(context).apply {
                        // Uses the same formatting rule as the normal row, applied to
                        // `premiumShipping`.
                        val currency =
                            if (calculate.parcels
                                    .first()
                                    .premiumShipping == 0f
                            ) {
                                " \uD83C\uDF89 Free".localized()
                            } else {
                                "${country?.currency} ${calculate.parcels.first().premiumShipping?.let {
                                    DecimalFormat(
                                        "#0.000",
                                    ).format(it)
                                }}"
                            }
                        text = currency
                        TextStyles.applyTypography(this, Typography.B12)
                    },
                    LinearLayoutParams.trailing(),
                )

                // Tapping anywhere on the premium row selects premium, which also hides the slot
                // grid.
                setOnClickListener {
                    updateSelection(Action.Premium)
                }
            },
            LinearLayoutParams.block(),
        )

        // This card is static text and is never changed by selection.
        radioGroup.addView(
            LinearLayout(context).apply {
                setOrientation(LinearLayout.VERTICAL)
                setPadding(Dimens.dp(12), Dimens.dp(12), Dimens.dp(12), Dimens.dp(12))
                background =
                    ShapeBuilder(context)
                        .apply {
                            cornerRadius = Dimens.dp(8)
                            strokeWidth = Dimens.dp(1)
                            fillColor = ColorPalette.mistGray
                            strokeColor = ColorPalette.fogGray
                        }.build()

                addView(
                    StyledTextView(context).apply {
                        text = "Premium Delivery".localized()

                        TextStyles.applyTypography(this, Typography.M14)
                    },
                    LinearLayoutParams.block(),
                )
                addView(
                    StyledTextView(context).apply {
                        text = "With premium delivery we send you order as soon as possible.".localized()

                        TextStyles.applyTypography(this, Typography.R12)
                    },
                    LinearLayoutParams.block(),
                )
            },
            LinearLayoutParams.block(),
        )
        rootLayout.addView(radioGroup, LinearLayoutParams.block())

        // `confirmButton` must be assigned before the final `updateSelection` call, because that
        // method writes `isEnabled` on it.
        confirmButton =
            ProvinButton.RoundedButton(this.context).apply {
                text = confirmLabel()

                // With a null callback, confirm only dismisses the sheet.
                setOnClickListener {
                    onActionSelected?.invoke(selectedAction)
                    dismiss()
                }
            }
        rootLayout.addView(
            confirmButton,
            LinearLayoutParams.block().apply {
                Margins.set(this, 0, Dimens.dp(16), 0, 0)
            },
        )
        rootScrollView.addView(rootLayout, ScrollLayoutParams.content())

        setupView(rootScrollView, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Syncs the checkboxes, grid visibility and `selectedAction` with the initial action. It
        // runs last so that `timeSlotList` and `confirmButton` already exist.
        updateSelection(action)
    }

    /**
     * Sets both checkboxes from the action's type, so exactly one is checked. It enables confirm
     * on every call and never changes `selectedDeliveryTimes`.
     */
    private fun updateSelection(action: Action) {
        confirmButton.isEnabled = true

        timeSlotList.visibility = if (action is Action.Normal) View.VISIBLE else View.GONE

        premiumButton.isChecked = action is Action.Premium
        normalButton.isChecked = action is Action.Normal

        selectedAction = action
    }

    /**
     * Making `Action` `Parcelable` lets it be stored in a `Bundle`. `Normal` carries the chosen
     * slots, which may be empty, and `Premium` carries no data.
     */
    sealed class Action : Parcelable {
        @Parcelize
        data class Normal(
            val selectedDeliveryTime: List<Order.Parcel.DeliveryTime>,
        ) : Action()

        @Parcelize
        object Premium : Action()
    }
}
