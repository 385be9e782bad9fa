/*
 * Predicate for the repository event bus that keeps only events whose resource name equals the
 * given name, which must be a String or test throws ClassCastException.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Event;

import io.reactivex.functions.Predicate;

/**
 * Keeps the repository events about one resource name.
 */
public final class EventNameFilter implements Predicate<Object> {
    public final Object name;

    public EventNameFilter(Object name) {
        this.name = name;
    }

    @Override
    public boolean test(Object o) {
        String filterName = (String) this.name;
        Event event = (Event) o;
        // Each event kind carries its resource in a different field: ordinal 1 in resource, 2 in
        // colorChange.resource, 3 in removedResource; any other ordinal is dropped.
        switch (event.type.ordinal()) {

            case 1: {
                return event.resource.name.equals(filterName);
            }

            case 2: {
                return event.colorChange.resource.name.equals(filterName);
            }

            case 3: {
                return event.removedResource.name.equals(filterName);
            }
        }

        return false;
    }
}
