/*
 * One shared session holder whose subject keeps only the most recent event, so a late subscriber
 * receives just that screen.
 */
package common;

import android.content.Context;

import io.reactivex.subjects.ReplaySubject;

/**
 * The SDK's session: the screen the app shows once the SDK's start has finished there (the
 * latest one is replayed to each new subscriber), and whether there is one yet.
 */
public final class SessionState {
    public static final SessionState instance = new SessionState();

    public final ReplaySubject<Optional<Context>> events = ReplaySubject.createWithSize(1);

    public boolean isReady() {
        // True once any event has been emitted, even one whose wrapped value is null.
        return events.hasValue();
    }
}
