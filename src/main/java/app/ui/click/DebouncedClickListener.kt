/*
 * Runs the wrapped action only after five clicks in a row, each less than one second after the one
 * before; firing resets the count.
 */
package app.ui.click

import android.view.View

/**
 * 连续点击监听器
 * 连续点击5次才触发，每次间隔小于1秒
 */
class DebouncedClickListener(private val onSimpleClickListener: () -> Unit) : View.OnClickListener {
    private var clickCount = 0
    private var lastClickTime = 0L
    private val requiredClicks = 5
    private val intervalMillis = 1000L // 1秒

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()

        // 如果距离上次点击超过1秒，重置计数
        if (currentTime - lastClickTime >= intervalMillis) {
            clickCount = 0
        }

        clickCount++

        // 连续点击5次，执行动作
        if (clickCount >= requiredClicks) {
            clickCount = 0
            onSimpleClickListener()
        }
        lastClickTime = currentTime
    }
}
