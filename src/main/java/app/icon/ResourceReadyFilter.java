/*
 * Lets an item through only when no fetch subscription is active, meaning the repository's field
 * is null or disposed, and the shared AppState reports ready. The Long value itself is ignored.
 */
package app.icon;

import util.AppState;

public final class ResourceReadyFilter implements io.reactivex.functions.Predicate {
    public final ResourceRepository manager;

    public ResourceReadyFilter(ResourceRepository resourceRepository) {
        this.manager = resourceRepository;
    }

    @Override
    public final boolean test(Object obj) {
        Long l = (Long) obj;
        io.reactivex.disposables.Disposable subscription = this.manager.subscription;
        return (subscription == null || subscription.isDisposed()) && AppState.shared.isReady();
    }
}
