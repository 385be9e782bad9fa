/*
 * Shows a bottom-sheet picker of areas in one of two modes. With no "arg_area" argument it
 * observes AreaViewModel.areas from the parent fragment; with one, it lists that area's items as
 * sub-areas. Choosing an area that has items opens a nested AreaDialog as a child, whose choice is
 * forwarded to this dialog's callbacks before this dialog dismisses. Callers set the public
 * callbacks and initial values before showing it.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.core.os.bundleOf
import app.areas.AreaAdapter
import app.settings.row2.LocalizedSelectRow
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.presentation.ui.common.dialog.SearchBottomSheetDialog
import java.util.Locale
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.android.ext.android.inject
import app.language2.LanguageManager

class AreaDialog : SearchBottomSheetDialog<Area, LocalizedSelectRow<Area>>() {

    /**
     * This is set only from arguments in onCreate, and a non-null value switches onViewCreated
     * into sub-area mode.
     */
    private var selectedArea: Area? = null
    /**
     * Sub-area mode dereferences this with !!, so it must be set before that dialog's view is
     * created.
     */
    var onAreaSelected: ((Area) -> Unit)? = null
    /**
     * Receives the chosen sub-area's parentId, or -1 when there is none, and its name.
     */
    var onAreaSelectedWithId: ((Int, String) -> Unit)? = null
    /**
     * In root mode, the area with this id is marked selected.
     */
    var initialAreaId: Int? = null
    /**
     * In sub-area mode this marks the selected item; when read from arguments, getInt gives 0 for
     * a missing key.
     */
    var subAreaId: Int? = null
    var initialQuery: String? = null
    private val languageManager = inject<LanguageManager>()

    // Shared with the parent fragment
    private val viewModel: AreaViewModel by lazy {
        // The view model is resolved lazily, so only root mode touches it; requireParentFragment
        // throws if the dialog is not hosted by a fragment.
        requireParentFragment().getViewModel<AreaViewModel>()
    }

    override fun setupContent() {
        super.setupContent()
        val title = Strings.localize("Choose Area")
        setTitle(selectedArea?.let { area -> "$title : ${area.name}" } ?: title)
        searchEditText.setIconSearch("locationSearch")
        setHint2(Strings.localize("Search your aria"))
        // On API 30+ the display's real metrics are used, and older versions read the default
        // display of the activity's window manager.
        val heightPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.heightPixels
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
        }
        // With a height of 2400 px, for example, the minimum height is (2400 × 0.7).toInt() = 1680
        // px.
        rootView.minimumHeight = (heightPixels * 0.7).toInt()
        // Search starts hidden, and only sub-area mode shows it again once its list is bound.
        searchEditText.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The property is copied into a local val so it can be smart-cast.
        val aria = selectedArea
        if (aria != null) {
            // When the area has null items, no adapter is bound and search stays hidden.
            aria.items?.let { ariaItem ->
                ariaItem.forEach { area ->
                    area.selected = area.id == subAreaId
                }
                // Sub-area adapter: it has no initial query, and every tap goes straight to
                // onAreaSelected.
                val adapter = AreaAdapter(languageManager.value, null, onAreaSelected!!, true)
                adapter.setItems(ariaItem)
                setSearchAdapter(adapter)
                list = ariaItem
                searchEditText.visibility = View.VISIBLE
            }
        } else {
            // The observer is tied to the view lifecycle, and each emission re-flags selection and
            // builds a new adapter.
            viewModel.areas.observe(viewLifecycleOwner) { item ->

                item.forEach { area ->
                    area.selected = (area.id == initialAreaId)
                }
                val adapter = AreaAdapter(
                    languageManager.value,
                    initialQuery,
                    { area ->
                        if (area.hasItems) {
                            // The nested dialog receives this dialog's subAreaId, or -1 when it is
                            // null, as its preselected item.
                            val parentAreaId = subAreaId ?: -1
                            AreaDialog().apply {
                                arguments = bundleOf(
                                    "arg_area" to area,
                                    "arg_sub_aria_id" to parentAreaId
                                )
                                // The sub-area choice is reported through this dialog's callbacks
                                onAreaSelected = { selectedArea ->
                                    this@AreaDialog.onAreaSelectedWithId?.invoke(
                                        selectedArea.parentId ?: -1,
                                        selectedArea.name
                                    )
                                    this@AreaDialog.onAreaSelected?.invoke(selectedArea)
                                    this@AreaDialog.dismiss()
                                }
                            }.show(childFragmentManager, null)
                        } else {
                            // For a leaf area the choice is reported right away and the dialog
                            // closes.
                            onAreaSelected?.invoke(area)
                            dismiss()
                        }
                    },
                    false
                )
                adapter.setItems(item)
                setSearchAdapter(adapter)
                list = item
            }
        }
    }

    /**
     * Case-insensitive check of the area name against the search query.
     */
    override fun matchesQuery(model: Area, query: String): Boolean =
        model.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
        model.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before onViewCreated, so the mode is known when the list is
        // built.
        arguments?.let { bundle ->
            selectedArea = bundle.getParcelable("arg_area")
            subAreaId = bundle.getInt("arg_sub_aria_id")
        }
    }

    companion object {
        private const val DEFAULT_VALUE3 = 0
    }
}
