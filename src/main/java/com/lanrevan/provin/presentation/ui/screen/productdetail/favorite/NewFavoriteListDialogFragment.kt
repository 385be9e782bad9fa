/*
 * Bottom sheet for creating a favorite list, with a name field and a confirm button. The field is
 * kept in nameInput for the CreateListClickListener, which receives this fragment. createdList is
 * observed once the view exists, through a CreatedObserver bound to this fragment.
 * onCreatedListener defaults to a no-op, so a caller can show the sheet without handling the new
 * list's id.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import actions.CreateListClickListener

import dimens.Dimens

import base.BaseBottomSheetDialog

import com.lanrevan.provin.presentation.ui.view.ProvinButton

import common.CreatedObserver

import favorites.NewFavoriteListViewModel

import input.InputField

import localization.Strings

import margins.Margins

import org.koin.androidx.viewmodel.ext.android.viewModel

import ui.listeners.LinearParams

class NewFavoriteListDialogFragment(
    val onCreatedListener: (Int) -> Unit = {}
) : BaseBottomSheetDialog() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val viewModel: NewFavoriteListViewModel by viewModel()

    // Null until setupViews builds the field; read it only after the views exist.
    var nameInput: InputField? = null

    override fun setupViews() {
        super.setupViews()

        setTitle(Strings.translate("New List"))
        val layoutRoot = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // apply stores the field, then let adds it with 20dp margins on the left, top and right
        // and none below.
        InputField(requireContext(), Strings.translate("Name List")).apply {
            nameInput = this
        }.let {
            val params = LinearParams.standard()
            Margins.setMargins(params, Dimens.dp(20), Dimens.dp(20), Dimens.dp(20), 0)
            layoutRoot.addView(it, params)
        }

        ProvinButton.Primary(requireContext()).apply {
            text = Strings.confirmLabel()
            setOnClickListener(CreateListClickListener(this@NewFavoriteListDialogFragment))
        }.let {
            val params = LinearParams.standard()
            // The top margin is half of 20dp because the field above has no bottom margin, which
            // leaves a 10dp gap; the button has 20dp below.
            Margins.setMargins(params, Dimens.dp(20), Dimens.dp(20) / 2, Dimens.dp(20), Dimens.dp(20))
            layoutRoot.addView(it, params)
        }

        setContent(
            layoutRoot,
            LinearParams.of(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, which is available only after the view is created.
        viewModel.createdList.e(viewLifecycleOwner, CreatedObserver(this))
    }
}
