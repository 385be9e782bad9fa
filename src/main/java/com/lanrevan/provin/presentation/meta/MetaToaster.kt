/*
 * Subscribes to the shared meta subject at construction and hands values, on the main thread,
 * either to the toast handler or to a callback. Each subscription is added to the given
 * AutoDisposable, so clearing it ends them.
 */
package com.lanrevan.provin.presentation.meta

import app.events.EventSubjectHolder
import app.model.Meta
import com.lanrevan.provin.presentation.ui.architecture.AutoDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import toast.ToastHandler

/** Shows the message of every meta the server marks as a toast (msgType 1). */
class MetaToaster(eventBus: EventSubjectHolder, disposable: AutoDisposable, toastHandler: ToastHandler) {
    init {
        // The null-or-blank check in the filter is what guards the !! in subscribe.
        disposable.addDisposable(
            eventBus.subject
                .filter { it.messageType == TOAST && !it.message.isNullOrBlank() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { toastHandler.show(it.message!!) }
        )
    }

    companion object {
        const val TOAST = 1
    }
}

/** Hands every meta the network layer publishes to [onMeta]. */
class MetaCode(eventBus: EventSubjectHolder, disposable: AutoDisposable, onMeta: (Meta) -> Unit) {
    init {
        disposable.addDisposable(eventBus.subject.observeOn(AndroidSchedulers.mainThread()).subscribe { onMeta(it) })
    }
}
