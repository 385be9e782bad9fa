/*
 * Turns touches on ClickableSpans in a TextView into clicks, painting a background highlight over
 * the pressed span. onTouchEvent maps each touch point to a text offset and remembers the span
 * under ACTION_DOWN in pressedSpan. It keeps the highlight in step on moves, and on ACTION_UP
 * fires a click only if the finger is released over that same span. highlightSpan and
 * removeHighlight share the highlighting flag and a BackgroundColorSpan stored as a view tag, so
 * each removal finds the span that was added. When listener is set, clicks go to a MarkdownView's
 * onHyperLinkClick with the span's URL instead of the span's own onClick.
 */
package text;

import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanrevan.provin.R;

import app.ui.card.MarkdownView;

import kotlin.jvm.internal.Intrinsics;

import listeners.LambdaObserverConsumer;

public final class LinkTouchMovement extends LinkMovementMethod {
    /**
     * Reused for every event; holds the touched line's box in layout coordinates.
     */
    public final RectF bounds;
    public boolean dragging;
    public ClickableSpan pressedSpan;
    public boolean highlighting;
    public LinkListener listener;
    /**
     * Hash of the last view seen, so the auto-link mask is cleared once per view rather than on
     * every event.
     */
    public int lastViewHash;

    public LinkTouchMovement() {
        bounds = new RectF();
    }

    public final void highlightSpan(TextView view, ClickableSpan span, Spannable buffer) {
        // The guard stops a second BackgroundColorSpan being added while one is shown, because the
        // view tag holds only one span for removeHighlight to find.
        if (highlighting) return;
        highlighting = true;
        int start = buffer.getSpanStart(span);
        int end = buffer.getSpanEnd(span);
        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(view.getHighlightColor());
        buffer.setSpan(backgroundSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The span is kept on the view so removeHighlight removes this exact span object.
        view.setTag(R.id.bettermovementmethod_highlight_background_span, backgroundSpan);
        Selection.setSelection(buffer, start, end);
    }

    public final void removeHighlight(TextView view) {
        if (!highlighting) return;
        highlighting = false;

        Spannable buffer = (Spannable) view.getText();

        BackgroundColorSpan backgroundSpan = (BackgroundColorSpan) view.getTag(R.id.bettermovementmethod_highlight_background_span);
        buffer.removeSpan(backgroundSpan);

        Selection.removeSelection(buffer);
    }

    @Override
    public final boolean onTouchEvent(TextView view, Spannable buffer, MotionEvent event) {
        if (lastViewHash != view.hashCode()) {
            lastViewHash = view.hashCode();
            // A mask of 0 turns off automatic link detection for this view, so only spans already
            // in the text act as links.
            view.setAutoLinkMask(0);
        }

        int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Touch coordinates become layout coordinates by removing total padding and adding scroll.
        // For example, x=120 with 16 left padding and scrollX 0 gives 104.
        final int totalPadX = x - view.getTotalPaddingLeft();
        final int totalPadY = y - view.getTotalPaddingTop();
        final int scrollX = totalPadX + view.getScrollX();
        final int scrollY = totalPadY + view.getScrollY();
        final Layout layout = view.getLayout();
        final int line = layout.getLineForVertical(scrollY);
        final int off = layout.getOffsetForHorizontal(line, scrollX);

        // The box runs from the line's left edge to left plus its width. A tap past the end of a
        // short line, which getOffsetForHorizontal still maps to the last character, falls outside
        // the box and finds no span.
        bounds.left = layout.getLineLeft(line);
        bounds.top = layout.getLineTop(line);
        bounds.right = layout.getLineWidth(line) + bounds.left;
        bounds.bottom = layout.getLineBottom(line);

        ClickableSpan danger = null;
        if (bounds.contains(scrollX, scrollY)) {
            // With start and end both at off, getSpans returns spans touching that offset, and the
            // first one is taken.
            for (ClickableSpan span : buffer.getSpans(off, off, ClickableSpan.class)) {
                if (span instanceof ClickableSpan) {
                    danger = span;
                    break;
                }
            }
        }

        // pressedSpan is replaced only on ACTION_DOWN, so later events of the gesture compare
        // against the span first touched.
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = danger;
        }

        // The event counts as consumed only when the gesture began on a span.
        boolean touched = pressedSpan != null;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (danger != null) {
                    highlightSpan(view, danger, buffer);
                }
                return touched;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pressedSpan = null;
                removeHighlight(view);
                return false;
            case MotionEvent.ACTION_UP:
                // A click needs the release to land on the span that was pressed; sliding onto
                // another span or onto plain text fires nothing.
                if (!dragging && touched && danger == pressedSpan) {
                    SpanInfo info = SpanInfo.create(view, danger);
                    boolean handled = false;
                    // With a listener set, it is cast to LambdaObserverConsumer whose receiver is
                    // a MarkdownView, and that view's onHyperLinkClick gets the URL. The span's
                    // own onClick then does not run.
                    if (listener != null) {
                        handled = true;
                        MarkdownView markdownView = (MarkdownView) ((LambdaObserverConsumer) listener).receiver;
                        int defaultId = MarkdownView.DEFAULT_ID;
                        Intrinsics.checkNotNullParameter(markdownView, "this$0");
                        String url = info.url;
                        Intrinsics.checkNotNullExpressionValue(url, "url");
                        markdownView.onHyperLinkClick.invoke(url);
                    }
                    if (!handled) {
                        info.span.onClick(view);
                    }

                }
                // Every release resets the gesture state and the highlight, whether or not a click
                // fired.
                dragging = false;
                pressedSpan = null;
                removeHighlight(view);

                break;
            case MotionEvent.ACTION_MOVE:
                ClickableSpan oldPressedSpan = pressedSpan;
                // Moving over a span highlights it and moving off removes the highlight.
                // highlightSpan does nothing while a highlight is already shown.
                if (!dragging) {
                    if (danger != null) {
                        highlightSpan(view, danger, buffer);
                    } else {
                        removeHighlight(view);
                    }
                }
                break;
            default:
                return false;
        }

        return touched;
    }

    public interface LinkListener {

    }

    public static final class SpanInfo {
        public final ClickableSpan span;
        public final String url;

        public SpanInfo(ClickableSpan span, String url) {
            this.span = span;
            this.url = url;
        }

        /**
         * A URLSpan yields its URL. Any other ClickableSpan yields the text it covers; for
         * example, a span over "docs" in "read docs" gives "docs".
         */
        public static SpanInfo create(TextView view, ClickableSpan span) {
            Spanned buffer = (Spanned) view.getText();
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);

            String url;
            if (span instanceof URLSpan) {
                url = ((URLSpan) span).getURL();
            } else {
                url = buffer.subSequence(start, end).toString();
            }

            return new SpanInfo(span, url);
        }
    }

}
