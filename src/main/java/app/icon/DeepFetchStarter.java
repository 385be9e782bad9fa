package app.icon;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;

/**
 * apply and accept read the two fields as different types: either repository and priority, or
 * Sentry transport objects.
 */
public final class DeepFetchStarter implements dl.d_2, io.sentry.util.c_2.a_2 {
    public final Object manager;
    public final Object priority;

    public DeepFetchStarter(Object obj, Object obj2) {
        this.manager = obj;
        this.priority = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        al.g_2 observable;
        ResourceRepository resourceRepository = (ResourceRepository) this.manager;
        Resource.Priority priority = (Resource.Priority) this.priority;
        ArrayList arrayList = (ArrayList) obj;
        // An empty list completes at once with a single "Completed." progress and starts no
        // download.
        if (arrayList.size() == 0) {
            observable = al.m_2.e(new LanrevanUtilsModuleProgress("Completed.", "")).h();
        } else {
            DeepFetchSource deepFetchSource = new DeepFetchSource(resourceRepository, priority, arrayList);
            // ObservableCreate runs the source once per subscription, so nothing downloads until
            // someone subscribes.
            observable = new ObservableCreate(deepFetchSource);
        }
        return observable;
    }

    @Override
    public final void accept(Object obj) {
        io.sentry.transport.b_2.b_3.a((io.sentry.transport.b_2.b_3) this.manager, (io.sentry.transport.m_2) this.priority, (io.sentry.hints.m_2) obj);
    }
}
