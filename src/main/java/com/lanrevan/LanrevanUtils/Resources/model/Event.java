/*
 * Each public constructor tags one EventType, and the private one fills the typed field that
 * matches the value's class, leaving the others null.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import app.sync.RemovedResource;

/**
 * What the resource repository publishes on its event bus.
 */
public final class Event {
    public enum EventType { MESSAGE, RESOURCE, UPDATED, REMOVED, ERROR }

    public final EventType type;
    public final Object value;
    public final Resource resource;
    public final UpdatedResource colorChange;
    public final RemovedResource removedResource;

    public Event(UpdatedResource updated) {
        this(EventType.UPDATED, updated);
    }

    public Event(RemovedResource removed) {
        this(EventType.REMOVED, removed);
    }

    public Event(Resource resource) {
        this(EventType.RESOURCE, resource);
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
        // For a MESSAGE or ERROR event, all three typed fields stay null and only value holds the
        // string or throwable.
        this.resource = value instanceof Resource ? (Resource) value : null;
        this.colorChange = value instanceof UpdatedResource ? (UpdatedResource) value : null;
        this.removedResource = value instanceof RemovedResource ? (RemovedResource) value : null;
    }

    @Override
    public String toString() {
        // A message event for "done" prints as "MESSAGE: done".
        return type + ": " + value;
    }
}
