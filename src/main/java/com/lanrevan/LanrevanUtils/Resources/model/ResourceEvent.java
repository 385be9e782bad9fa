/*
 * Pairs an event type with the resource it concerns. Both references are fixed at construction,
 * and the resource may be null.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

/**
 * What a ResourceIcon subscription receives: the event type and the resource it concerns (null for a removal).
 */
public final class ResourceEvent {
    public final Event.EventType type;
    public final Resource resource;

    public ResourceEvent(Event.EventType type, Resource resource) {
        this.type = type;
        this.resource = resource;
    }
}
