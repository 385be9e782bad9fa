/*
 * Wraps one Status as a pending result for the Play services API.
 */
package app.parcel;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

// Always yields the status given at construction as its result
public final class ConstantPendingResult<R extends Result> extends BasePendingResult<R> {

    public final R result;

    public ConstantPendingResult(Status status) {
        super(null);
        // The cast to R is unchecked, so R must be a type a Status can be, or callers fail when
        // they use the result.
        this.result = (R) status;
    }


    @Override
    public final R d(Status status) {
        // The status argument is ignored; the one stored at construction is always returned.
        return this.result;
    }
}
