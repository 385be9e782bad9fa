package app.retry;

import al.e_2;

import app.rx.RetryAttemptMapper;

import io.reactivex.functions.Function;

import gl.g_2;

import io.reactivex.internal.operators.flowable.FlowableFlatMap;

import java.util.concurrent.atomic.AtomicInteger;

import jl.f_2;

/**
 * Maps the upstream of failures to one delay timer per item, flattening the timers into the
 * result.
 */
public final class RetryWithBackoff implements Function {

    /**
     * The base delay between retries, in milliseconds
     */
    public final int retryCount;

    /**
     * Whether the delay grows with each retry attempt
     * If this is true, the delay is the attempt number times
     * {@link #retryCount}, capped at {@link #maxDelayMillis}
     *
     * Otherwise, the delay is always {@link #retryCount}
     */
    public final boolean useBackoff;

    /**
     * The maximum delay between retries
     * Only applicable if {@link #useBackoff} is true
     */
    public final int maxDelayMillis;

    /**
     * Fixed 500 ms between retries, with no growth.
     */
    public RetryWithBackoff() {
        this.retryCount = 500;
        this.useBackoff = false;
        this.maxDelayMillis = 0;
    }

    /**
     * The argument is unused. The delay is 1000 ms times the attempt number, capped at 5000 ms, so
     * attempts 5 and 6 both wait 5000 ms.
     */
    public RetryWithBackoff(int ignored) {
        this.retryCount = 1000;
        this.useBackoff = true;
        this.maxDelayMillis = 5000;
    }

    @Override
    public final Object apply(Object upstream) {
        e_2 attempts = (e_2) upstream;
        // One counter per apply call is shared by the attempt mapper and the delay function, so
        // each returned chain counts its own attempts.
        AtomicInteger retryAttempt = new AtomicInteger();
        f_2 f = new f_2(
                attempts, new RetryAttemptMapper(this, retryAttempt));
        RetryDelayFunction delay = new RetryDelayFunction(this, retryAttempt);
        int bufferSize = e_2.a;
        fl.b_2.e(bufferSize, "maxConcurrency");
        fl.b_2.e(bufferSize, "bufferSize");
        e_2 result;
        if ((Object) f instanceof g_2) {
            // A scalar source is mapped directly instead of being flattened
            Object value = ((g_2) (Object) f).call();
            // A null scalar value yields jl.b_2.b instead of a mapped source.
            result = value == null ? jl.b_2.b : new jl.d_2<>(delay, value);
        } else {
            result = new FlowableFlatMap(f, delay, bufferSize, bufferSize);
        }
        return result;
    }


}
