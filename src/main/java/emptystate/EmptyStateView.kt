/*
 * Stacks a 120 dp square icon above an ErrorStateView panel. Every public bind or setup call
 * funnels into show with its own mix of arguments: bind shows an image file and no icon, and the
 * setup variants show a named icon and no image. The text and button values given to show decide
 * which parts of the panel appear.
 */
package emptystate

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.ui.card.ErrorStateView
import com.lanrevan.provin.presentation.component.IconView
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import java.io.File

/**
 * The empty panel of a list screen: an icon named in the served resources or an image file, a
 * title, a text and a button only when a button text is given (ErrorStateView's message layout).
 */
class EmptyStateView(context: Context) : LinearLayout(context) {
    private val iconView = IconView(context).apply { visibility = View.GONE }
    private val panel = ErrorStateView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(iconView, LinearLayoutParams(Dimens.dp(120), Dimens.dp(120)).apply { gravity = Gravity.CENTER })
        addView(panel, LinearLayoutParams.MATCH_PARENT)
    }

    private fun show(icon: String?, title: String, text: String?, buttonText: String?, onButtonClick: (() -> Unit)?, image: File? = null) {
        // The icon is hidden when no name is given, so a bind call never leaves an earlier icon on
        // screen.
        iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
        icon?.let { iconView.setIcon(it) }
        // A null text reaches the panel as an empty string.
        panel.showMessage(image, title, text ?: "", buttonText, onButtonClick)
        // Set after showMessage, so this decides the detail line last: hidden for null or empty
        // text, shown otherwise.
        panel.detail.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun bind(image: File?, title: String, text: String, buttonText: String, onButtonClick: () -> Unit) =
        show(null, title, text, buttonText, onButtonClick, image)

    fun setup(icon: String, message: String, subtitle: String?, buttonLabel: String, showButton: Boolean, onActionButton: () -> Unit) =
        show(icon, message, subtitle, buttonLabel.takeIf { showButton }, onActionButton)

    fun setup(icon: String, title: String, id: Int?, buttonTitle: String, action: () -> Unit, isSmall: Boolean) =
        show(icon, title, null, buttonTitle, action)

    fun setup(imageName: String, label: String, secondLabel: String?, actionText: String?, actionCallback: (() -> Unit)?, removeImageTint: Boolean) =
        show(imageName, label, secondLabel, actionText, actionCallback)

    fun setContent(imageDefaultName: String, title: String, message: String, buttonText: String, onButtonClick: () -> Unit, isPrimary: Boolean) =
        show(imageDefaultName, title, message, buttonText, onButtonClick)
}
