/*
 * Singleton front to ResourceRepository for icon lookups. getResource and getResourceSafe query
 * the repository index directly. fetchResource returns a Single that emits at once for a loaded
 * resource, downloads an indexed but unloaded one, or refreshes the index and then hands the name
 * to SingleResourceFetch. Building the singleton subscribes a logging observer to the repository
 * event bus.
 */
package app.icon;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.schedulers.Schedulers;

public final class ResourceProvider {
    public static ResourceProvider _instance;

    public ResourceProvider() {
        ResourceRepository.getInstance()
                .eventBus
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new ResourceProviderObserver()
                );
    }

    public static ResourceProvider getInstance() {
        if (_instance == null) {
            // The lock is the ResourceRepository class object; the second null check stops two
            // racing threads from both constructing and both subscribing.
            synchronized (ResourceRepository.class) {
                if (_instance == null) {
                    _instance = new ResourceProvider();
                }
            }
        }

        return _instance;
    }

    public static Single fetchResource(String name) {
        Resource.Type type = Resource.Type.Icon;
        ResourceRepository repository = ResourceRepository.getInstance();
        Single single;
        if (name == null) {
            single = Single.error(new Exception("called _fetch with both params = null."));
        } else {
            Index index = repository.index;
            Resource resource = null;
            try {
                // Any type is accepted here with checking off, while a download below always
                // requests Resource.Type.Icon.
                resource = index.lookup(name, Resource.Type.Any, false);
            } catch (ResourceTypeCheckingException e) {
                // treated as not found on the index
            }
            if (resource != null) {
                boolean loaded;
                // loaded is read under the index monitor; true emits the resource as is, false
                // returns the repository's download Single.
                synchronized (index) {
                    loaded = resource.loaded;
                }
                single = loaded ? Single.just(resource) : repository.download(type, resource);
            } else {
                repository.publish(new Event("fetch single: " + name + " .. was not found on the index. trying to fetch again...."));
                Single timeout = repository.fetchIndex();
                SingleResourceFetch refetcher = new SingleResourceFetch(repository, name);
                // SingleFlatMap subscribes to the index refresh and, only after it succeeds, to
                // the Single the refetcher produces; a refresh error reaches the subscriber
                // unchanged.
                single = new SingleFlatMap<>(timeout, refetcher);
            }
        }
        return single;
    }

    public Resource getResource(String name, Resource.Type type) throws ResourceTypeCheckingException {
        return ResourceRepository
                .getInstance()
                .index.lookup(name, type, true);
    }

    /**
     * As getResource with the check flag off: a resource of another type, or none, gives null.
     */
    public Resource getResourceSafe(String name, Resource.Type type) {
        try {
            return ResourceRepository.getInstance().index.lookup(name, type, false);
        } catch (ResourceTypeCheckingException e) {
            return null;
        }
    }
}
