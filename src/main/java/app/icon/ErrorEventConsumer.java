/*
 * Wraps each Throwable it receives in an Event and publishes it on the repository, so errors
 * travel through the same publish path as progress messages.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Event;

public final class ErrorEventConsumer implements io.reactivex.functions.Consumer {
    public final ResourceRepository manager;

    public ErrorEventConsumer(ResourceRepository resourceRepository) {
        this.manager = resourceRepository;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        ResourceRepository resourceRepository = this.manager;
        Event event = new Event(th);
        resourceRepository.publish(event);
    }
}
