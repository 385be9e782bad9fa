/*
 * Builds an outlined search field whose typed text reaches onTextChangedListener, trimmed, only
 * after typing has paused for debounceMillis. The debounced watcher is created in
 * onAttachedToWindow and torn down by release on detach. ClearButtonVisibilityWatcher toggles the
 * clear icon from the same input. Clicks on the clear icon go to SearchViewClickListener with the
 * code 2, and clicks on the whole view go to it with the code 4.
 */
package ui.search

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.view.DebouncedTextWatcher
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import presentation.login.SearchViewClickListener
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams

class SearchView(
    context: Context,
    val onTextChangedListener: (String) -> Unit,
    val onClear: () -> Unit
) : LinearLayout(context) {

    // region Properties
    val debounceMillis = 1500L

    /**
     * Null until the first attach; each attach replaces it with a new instance, and release does
     * not set it back to null.
     */
    var autoComplete: DebouncedTextWatcher? = null

    val editText: EditText
    val clearIcon: IconView

    /**
     * Kept in a field so the same instance can be removed in release and added again on attach.
     */
    val clearWatcher: ClearButtonVisibilityWatcher
    // endregion

    // region Composition
    init {
        val height = Dimens.dp(40)
        val margin = Dimens.dp(10)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = height

        background = ShapeBuilder(context).run {
            solidColor(ColorPalette.whiteTertiary)
            stroke(ColorPalette.lightGray)
            cornerRadius(Dimens.dp(5))
            properties.strokeWidth = Dimens.dp(1)
            build()
        }

        addView(
            IconView(getContext()).apply {
                setColor(ColorPalette.darkGray)
                setIcon("search")
            },
            LinearLayoutParams(
                (height * .65).toInt(),
                (height * .65).toInt()
            ).also {
                Margins.set(it, margin, 0, 0, 0)
            }
        )

        editText = EditText(getContext()).apply {
            background = ShapeBuilder(context).run {
                solidColor(ColorPalette.transparent)
                build()
            }
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            id = View.generateViewId()
            hint = Strings.localized("Search in provin")
            TextStyles.applyTypography(this, Typography.R14)
            TextStyler.textColor(this, ColorPalette.nearBlack)
            ViewColors.setTextColor(this, ColorPalette.mediumGray)
            TextStyler.applyEditTextStyle(this)
        }
        addView(editText, LinearLayoutParams.weighted().also {
            Margins.set(it, margin, 0, 0, 0)
        })

        clearIcon = IconView(getContext()).apply {
            setColor(ColorPalette.darkGray)
            setIcon("g_quit")
            visibility = View.GONE
            setOnClickListener(SearchViewClickListener(this@SearchView, 2))
        }
        addView(
            clearIcon,
            LinearLayoutParams(
                (height * .65).toInt(),
                (height * .65).toInt()
            ).also {
                Margins.set(it, 0, 0, margin, 0)
            }
        )
        clearWatcher = ClearButtonVisibilityWatcher(this)
        editText.addTextChangedListener(clearWatcher)
        setOnClickListener(SearchViewClickListener(this, 4))
    }

    // Detaches the debounced watcher, drops its pending callback and removes the clear-button watcher
    fun release() {
        // Only when the watcher still holds a live EditText are its text watcher removed, the
        // reference cleared and any pending debounced callback cancelled, so no delayed result
        // fires after detach.
        val watcher = autoComplete
        if (watcher != null) {
            val reference = watcher.editTextReference
            if (reference != null) {
                val view = reference.get() as EditText?
                if (view != null) {
                    view.removeTextChangedListener(watcher.textWatcher)
                    reference.clear()
                    watcher.handler.removeCallbacks(watcher.debounceRunnable)
                }
            }
        }
        // Runs whatever the state of the debounced watcher, so the clear icon stops following the
        // text.
        editText.removeTextChangedListener(clearWatcher)
    }
    // endregion

    // region Life cycle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the watcher registered only once, even on the first attach
        // after init has already added it.
        editText.removeTextChangedListener(clearWatcher)
        editText.addTextChangedListener(clearWatcher)
        // Replaces any earlier watcher; attach and detach stay paired, so the previous one has
        // already gone through release.
        autoComplete = DebouncedTextWatcher(editText).apply {
            listener = SearchResultListener(this@SearchView)
            debounceDelayMs = debounceMillis
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Every detach releases the watchers, and the next attach sets them up again.
        release()
    }
    // endregion

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
