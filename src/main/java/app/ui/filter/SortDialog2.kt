/*
 * Sort page built on a base page with a back button. The cancel callback goes to the base class
 * and the retry action overrides the base property. Init sets the action bar title to a centered,
 * translated "Sort by" in B18, then installs a RadioGroup as the content.
 */
package app.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RadioGroup

import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.presentation.ui.view.Typography

import dimens.toDp

import localization.translate

import widget.Screen

@SuppressLint("ViewConstructor")
class SortDialog2(
    context: Context,
    val onCancel: () -> Unit,
    val onSortSelected: (sort: FilterAndSort.Sort) -> Unit,
    override val retryAction: () -> Unit
) : Screen.Page.CanPressNextScreen(context, onCancel, backButton = true) {
    val margin = 20.toDp / 2

    val padding = 20.toDp
    val radioGroup: RadioGroup

    init {
        actionBar.title = "Sort by".translate()
        actionBar.centerTitle()
        actionBar.typographyTitle = Typography.B18
        // radioGroup must be assigned in init before it is set as the content view.
        radioGroup = RadioGroup(context)
        setContentView(radioGroup)
    }
}
