/*
 * Lays out the add-supplements screen. Inside a `FrameLayout`, a vertical column holds a hint
 * line, a search bar and a product list, and `actionBottomView` sits at the bottom of the same
 * frame. Typing in the search bar runs the adapter's filter. Selecting or deselecting a product
 * updates `selectedCount`, and the button label is rebuilt from that count. The button itself only
 * calls `onAddSupplements`, leaving the dialog to read the selection. An empty state with an
 * optional cached image and the retry action handed in by the dialog complete the screen.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.supplements

import adapters.SupplementSearchAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.DividerDecoration
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import app.ui.state.LinearLayouts
import app.icon.ResourceProvider
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import dimens.dp
import localization.Strings
import ui.text.color
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.search.EditableChangeListener
import ui.search.SearchBar
import java.io.File

@SuppressLint("ViewConstructor")
class AddSupplementsView(
    context: Context,
    onDismiss: () -> Unit,
    private val onAddSupplements: () -> Unit,
    retryAction: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen.DismissableActionScreen(context, onDismiss) {

    private val retry = retryAction

    /**
     * The base screen's retry goes through this override, so it uses the same `retryAction` the
     * dialog supplied.
     */
    override fun getRetryAction() = retry

    /**
     * Assigned inside `init` while the `RecyclerView` is built. The search listener uses it only
     * when text changes, which happens after `init` finishes.
     */
    lateinit var supplementSearchAdapter: SupplementSearchAdapter
    private val horizontalPadding = 20.dp

    /**
     * This gives 10dp for the gap above the list and the hint's right padding. `listBottomMargin`
     * is 80dp.
     */
    private val halfPadding = 20.dp / 2
    private val listBottomMargin = 20.dp * 4
    /**
     * A running count kept from the adapter's callbacks. It goes up by 1 when the callback reports
     * `true` and down by 1 when it reports `false`.
     */
    private var selectedCount = 0

    init {
        actionBar.setTitle(Strings.translate("Add Supplements"))
        button.apply {
            text = "${Strings.prefix()} ${Strings.translate("Items")}"
            setOnClickListener { onAddSupplements() }
        }
        with(emptyView) {
            // The empty state shows no image if the resource can't be loaded
            val file = try {
                // The image is written to a fixed name in `cacheDir`, so each screen overwrites
                // the previous copy. Any `Throwable` from fetching or saving leaves `file` null.
                val resource = ResourceProvider.getInstance().getResource("empty_state_cart", Resource.Type.Image)
                File(context.cacheDir, "empty_state_cart").also { resource.saveTo(it) }
            } catch (e: Throwable) {
                null
            }
            // `retryAction` is passed in, but `showButton` is false, so the empty state shows no
            // button.
            bindState(file, title = Strings.translate("No Items Here"), subtitle = null, buttonText = null, buttonAction = retryAction, showButton = false)
        }
        setContentView(FrameLayout(context).apply {
            addView(
                LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL).apply {
                    addView(
                        StyledTextView(context).apply {
                            text = Strings.translate("Select supplement and get reminded")
                            color = ColorPalette.ashGray
                            setPadding(
                                horizontalPadding,
                                0, halfPadding, 0
                            )
                        },
                        LinearLayoutParams.MATCH_PARENT.create {

                        })
                    addView(SearchBar(context).apply {
                        setHint(Strings.translate("search supps"))
                        editText.addTextChangedListener(EditableChangeListener {
                            supplementSearchAdapter.filter.filter(it)
                        })
                    },
                        LinearLayoutParams.MATCH_PARENT.create {
                            leftMargin = horizontalPadding
                            rightMargin = horizontalPadding
                            topMargin = horizontalPadding
                        })
                    addView(RecyclerView(context, null).apply {
                        addItemDecoration(DividerDecoration(context))
                        setHasFixedSize(true)
                        supplementSearchAdapter = SupplementSearchAdapter {
                            // For example, selecting three products gives "(3)" in the label.
                            // Deselecting all three brings the count back to 0, and the label
                            // returns to its plain form without a number.
                            selectedCount = if (it) selectedCount + 1 else selectedCount - 1
                            if (selectedCount == 0)
                                button.text = "${Strings.prefix()} ${Strings.translate("Items")}"
                            else
                                button.text = "${Strings.prefix()} ($selectedCount) ${Strings.translate("Items")}"
                        }
                        clipToPadding = false
                        layoutManager = LinearLayoutManager(context)
                        adapter = supplementSearchAdapter
                    },
                        LinearLayoutParams.MATCH_PARENT.create {
                            leftMargin = horizontalPadding
                            rightMargin = horizontalPadding
                            topMargin = halfPadding
                            // The 80dp bottom margin keeps the last rows clear of
                            // `actionBottomView`, which is stacked over the bottom of the same
                            // `FrameLayout`.
                            bottomMargin = listBottomMargin
                        }
                    )

                },
                FrameParams.MATCH_PARENT.create { gravity = Gravity.TOP })

            // This is added after the list column, so it is drawn on top of the list where they
            // overlap.
            addView(
                actionBottomView,
                FrameParams.MATCH_PARENT.create {
                    gravity = Gravity.BOTTOM
                })
        })
    }
}
