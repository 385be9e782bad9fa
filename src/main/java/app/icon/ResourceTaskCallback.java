/*
 * Bundles several unrelated callbacks; each interface method reads target and extra as its own
 * types, and accept also chooses by kind. apply turns IndexChanges into the sorted list of
 * resources to fetch at a priority and publishes which ids were chosen. getValue tints a Lottie
 * animation with a theme color resolved against a LoadingView's context. accept handles several
 * Sentry callbacks, one of which writes the last ANR report timestamp to the cache directory.
 */
package app.icon;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.sentry.SentryLevel;
import io.sentry.android.core.AnrV2Integration;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.sync.IndexChanges;
import app.text.StringBuilders;
import app.ui.card.LoadingView;
import ui.util.ThemeColor;

public final class ResourceTaskCallback implements dl.d_2, SimpleLottieValueCallback, io.sentry.util.c_2.a_2 {
    /**
     * Only accept consults kind; apply and getValue ignore it.
     */
    public final int kind;
    /**
     * Typed Object, so the creator must pass the types that the called method casts to, or that
     * method throws ClassCastException.
     */
    public final Object target;
    public final Object extra;

    public ResourceTaskCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        ResourceRepository resourceRepository = (ResourceRepository) this.target;
        Resource.Priority priority = (Resource.Priority) this.extra;
        IndexChanges indexChanges = (IndexChanges) obj;
        ArrayList arrayList = new ArrayList();
        // Dirty resources are gathered first, then added ones. Both pass only at or below the
        // requested level, so with level 2, a level-3 resource is skipped.
        Iterator it = indexChanges.dirty.iterator();
        while (true) {
            int i = 0;
            if (!it.hasNext()) {
                break;
            }
            Resource resource = (Resource) it.next();
            if (resource.priority.level <= priority.level) {
                i = 1;
            }
            // contains uses equals, so a resource found in both lists appears once.
            if (i != 0 && !arrayList.contains(resource)) {
                arrayList.add(resource);
            }
        }
        Iterator it2 = indexChanges.added.iterator();
        while (it2.hasNext()) {
            int i = 0;
            Resource resource2 = (Resource) it2.next();
            if (resource2.priority.level <= priority.level) {
                i = 1;
            }
            if (i != 0 && !arrayList.contains(resource2)) {
                arrayList.add(resource2);
            }
        }
        // Sorting makes the gathering order irrelevant: with equal order, a level-2 and a level-1
        // resource end up level 1 first.
        Collections.sort(arrayList, new ResourcePriorityComparator());
        String str = "";
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            // Each id is followed by a comma, so ids 3 and 7 give "3,7,", and an empty list is
            // shown as "none" below.
            StringBuilder builder = StringBuilders.of(str);
            builder.append(((Resource) it3.next()).id);
            builder.append(",");
            str = builder.toString();
        }
        Event progress = new Event("Determined Resources [" + priority.toString() + "] " + (str.length() > 0 ? str : "none"));
        resourceRepository.publish(progress);
        return al.m_2.e(arrayList);
    }

    @Override
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        ThemeColor themeColor = (ThemeColor) this.target;
        LoadingView loadingView = (LoadingView) this.extra;
        Context context = loadingView.getContext();
        // SRC_ATOP paints the color only over the animation's existing pixels, keeping its shape.
        // The color is resolved again on every call from the view's context.
        return new PorterDuffColorFilter(themeColor.resolve(context), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void accept(Object obj) {
        // kind 2 and kind 3 have their own branches; every other value, including 0 and 1, falls
        // to default.
        switch (this.kind) {
            case 2:
                io.sentry.v_2.d((io.sentry.v_2) this.target, (File) this.extra, (io.sentry.hints.j_2) obj);
                return;
            case 3:
                io.sentry.cache.b_2 cache = (io.sentry.android.core.cache.a_2) this.target;
                SentryAndroidOptions sentryAndroidOptions = (SentryAndroidOptions) this.extra;
                AnrV2Integration.b_2 hint = (AnrV2Integration.b_2) obj;
                // The value from hint.c() is logged and then written to the file as decimal text.
                Long timestamp = hint.c();
                sentryAndroidOptions.getLogger().c(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", timestamp);
                String cacheDirPath = cache.a.getCacheDirPath();
                // Without a cache directory, the marker is skipped and only a debug line is
                // logged.
                if (cacheDirPath == null) {
                    cache.a.getLogger().c(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written");
                    return;
                }
                File file = new File(cacheDirPath, "last_anr_report");
                // try-with-resources closes the stream, and any failure in opening, writing or
                // flushing is logged at ERROR rather than rethrown.
                try (OutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(String.valueOf(timestamp).getBytes(io.sentry.cache.b_2.l));
                    fileOutputStream.flush();
                } catch (Throwable th2) {
                    cache.a.getLogger().b(SentryLevel.ERROR, "Error writing the ANR marker to the disk", th2);
                }
                return;
            default:
                io.sentry.transport.b_2.b_3.a((io.sentry.transport.b_2.b_3) this.target, (io.sentry.transport.m_2) this.extra, (io.sentry.hints.m_2) obj);
                return;
        }
    }
}
