package app.icon;

import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.nzcodebase.extenstions.LogTags;
import com.lanrevan.provin.presentation.ui.screen.login.LoginBottomSheetDialog;

import io.sentry.SentryLevel;
import io.sentry.e1_2;
import io.sentry.f1_2;
import io.sentry.j2_2;
import io.sentry.k4_2;
import io.sentry.q0_2;
import login.LoginResultHandler;

/**
 * Each method casts name to the type its own callback needs, so an instance only works for the
 * interface matching what it was built with. As a filter, name is a resource name String.
 */
public final class EventNameFilter implements dl.e_2, j2_2, io.sentry.util.c_2.a_2, ActivityResultCallback, e1_2.b_2 {
    public final Object name;

    public EventNameFilter(Object name) {
        this.name = name;
    }

    @Override
    public void onActivityResult(Object o) {
        LoginBottomSheetDialog dialog = (LoginBottomSheetDialog) this.name;
        ActivityResult result = (ActivityResult) o;
        Log.i(LogTags.tagOf(dialog), "launchIntent: " + result);
        ((LoginResultHandler) dialog.resultHandler.getValue()).onResult(result);
    }

    @Override
    public void accept(Object o) {
        io.sentry.transport.b_2 transport = (io.sentry.transport.b_2) this.name;
        io.sentry.hints.g_2 hint = (io.sentry.hints.g_2) o;
        hint.d();
        transport.c.getLogger().c(SentryLevel.DEBUG, "Envelope enqueued");
    }

    @Override
    public Object c() {
        return ((f1_2) name).R();
    }

    @Override
    public void d(q0_2 scope) {
        k4_2 owner = (k4_2) this.name;
        scope.n(new io.sentry.s_2(owner, scope));
    }

    /**
     * Keeps an event whose resource name equals the filter, with a case-sensitive match. Ordinal 1
     * checks resource, 2 checks colorChange.resource, 3 checks removedResource; others are
     * rejected.
     */
    @Override
    public boolean test(Object o) {
        String filterName = (String) this.name;
        Event event = (Event) o;
        switch (event.type.ordinal()) {

            case 1: {
                return event.resource.name.equals(filterName);
            }

            case 2: {
                return event.colorChange.resource.name.equals(filterName);
            }

            case 3: {
                return event.removedResource.name.equals(filterName);
            }
        }

        return false;
    }
}
