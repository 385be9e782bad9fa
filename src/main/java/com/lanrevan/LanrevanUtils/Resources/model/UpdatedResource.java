/*
 * Pairs a resource with the set its update returned. An empty set means the new entry changed
 * nothing that update reports.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import java.util.EnumSet;

public final class UpdatedResource {
    public final Resource resource;
    public final EnumSet<Resource.ResourceUpdateResult> results;

    public UpdatedResource(Resource resource, EnumSet<Resource.ResourceUpdateResult> results) {
        this.resource = resource;
        this.results = results;
    }
}
