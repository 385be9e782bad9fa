package com.lanrevan.LanrevanUtils.Resources.model;

import app.sync.RemovedResource;

/**
 * What the resource repository publishes on its event bus.
 */
public final class Event {
    public enum EventType { UPDATED, REMOVED, READY, MESSAGE, ERROR }

    public final EventType type;
    public final Object value;

    public Event(UpdatedResource updated) {
        this(EventType.UPDATED, updated);
    }

    public Event(RemovedResource removed) {
        this(EventType.REMOVED, removed);
    }

    public Event(Resource resource) {
        this(EventType.READY, resource);
    }

    public Event(String message) {
        this(EventType.MESSAGE, message);
    }

    public Event(Throwable error) {
        this(EventType.ERROR, error);
    }

    private Event(EventType type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ": " + value;
    }
}
