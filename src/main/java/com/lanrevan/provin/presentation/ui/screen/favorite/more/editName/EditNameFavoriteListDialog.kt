/*
 * Shows a dialog for renaming a favorite list, with a text input prefilled with the current name
 * above a confirm button. The view model is created through Koin with listId as its parameter.
 * buildLayout assembles the views, and onViewCreated then attaches a ListNameObserver holding this
 * dialog to the view model's listName. The confirm button delegates its clicks to a
 * ButtonClickListener built with this dialog.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.more.editName

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dimens.Dimens
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import localization.Strings as LocalizedStrings
import dialog.BaseDialog
import editname.EditNameFavoriteListViewModel
import margins.Margins
import extensions.R
import observer.ListNameObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.listeners.LayoutParamsFactory3
import ui.ButtonClickListener
import views.TextInput

class EditNameFavoriteListDialog(
    private val listId: Int,
    private val name: String,
    private val onChangeListName: (String) -> Unit,
) : BaseDialog() {

    /**
     * Created lazily by Koin on first access, with listId as its parameter.
     */
    private val viewModel: EditNameFavoriteListViewModel by viewModel {
        R.style.viewModelParameters(
            listId
        )
    }

    /**
     * Assigned in buildLayout, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameInput: TextInput

    override fun buildLayout() {
        super.buildLayout()

        setTitle(LocalizedStrings.translate("Edit name"))

        val scaffold = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        nameInput = TextInput(
            requireContext(),
            LocalizedStrings.translate("Name List")
        )
        // Prefilled with the name passed in, so confirming without any edit submits the same name.
        nameInput.setText(name)

        scaffold.addView(nameInput,
            LayoutParamsFactory3.rowParams().apply {
                Margins.set(this, Dimens.dp(20), Dimens.dp(20), Dimens.dp(20), 0)
            }
        )

        scaffold.addView(ProvinButton.Primary(requireContext()).apply {
            text = LocalizedStrings.confirmText()
            setOnClickListener(ButtonClickListener(this@EditNameFavoriteListDialog))
        }, LayoutParamsFactory3.rowParams().apply {
            // The top margin is half of the 20dp side margins. Because the input above has no
            // bottom margin, the gap between input and button is that half, about 10dp.
            Margins.set(this, Dimens.dp(20), Dimens.dp(20) / 2, Dimens.dp(20), Dimens.dp(20))
        })

        setContent(
            scaffold,
            LayoutParamsFactory3.params(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so observation follows the dialog's view lifecycle rather
        // than the dialog object's.
        viewModel.listName.e(viewLifecycleOwner, ListNameObserver(this))
    }
}
