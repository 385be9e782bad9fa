/*
 * Static helpers for pixel conversion, string checks, RRGGBBAA colour parsing and main-thread
 * dispatch. density is shared process-wide and written by AppInitializer and applyConfiguration;
 * it is volatile so every thread reads the last write.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/**
 * Small text, colour and display helpers shared by the views and the loader.
 */
public final class StringUtils {
    /** Screen density, set from the display metrics by AppInitializer and on configuration changes. */
    public static volatile float density = 1f;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StringUtils() {
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 24 dp at density 2.625 is 63.
        return Math.round(dp * density);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean hasText(String value) {
        // Unlike isNotEmpty, this rejects a string made only of spaces.
        return value != null && !value.trim().isEmpty();
    }

    /** A configured value is valid when it has text other than "null". */
    public static boolean isValid(String value) {
        return hasText(value) && !"null".equalsIgnoreCase(value.trim());
    }

    /** Parses "RRGGBBAA", with or without a leading "#", into an Android colour. */
    public static int parseColor(String value) {
        String hex = value.startsWith("#") ? value.substring(1) : value;
        if (hex.length() != 8) {
            throw new IllegalArgumentException("Unknown color: " + value);
        }
        // Parsed as a Long, since eight hex digits can exceed Int's range.
        long rgba = Long.parseLong(hex, 16);
        // The low byte is alpha: "FF000080" gives red 255, green 0, blue 0 and alpha 128.
        return Color.argb((int) (rgba & 0xFF), (int) ((rgba >> 24) & 0xFF), (int) ((rgba >> 16) & 0xFF),
                (int) ((rgba >> 8) & 0xFF));
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void applyConfiguration(Context context, Configuration configuration) {
        // 160 dpi is density 1, so 480 dpi gives 3; with no dpi set, the density falls back to the
        // context's display metrics.
        if (configuration.densityDpi > 0) {
            density = configuration.densityDpi / 160f;
        } else if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }
}
