/*
 * Merges a downloaded index JSON into the local index and reports the differences as IndexChanges,
 * with all index reads and writes done under the index's monitor. When the JSON checksum differs
 * from the stored one, items are updated or added, and resources absent from the JSON are removed
 * once their assets are deleted. The new checksum is then saved and synced to file. When the
 * checksum matches, nothing is merged; local resources are only scanned for missing or differing
 * local checksums. Update and removal events are published after the lock is released, and the
 * returned added and dirty lists are what ResourceTaskCallback.apply chooses fetches from.
 */
package app.icon;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;
import com.lanrevan.LanrevanUtils.Resources.model.UpdatedResource;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sync.IndexChanges;
import app.sync.RemovedResource;

public final class IndexSyncFunction implements io.reactivex.functions.Function {
    public final ResourceRepository manager;

    public IndexSyncFunction(ResourceRepository resourceRepository) {
        this.manager = resourceRepository;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ResourceRepository resourceRepository = this.manager;
        JSONObject jSONObject = (JSONObject) obj;
        Index index = resourceRepository.index;
        IndexChanges indexChanges;
        synchronized (index) {
            indexChanges = new IndexChanges();
            // A missing "checksum" or "items" key throws a JSONException, which apply lets
            // propagate before the stored checksum is replaced.
            String string = jSONObject.getString("checksum");
            int i = 0;
            if (!string.equals(index.checksum)) {
                ArrayList arrayList = null;
                // Holds the ids seen in the JSON, used after the loop to find local resources that
                // the JSON no longer lists.
                HashSet hashSet = new HashSet();
                JSONArray jSONArray = jSONObject.getJSONArray("items");
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jSONObject2 = (JSONObject) jSONArray.get(i2);
                    hashSet.add(Integer.valueOf(jSONObject2.getInt("id")));
                    Resource resource = null;
                    try {
                        resource = index.findById((long) jSONObject2.getInt("id"), false);
                    } catch (ResourceTypeCheckingException unused) {
                        // treated as a resource not yet in the index
                    }
                    if (resource != null) {
                        EnumSet updateResults = resource.update(jSONObject2);
                        // Only these four flags produce an update event. A change that sets only
                        // ASSETDIRTY marks the resource for download without an event, and one
                        // resource can land in both lists.
                        if (updateResults.contains(Resource.ResourceUpdateResult.ATTRIBUTESUPDATED) || updateResults.contains(Resource.ResourceUpdateResult.PRIORITYCHANGED) || updateResults.contains(Resource.ResourceUpdateResult.NAMECHANGED) || updateResults.contains(Resource.ResourceUpdateResult.ORDERCHANGED)) {
                            UpdatedResource updatedResource = new UpdatedResource(resource, updateResults);
                            indexChanges.updates.add(updatedResource);
                            indexChanges.hasUpdates = true;
                        }
                        if (updateResults.contains(Resource.ResourceUpdateResult.ASSETDIRTY)) {
                            indexChanges.dirty.add(resource);
                        }
                    } else {
                        // New resources are appended and reported as added regardless of priority;
                        // ResourceTaskCallback.apply filters by priority later.
                        Resource newResource = new Resource(jSONObject2);
                        index.resources.add(newResource);
                        indexChanges.added.add(newResource);
                    }
                }
                // For example, local ids 1, 2 and 3 with JSON ids 1, 3 and 4 give 4 added above
                // and 2 collected here for removal.
                while (true) {
                    if (i >= index.resources.size()) {
                        break;
                    }
                    Resource resource2 = (Resource) index.resources.get(i);
                    if (!hashSet.contains(resource2.id)) {
                        // The list is created only when something is missing, so null means there
                        // is nothing to remove.
                        if (arrayList == null) {
                            arrayList = new ArrayList();
                        }
                        arrayList.add(resource2);
                    }
                    i++;
                }
                if (arrayList != null) {
                    Log.i("AC.Resources.Index", "Attempting to remove " + arrayList.size() + " items");
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Resource resource3 = (Resource) it.next();
                        Log.i("AC.Resources.Index", "Removing resource: " + resource3.toString());
                        // A resource whose asset cannot be deleted stays in the index and produces
                        // no removal event.
                        if (resource3.deleteAsset()) {
                            if (index.resources.remove(resource3)) {
                                RemovedResource removedResource = new RemovedResource(resource3.name, resource3.id);
                                indexChanges.removals.add(removedResource);
                                indexChanges.hasRemovals = true;
                            }
                        }
                    }
                }
                // The checksum is stored before sync, so the written index carries the new
                // checksum.
                index.checksum = string;
                if (!index.sync()) {
                    throw new Exception("could not sync index to file");
                }
            } else {
                // With the same checksum, the index is not rebuilt, only scanned.
                for (Resource resource4 : index.resources) {
                    String str = resource4.localChecksum;
                    // No local checksum puts a resource in added, and a local checksum that
                    // differs from the indexed one puts it in dirty; a matching one leaves it out.
                    if (str == null) {
                        indexChanges.added.add(resource4);
                    } else if (!str.equals(resource4.checksum)) {
                        indexChanges.dirty.add(resource4);
                    }
                }
            }
        }
        // Events are published after the synchronized block, so listeners run without the index
        // lock held.
        if (indexChanges.hasUpdates) {
            Iterator it2 = indexChanges.updates.iterator();
            while (it2.hasNext()) {
                Event event = new Event((UpdatedResource) it2.next());
                resourceRepository.publish(event);
            }
        }
        if (indexChanges.hasRemovals) {
            Iterator it3 = indexChanges.removals.iterator();
            while (it3.hasNext()) {
                Event event2 = new Event((RemovedResource) it3.next());
                resourceRepository.publish(event2);
            }
        }
        return indexChanges;
    }
}
