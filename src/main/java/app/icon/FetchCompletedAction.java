/*
 * Serves two unrelated callbacks through one Object field, whose type depends on which method is
 * called. run() casts it to ResourceRepository and publishes a "fetch completed!" Event. accept
 * casts it to a transport object; when the hint's f() check passes, it calls the hint's b() and
 * logs a fired disk flush, and otherwise it only logs that no flush was fired.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Event;

import io.sentry.SentryLevel;

public final class FetchCompletedAction implements dl.a_2, io.sentry.util.c_2.a_2 {
    /**
     * This must be a ResourceRepository when run() is used and the transport type when accept is
     * used, or the cast throws.
     */
    public final Object manager;

    public FetchCompletedAction(Object obj) {
        this.manager = obj;
    }

    @Override
    public final void accept(Object obj) {
        io.sentry.transport.b_2.b_3 b3Var = (io.sentry.transport.b_2.b_3) this.manager;
        io.sentry.hints.f_2 hint = (io.sentry.hints.f_2) obj;
        if (hint.f(b3Var.a.a.a)) {
            hint.b();
            b3Var.this$0.c.getLogger().c(SentryLevel.DEBUG, "Disk flush envelope fired", new Object[0]);
            return;
        }
        b3Var.this$0.c.getLogger().c(SentryLevel.DEBUG, "Not firing envelope flush as there's an ongoing transaction", new Object[0]);
    }

    @Override
    public final void run() {
        ResourceRepository resourceRepository = (ResourceRepository) this.manager;
        Event event = new Event("fetch completed!");
        resourceRepository.publish(event);
    }
}
