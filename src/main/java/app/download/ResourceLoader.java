package app.download;

import static reactive.EmitterHelper.errorSafely;

import al.h_2;
import al.i_2;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.ResourceResponse;
import com.lanrevan.provin.presentation.ui.screen.createaccount.CreateAccountBottomSheetDialog;

import com.lanrevan.nzcodebase.extenstions.LogTags;

import v6.f_2;

public final class ResourceLoader implements f_2, i_2 {

    public final Object target;

    public ResourceLoader(Object target) {
        this.target = target;
    }

    /**
     * The canceller is registered before the download starts, so disposing the observer can close
     * the stream mid-read. Any exception goes to the observer instead of propagating.
     */
    @Override
    public void b(final h_2 observer) {
        ResourceResponse resource = (ResourceResponse) target;
        try {
            observer.b(new StreamCanceller(resource));

            final BandwidthThrottle.ThrottleState throttleState = new BandwidthThrottle.ThrottleState();
            // Starting from now keeps the first deltaT and the window age measured from the
            // download start.
            Long now = System.currentTimeMillis();
            throttleState.lastTime = now;
            throttleState.windowStart = now;
            ResourceDownloader.downloadChunks(resource, resource.stream, observer, resource.starts, resource.ends, 0, throttleState);
        } catch (Exception e) {
            errorSafely(observer, e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // This path needs target to be the dialog, while the download path needs a
        // ResourceResponse. A mismatch throws ClassCastException.
        CreateAccountBottomSheetDialog dialog = (CreateAccountBottomSheetDialog) target;
        Log.d(LogTags.getTag(dialog),
                "Save Password Failed " + e.getMessage() + " ," + e.getStackTrace() + " ");
    }
}
