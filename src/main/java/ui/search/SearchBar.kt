/*
 * Builds a rounded grey search field as a row of a search icon, a text input that fills the
 * remaining width, and a clear icon. The clear icon stays hidden until the input has text, through
 * a watcher added at the end of init. Its clicks go to SearchBarClickListener with this bar and
 * the code 1. Callers can change the hint and the search icon after construction.
 */
package ui.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.dialog.SearchBarClickListener
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams

class SearchBar(context: Context) : LinearLayout(context) {

    val searchIcon: IconView
    val editText: EditText
    val clearIcon: IconView

    init {

        // 40dp sets the minimum row height and sizes both icons at 65% of it. If it is 80px, each
        // icon is 52px, truncated by toInt.
        val height = Dimens.dp(40)
        val margin = Dimens.dp(10)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = height

        background = ShapeBuilder(context).run {
            solidColor(ColorPalette.smoke)
            cornerRadius(Dimens.dp(16))
            build()
        }

        searchIcon = IconView(getContext()).apply {
            setColor(ColorPalette.darkGray)
            setIcon("search")
        }
        addView(
            searchIcon,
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
            // The generated id gives the input a unique id, which Android needs to save and
            // restore its text with the view state.
            id = View.generateViewId()
            TextStyles.applyTypography(this, Typography.R14)
            TextStyler.textColor(this, ColorPalette.nearBlack)
            ViewColors.setHintTextColor(this, ColorPalette.mediumGray)
            TextStyler.applyEditTextStyle(this)
        }
        // The weighted params let the input take whatever width the two fixed-size icons leave.
        addView(editText, LinearLayoutParams.weighted().also {
            Margins.set(it, margin, 0, 0, 0)
        })

        clearIcon = IconView(getContext()).apply {
            setColor(ColorPalette.black)
            setIcon("g_quit")
            visibility = View.GONE
            setOnClickListener(SearchBarClickListener(this@SearchBar, 1))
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
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, co: Int, af: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, be: Int, co: Int) {
                // Runs on every edit, so clearing the text, by keyboard or in code, hides the icon
                // again.
                clearIcon.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Only changes the placeholder shown while the input is empty.
     */
    fun setHint(text: String) {
        editText.hint = text
    }

    fun setIconSearch(icon: String) {
        searchIcon.setIcon(icon)
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
