/*
 * Lays out a horizontal row of tab views from a Builder, gives each one equal weight and a click
 * listener, and keeps one tab selected. selectTab is the single path for selection: it marks the
 * matching views and calls onSelected, or calls onReselected when that tag is already selected.
 * Tags pushed into doubleTapSubject are debounced by 300 ms and then passed to selectTab on the
 * main thread.
 */
package com.lanrevan.nzcodebase.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import margins.Margins
import ui.listeners.ConsumerAdapter
import ui.listeners.LinearParams
import ui.listeners.TabClickListener
import java.util.concurrent.TimeUnit

/**
 * A row of tab cells built in code; [Builder.onSelected] hears a new selection and
 * [Builder.onReselected] a tap on the selected tab.
 */
@SuppressLint("ViewConstructor")
class NZTabBarView(context: Context, builder: Builder) : LinearLayout(context) {

    @JvmField
    val doubleTapEnabled = builder.doubleTapEnabled

    @JvmField
    val doubleTapSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * This is a copy of the builder's list, so items added to the builder after construction never
     * appear.
     */
    private val items = builder.items.toList()
    private val onSelected = builder.onSelected
    private val onReselected = builder.onReselected
    private var selectedTag: String? = null

    /**
     * Only the last tag of a burst gets through. For example, pushes 100 ms apart keep restarting
     * the 300 ms timer. The subscription stays active until this disposable is disposed.
     */
    val debounceDisposable: Disposable = doubleTapSubject
        .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ConsumerAdapter(1) { tag -> selectTab(tag as String, true) })

    init {
        orientation = HORIZONTAL
        items.forEachIndexed { index, item ->
            item.view.setOnClickListener(TabClickListener(0, this, item))
            addView(item.view, LinearParams.weighted().apply {
                // Every cell except the first gets the builder's spacing as a margin, so no gap
                // comes before the first cell.
                if (index > 0) Margins.set(this, builder.spacing, 0, 0, 0)
            })
        }
        // This runs during construction, so onSelected already fires for the initial tab. An
        // initial tag that matches no item leaves nothing selected.
        selectTab(builder.initialTabTag, false)
    }

    /** Selects the cell with [tag]; a tag that is already selected counts as a reselection. */
    fun selectTab(tag: String, animated: Boolean) {
        // With duplicate tags, the index comes from the first match, but every cell with that tag
        // is marked selected below.
        val index = items.indexOfFirst { it.tag == tag }
        // An unknown tag is ignored, and neither listener is called.
        if (index < 0) return
        val tab = Tab(tag, index)
        // A reselection leaves the views' selected state unchanged.
        if (tag == selectedTag) {
            onReselected?.onTabReselected(tab)
            return
        }
        selectedTag = tag
        items.forEach { it.view.isSelected = it.tag == tag }
        onSelected?.onTabSelected(tab)
    }

    class Builder(val context: Context, val initialTabTag: String) {
        val items = mutableListOf<TabItem>()
        var spacing = 0
        var doubleTapEnabled = false
        var onSelected: OnTabSelectedListener? = null
        var onReselected: OnTabReselectedListener? = null
    }

    class TabItem(@JvmField val view: View, @JvmField val tag: String)

    data class Tab(val tag: String, val index: Int)

    fun interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
    }

    fun interface OnTabReselectedListener {
        fun onTabReselected(tab: Tab)
    }

    private companion object {
        const val DEBOUNCE_MS = 300L
    }
}
