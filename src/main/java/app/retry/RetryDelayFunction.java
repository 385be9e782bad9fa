/*
 * Serves two roles, picked by what it was built with. As an RxJava function, it turns each retry
 * attempt into a timer whose delay comes from a RetryWithBackoff and a shared attempt counter. As
 * a Sentry callback, it calls the stored q0_2's a when handed the very options instance it holds.
 * Each role casts the fields differently, so an instance fits only one role.
 */
package app.retry;

import al.e_2;
import al.l_2;

import io.reactivex.functions.Function;

import io.reactivex.internal.operators.flowable.FlowableTimer;
import io.sentry.i2_2;
import io.sentry.q0_2;
import io.sentry.w0_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class RetryDelayFunction implements Function, i2_2.c_2 {
    public final Object scope;
    public final Object handler;

    public RetryDelayFunction(Object scope, Object handler) {
        this.scope = scope;
        this.handler = handler;
    }

    // Maps a failure to a timer that fires once the retry delay has passed
    @Override
    public final Object apply(Object error) {
        RetryWithBackoff retry = (RetryWithBackoff) this.scope;
        AtomicInteger retryAttempt = (AtomicInteger) this.handler;
        boolean useBackoffWithMaxDelay = retry.useBackoff;
        int delay = retry.retryCount;
        if (useBackoffWithMaxDelay) {
            // Example with backoff, 1000 ms base and 5000 ms cap: attempt 3 gives min(3000, 5000)
            // = 3000 ms, and attempt 7 gives 5000 ms; the counter is only read here.
            delay = Math.min(retryAttempt.get() * delay, retry.maxDelayMillis);
        }
        TimeUnit unit = TimeUnit.MILLISECONDS;
        int bufferSize = e_2.a;
        l_2 executor = sl.a_2.a;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(executor, "scheduler is null");
        // A negative delay is clamped to zero, so the timer fires at once.
        return new FlowableTimer(Math.max(0L, (long) delay), unit, executor);
    }

    @Override
    public final void a(w0_2 sentryAppStartProfilingOptions) {
        w0_2 appStartProfilingOptions = (w0_2) this.scope;
        q0_2 appStartProfiler = (q0_2) this.handler;
        // This is an identity check, so an equal but different options object does nothing.
        if (sentryAppStartProfilingOptions == appStartProfilingOptions) {
            appStartProfiler.a();
        }
    }
}
