package com.lanrevan.provin.presentation.ui.architecture

import androidx.lifecycle.LifecycleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Collects [Disposable]s in a [CompositeDisposable] so they can be cleared together through
 * [clear]. Adding a [Disposable] after that throws.
 */
class AutoDisposable : LifecycleObserver {
    private var disposables: CompositeDisposable? = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables?.add(disposable) ?: throw IllegalStateException("AutoDisposable cleared already!")
    }

    /**
     * Nulling the set after clearing makes any later addDisposable throw; a second clear call
     * does nothing.
     */
    fun clear() {
        disposables?.clear()
        disposables = null
    }
}
