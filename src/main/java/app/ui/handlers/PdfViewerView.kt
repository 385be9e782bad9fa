/*
 * Builds the PDF result screen as a vertical stack, with an action bar on top and a frame below
 * that holds the content. The frame layers the PDF view, a thumbnail image and a loading indicator
 * over one another. The PDF view and the thumbnail both start hidden, so the owner shows or hides
 * the exposed views as loading progresses.
 */
package app.ui.handlers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.github.barteksc.pdfviewer.PDFView
import com.lanrevan.provin.presentation.component.IconView
import app.language2.LanguageManager
import localization.Strings
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.LoadingView
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

class PdfViewerView(
    activity: FragmentActivity,
    private val localizationManager: LanguageManager,
    @JvmField val onClose: Function0<Unit>
) : LinearLayout(activity) {

    val thumbnailView = ImageView(activity)

    val pdfView: PDFView

    val progressView: LoadingView

    init {
        thumbnailView.visibility = View.GONE

        orientation = VERTICAL

        val actionBar = ActionBar.DetailActionBar(context, localizationManager)
        actionBar.setTitle(Strings.localize("View Result"))
        actionBar.setColorBackIcon(ColorPalette.black)
        actionBar.hideChatIcon()
        // Clicking the share icon at the end of the bar calls the onClose callback supplied by the
        // owner.
        actionBar.addEndIcon(IconView(actionBar.context).apply { setColor(ColorPalette.black); setIcon("share") })  { onClose() }
        LinearLayoutParams.wrapParams().apply { addView(actionBar, this) }

        val frame = FrameLayout(activity)
        pdfView = PDFView(context).apply { visibility = View.GONE }
        frame.addView(pdfView, FrameParams.fillParams())
        // A FrameLayout draws later children on top, so the thumbnail covers the PDF view and the
        // loading view covers both.
        frame.addView(thumbnailView, FrameParams.fillParams())
        progressView = LoadingView(context)
        frame.addView(progressView, FrameParams.fillParams())
        LinearLayoutParams.fillParams().apply { addView(frame, this) }
    }
}
