/*
 * Casts each bus item to Event, so any other type throws ClassCastException. It builds a
 * ResourceEvent with the event's type and the colour change's resource when there is one, or the
 * event's own resource otherwise.
 */
package events;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceEvent;

import io.reactivex.functions.Function;

/**
 * Turns a repository bus event that passed the name filter into a ResourceEvent of the same type.
 */
public final class ResourceLocalEventMapper implements Function<Object, Object> {
    @Override
    public Object apply(Object o) {
        Event event = (Event) o;
        return new ResourceEvent(event.type, event.colorChange != null ? event.colorChange.resource : event.resource);
    }
}
