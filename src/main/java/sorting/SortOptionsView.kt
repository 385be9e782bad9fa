/*
 * Builds the sort sheet's frame: a centred "Sort by" title over an empty radio group. The options
 * are filled in later from outside. Close and sort selection are passed-in callbacks, and the done
 * callback serves as the screen's retry action.
 */
package sorting

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RadioGroup
import app.theme.colors.DimensionUtils
import app.ui.card.ContentScreen
import com.lanrevan.provin.core.entity.FilterAndSort
import localization.translate

/**
 * The sort sheet's content: a titled radio group the sort dialog fills with one checkbox per
 * option (app.ui.filter.SortDialog2 is an older copy of it).
 */
@SuppressLint("ViewConstructor")
class SortOptionsView(
    context: Context,
    val onCloseListener: () -> Unit,
    val onSortSelectedListener: (sort: FilterAndSort.Sort) -> Unit,
    private val onDoneListener: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onCloseListener) {
    override fun getRetryAction() = onDoneListener

    val spacing = DimensionUtils.spacingValue()
    val halfSpacing = DimensionUtils.halfSpacing()
    /**
     * Assigned once in init; it is public so that the code building the sheet can add the options.
     */
    val radioGroup: RadioGroup

    init {
        actionBar.setTitle("Sort by".translate())
        actionBar.moveTitleToCenter()
        radioGroup = RadioGroup(context)
        // The radio group is the whole content and starts with no options.
        setContentView(radioGroup)
    }
}
