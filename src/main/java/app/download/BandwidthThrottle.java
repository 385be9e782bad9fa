/*
 * Paces a download by sleeping after each chunk read, so that throughput moves toward a configured
 * fraction of the measured bandwidth. Each throttle call adds the chunk's bytes to a
 * ThrottleState. Once more than interval milliseconds have passed, it computes the speed,
 * estimates bandwidth on the first acceptable measurement, derives or adjusts a per-chunk delay,
 * and resets the counters. ThrottleState holds configuration read once at construction plus the
 * changing measurements. One instance must serve every throttle call of a download, with lastTime
 * set before the first call.
 */
package app.download;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;


import java.util.Locale;

import config.sync.ConfigManager;
import app.loader2.ConfigHelper;
import utils.StringUtils;

public final class BandwidthThrottle {

    public static void throttle(int bytesCount, ThrottleState state) throws InterruptedException {
        state.bytesCount += bytesCount;
        ++state.chunkCount;

        long now = System.currentTimeMillis();
        long deltaT = now - state.lastTime;
        if (deltaT > state.interval) {
            // Bytes per second: 300000 bytes over 2000 ms gives 1000 * 150 = 150000.
            state.speed = 1000f * (state.bytesCount / (float) deltaT);
            Log.i("SPEED", "speed is: " + (state.speed / 1000) + " KB/s deltaT: " + deltaT + " kilobytes: " + (state.bytesCount / 1000f) + " chunks: " + state.chunkCount);

            // No throttling happens until an estimate exists. A measurement at or below
            // minAcceptableBw leaves bandwidth at 0 and interval at initialInterval, so the next
            // period measures again.
            if (state.bandwidth == 0) {
                if (state.speed > state.minAcceptableBw) {
                    state.bandwidth = state.speed;
                    state.interval = state.normalInterval;
                    Log.i("SPEED", "BANDWIDTH IS ESTIMATED: " + (state.bandwidth / 1000) + " KB/s will try to limit it to " + (100 * state.targetRatio) + "% ---> " + ((state.targetRatio * state.bandwidth) / 1000) + " KB/s");
                    state.throttling = true;
                } else {
                    Log.i("SPEED", "minimum bw not acceptable: " + state.speed + " min: " + state.minAcceptableBw);
                }
            } else if (state.windowingEnabled
                    && (now - state.windowStart) > state.windowDuration) {
                // window expired, let the bandwidth be estimated again
                Log.i("SPEED", "window reached! resetting....");
                // This is only reached once a bandwidth exists. Clearing delay and throttling lets
                // reads run unpaced until a new estimate is made after the next initialInterval.
                state.bandwidth = 0;
                state.interval = state.initialInterval;
                state.throttling = false;
                state.windowStart = now;
                state.delay = 0;
            }

            if (state.throttling) {

                float desiredBW = state.targetRatio * state.bandwidth;

                // The delay is 0 only right after estimation or a window reset, because the clamp
                // below keeps it at or above minDelay afterwards whenever minDelay is positive.
                if (state.delay == 0) {
                    float expectedThisPart = (deltaT * desiredBW / 1000f);
                    float diff = state.bytesCount - expectedThisPart;
                    float denom = desiredBW * state.chunkCount;
                    // Example: deltaT 1000, desiredBW 100000 B/s and 200000 bytes in 25 chunks
                    // give an expected 100000, a diff of 100000 and a denom of 2500000, so 0.04 *
                    // 1000000 = 40000.
                    float newDelay = (int) ((diff / denom) * 1000000);

                    //first delay value is relevant to the speed
                    Log.i("SPEED", "delay must be: " + newDelay + " nanoSeconds");
                    state.delay = (int) newDelay;
                } else {
                    // Scales the delay by the relative overshoot: speed 120000 against a desired
                    // 100000 with delay 40000 gives 40000 + 0.2 * 40000 = 48000. Undershoot
                    // shrinks it the same way.
                    state.delay = (int) (state.delay + (((state.speed - desiredBW) / desiredBW) * state.delay));
                }

                // Clamped to the range minDelay to maxDelay, whose defaults are 5000 and 150000.
                state.delay = Math.max(state.delay, state.minDelay);
                state.delay = Math.min(state.delay, state.maxDelay);

                Log.i("SPEED", " delayXXXX set to " + state.delay);

            }

            // The counters restart so that the next speed covers only the chunks read after this
            // measurement.
            state.lastTime = now;
            state.bytesCount = 0;
            state.chunkCount = 0;
        }

        // Runs on every call, not just after a measurement. delay / 1000 is the sleep in
        // milliseconds, so the default range pauses 5 to 150 ms per chunk, and a delay of 0 does
        // not pause.
        Thread.sleep(state.delay/1000);
    }

    /** The state of the throttling. */
    public static final class ThrottleState {

        public final long minAcceptableBw = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kMinimumAcceptableBW.kbps", 150*1000);
        public final long initialInterval = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kInitialInterval.ms", 5000);
        public final long normalInterval = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kNormalInterval.ms", 1000);
        public final int minDelay = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kMinThrottleDelayNS.ns", 5000);
        public final int maxDelay = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kMaxThrottleDelayNS.ns.android", 150000);

        public final float targetRatio;

        {
            // reads the ratio from the configuration, storing the default when it is missing
            Float ratio = 0.5f;
            ConfigManager configManager = ConfigManager.getInstance();
            Conf conf = configManager.conf;
            if (conf != null) {
                String value = conf.getValue("LanrevanUtils.Resources.AdaLimit.kTargetBandwidthRatio");
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        ratio = Float.parseFloat(value);
                    } catch (Exception e) {
                        Log.e("Configuration.getFloat", "Cannot parse value: " + value);
                    }
                } else {
                    // A missing value writes the default back, formatted as 0.500000. A value that
                    // fails to parse keeps 0.5 and writes nothing.
                    configManager.putValue("LanrevanUtils.Resources.AdaLimit.kTargetBandwidthRatio", String.format(Locale.US, "%f", ratio));
                }
            } else {
                configManager.putValue("LanrevanUtils.Resources.AdaLimit.kTargetBandwidthRatio", String.format(Locale.US, "%f", ratio));
            }
            targetRatio = ratio;
        }

        public final boolean windowingEnabled = ConfigManager.getInstance().getBoolean("LanrevanUtils.Resources.AdaLimit.enableWindowing");
        public final long windowDuration = ConfigHelper.getConfigInt("LanrevanUtils.Resources.AdaLimit.kWindowDurationMS.ms", 10000);

        public long windowStart = 0;
        public long lastTime = 0;
        /**
         * The interval starts long for the first estimate and switches to normalInterval once a
         * bandwidth is known.
         */
        public long interval = initialInterval;
        public long bytesCount = 0;
        public float bandwidth = 0;
        public float speed = 0;
        public int delay = 0;
        public boolean throttling = false;
        public int chunkCount = 0;
    }

}
