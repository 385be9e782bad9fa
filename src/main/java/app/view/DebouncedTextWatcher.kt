/*
 * Debounces an EditText's edits: each change cancels the pending callback and posts a new one on
 * the main looper. Only the text that stays unchanged for debounceDelayMs reaches
 * listener.onDebouncedText. For example, typing "a", "ab" and "abc" 100 ms apart with the 300 ms
 * default gives one call with "abc", 300 ms after the last key.
 */
package app.view

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

class DebouncedTextWatcher(editText: EditText) {
    val textWatcher: TextWatcher
    var debounceDelayMs = 300L
    /**
     * The field is weak, but the watcher is attached here in init and nowhere else, so an EditText
     * already collected by then gets no watcher.
     */
    val editTextReference = WeakReference<EditText>(editText)
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * A placeholder with no callback, so the first removeCallbacks has a valid target and does
     * nothing visible.
     */
    var debounceRunnable: Runnable = TextResult("", null)
    var listener: TextSettledListener? = null

    interface TextSettledListener {
        fun onDebouncedText(text: String)
    }

    class TextResult(val text: String, val callback: TextSettledListener?) : Runnable {
        override fun run() {
            callback?.onDebouncedText(text)
        }
    }

    init {
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                handler.removeCallbacks(debounceRunnable)
                // The listener is captured when the runnable is posted, so swapping listener later
                // doesn't redirect a callback that is already pending.
                debounceRunnable = TextResult(s.toString(), listener)
                // The delay is read on every edit, so a new debounceDelayMs applies from the next
                // change.
                handler.postDelayed(debounceRunnable, debounceDelayMs)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        // Attach the TextWatcher to the EditText when it's not null
        editTextReference.get()?.addTextChangedListener(textWatcher)
    }
}
