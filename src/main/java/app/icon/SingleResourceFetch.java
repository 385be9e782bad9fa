/*
 * Looks up one resource by name in the repository's index and returns repository.download(Icon,
 * resource) for it. When no resource is found, it returns a Single error instead. Both the lookup
 * and the error happen when apply runs, that is, once an IndexChanges value arrives.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import app.sync.IndexChanges;

public final class SingleResourceFetch implements io.reactivex.functions.Function {
    public final ResourceRepository manager;
    public final Long id;
    public final String name;
    public final Resource.Type type;

    /**
     * The type passed to download is fixed at Icon, while the lookup below matches a name of any
     * type.
     */
    public SingleResourceFetch(ResourceRepository resourceRepository, String str) {
        this.manager = resourceRepository;
        this.id = null;
        this.name = str;
        this.type = Resource.Type.Icon;
    }

    @Override
    public final Object apply(Object obj) {
        IndexChanges indexChanges = (IndexChanges) obj;
        ResourceRepository resourceRepository = this.manager;
        Index index = resourceRepository.index;
        Long l = this.id;
        String str = this.name;
        Resource resource = null;
        try {
            resource = l != null ? index.findById(l.longValue(), false) : index.lookup(str, Resource.Type.Any, false);
        } catch (ResourceTypeCheckingException e) {
            // a failed lookup ends in the error below
        }
        if (resource != null) {
            return resourceRepository.download(this.type, resource);
        }
        // The message names the id when one is set and the name otherwise.
        Exception exception = new Exception("fetch single: " + (l == null ? str : l) + " even after new fetch was not found! ERROR!");
        return io.reactivex.Single.error(exception);
    }
}
