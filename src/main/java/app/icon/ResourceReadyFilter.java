package app.icon;

import app.state.FetchGate;

public final class ResourceReadyFilter implements dl.e_2 {
    public final ResourceRepository manager;

    public ResourceReadyFilter(ResourceRepository resourceRepository) {
        this.manager = resourceRepository;
    }

    @Override
    public final boolean test(Object obj) {
        Long l = (Long) obj;
        cl.b_2 subscription = this.manager.subscription;
        // Passes when there is no subscription, or c() holds for it, and FetchGate allows. The
        // incoming value is not used.
        return (subscription == null || subscription.c()) && FetchGate.instance.allows();
    }
}
