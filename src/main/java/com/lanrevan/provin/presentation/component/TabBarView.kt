/*
 * Lays tab views side by side with equal weight and keeps a history stack of selected tabs that it
 * shares with its Builder. Clicks go through TabClickListener, and taps sent to doubleTapSubject
 * are debounced. Both paths end in selectTab, which flags the matching view as selected, pushes to
 * the history when asked and notifies onTabChanged. The constructor subscribes to the subject and
 * selects an initial tab before it returns.
 */
package com.lanrevan.provin.presentation.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.parcelize.Parcelize
import ui.listeners.ConsumerAdapter
import ui.listeners.LinearParams
import ui.listeners.TabClickListener
import java.io.Serializable
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * A row of tabs built in code. Every selection that adds to the history is pushed on [backStack];
 * [onTabChanged][Builder.onTabChanged] hears each selection.
 */
@SuppressLint("ViewConstructor")
class TabBarView(context: Context, builder: Builder) : LinearLayout(context) {

    @JvmField
    val doubleTapEnabled = builder.doubleTapEnabled

    @JvmField
    val doubleTapSubject: PublishSubject<String> = PublishSubject.create()

    private val items = builder.tabs.toList()
    private val onTabChanged = builder.onTabChanged

    /**
     * This is the builder's own stack instance, so history handed in through Builder.selectedTabs
     * is restored, and later pushes show up in it too.
     */
    val backStack: Stack<Tab> = builder.selectedTabs

    /** Taps that come through [doubleTapSubject] select their tab once the taps settle. */
    val debounceDisposable: Disposable = doubleTapSubject
        .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ConsumerAdapter(1) { tag -> selectTab(tag as String, true) })

    init {
        orientation = HORIZONTAL
        items.forEach { item ->
            item.view.setOnClickListener(TabClickListener(1, this, item))
            addView(item.view, LinearParams.weighted())
        }
        // With an empty history the first tab is selected and pushed. With a restored history its
        // top is reselected without a push, so the stack does not grow. With no tabs and no
        // history nothing is selected.
        if (backStack.isEmpty()) {
            items.firstOrNull()?.let { selectTab(it.tag, true) }
        } else {
            selectTab(backStack.peek().tag, false)
        }
    }

    /** Marks the tab with [tag] selected; [addToBackStack] pushes it unless it is already on top. */
    fun selectTab(tag: String, addToBackStack: Boolean) {
        items.forEach { it.view.isSelected = it.tag == tag }
        val tab = Tab(tag)
        // Example: with history [a, b], selecting b adds nothing and selecting a gives [a, b, a].
        // A tag that matches no item leaves every view unselected, but it is still pushed and
        // reported.
        if (addToBackStack && (backStack.isEmpty() || backStack.peek().tag != tag)) {
            backStack.push(tab)
        }
        onTabChanged?.invoke(tab)
    }

    class Builder(val context: Context) {
        val tabs = mutableListOf<TabItem>()
        val selectedTabs = Stack<Tab>()
        var onTabChanged: ((Tab) -> Unit)? = null
        var doubleTapEnabled = false
    }

    class TabItem(@JvmField val view: View, @JvmField val tag: String)

    @Parcelize
    data class Tab(val tag: String) : Parcelable, Serializable

    /** The tab history handed between navigator screens in their arguments. */
    @Parcelize
    class BackStack(val stack: Stack<Tab>?) : Parcelable

    companion object {
        private const val DEBOUNCE_MS = 300L

        @JvmField
        val classInitMarker = 0
    }
}
