/*
 * Wraps a fetched Resource in a RESOURCE-type ResourceEvent so the one-shot fetch can be merged
 * with event-bus events in ResourceIcon.setIcon.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceEvent;

import io.reactivex.functions.Function;

public final class ResourceEventMapper implements Function<Object, Object> {
    @Override
    public final Object apply(Object o) {
        Resource resource = (Resource) o;
        return new ResourceEvent(Event.EventType.RESOURCE, resource);
    }
}
