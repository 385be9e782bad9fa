/*
 * Setting markDown parses it with commonmark, renders it to HTML, turns that into spans with
 * Html.fromHtml and shows them. Links are routed through LinkTouchMovement to a listener built on
 * this view.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import androidx.appcompat.widget.AppCompatTextView
import listeners.LambdaObserverConsumer
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import text.LinkTouchMovement

/**
 * Shows a markdown text (rendered by commonmark, then shown as spans); a tapped link goes to
 * onHyperLinkClick instead of opening itself.
 */
@SuppressLint("ViewConstructor")
class MarkdownView(context: Context, @JvmField val onHyperLinkClick: (String) -> Unit) : AppCompatTextView(context) {

    var markDown: String = ""
        set(value) {
            field = value
            // trimEnd drops the trailing line breaks that the closing paragraph leaves behind.
            text = Html.fromHtml(renderer.render(parser.parse(value)), Html.FROM_HTML_MODE_COMPACT).trimEnd()
        }

    init {
        movementMethod = LinkTouchMovement().apply { listener = LambdaObserverConsumer(this@MarkdownView) }
    }

    companion object {
        const val DEFAULT_ID = 0
        /**
         * One parser and one renderer are shared by every instance.
         */
        private val parser = Parser.builder().build()
        private val renderer = HtmlRenderer.builder().build()
    }
}
