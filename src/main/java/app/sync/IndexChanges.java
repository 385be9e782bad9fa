/*
 * A plain mutable holder. The four lists start empty and both flags start false, and nothing here
 * keeps the flags in step with the lists.
 */
package app.sync;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.UpdatedResource;

import java.util.ArrayList;

/**
 * What one index sync changed.
 */
public final class IndexChanges {
    public final ArrayList<Resource> added = new ArrayList<>();
    public final ArrayList<Resource> dirty = new ArrayList<>();
    public final ArrayList<UpdatedResource> updates = new ArrayList<>();
    public final ArrayList<RemovedResource> removals = new ArrayList<>();
    public boolean hasUpdates;
    public boolean hasRemovals;
}
