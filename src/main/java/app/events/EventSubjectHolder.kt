/*
 * Holds one PublishSubject of Meta that subscribers share.
 */
package app.events

import app.model.Meta
import io.reactivex.subjects.PublishSubject

class EventSubjectHolder {

    val subject = PublishSubject.create<Meta> ()
}
