/*
 * Collects text segments with optional attributes. build then turns them into one spannable text,
 * resolving theme colours with the given context, and toString gives the same text without
 * styling.
 */
package app.ui.card

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import com.lanrevan.provin.presentation.ncs.TypefaceProvider
import com.lanrevan.provin.presentation.ui.view.CustomTypefaceSpan
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.util.ThemeColor

/**
 * Builds a text from segments, each with its own weight, size and colours; a segment without
 * attributes keeps the TextView's own style.
 */
class StyledTextBuilder {

    /**
     * Each null field leaves that property unstyled.
     */
    open class SpanAttribute(
        val typography: Typography? = null,
        val color: ThemeColor? = null,
        val background: ThemeColor? = null,
        val size: Int? = null
    )

    /**
     * A shortcut for a typography alone, which brings its font and its size.
     */
    class Style(typography: Typography) : SpanAttribute(typography)

    private val segments = mutableListOf<Pair<String, SpanAttribute?>>()

    fun append(text: String, attribute: SpanAttribute?) = apply { segments.add(text to attribute) }

    fun addSegment(text: String, attribute: SpanAttribute?) = append(text, attribute)

    fun build(context: Context): CharSequence {
        val out = SpannableStringBuilder()
        for ((text, attribute) in segments) {
            // start and end bound this segment alone, and exclusive spans don't spread to text
            // appended at their edges.
            val start = out.length
            out.append(text)
            if (attribute == null) continue
            val end = out.length
            attribute.typography?.let {
                out.setSpan(CustomTypefaceSpan(TypefaceProvider.get(it.fontFamily)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            (attribute.size ?: attribute.typography?.size)?.let {
                out.setSpan(AbsoluteSizeSpan(it, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            attribute.color?.let {
                // Colours are resolved only here, so the same builder can be built under different
                // contexts.
                out.setSpan(ForegroundColorSpan(it.resolve(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            attribute.background?.let {
                out.setSpan(BackgroundColorSpan(it.resolve(context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return out
    }

    override fun toString() = segments.joinToString("") { it.first }
}
