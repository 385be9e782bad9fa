/*
 * A module and name pair shown as "module: name"; the float constructor turns a download share
 * into that pair.
 */
package com.lanrevan.LanrevanUtils;

/**
 * One step of the SDK's start: what is being done (Fetching, Localizations, ...) and to what.
 */
public final class LanrevanUtilsModuleProgress {
    public final String module;
    public final String name;

    public LanrevanUtilsModuleProgress(String module, String name) {
        this.module = module;
        this.name = name;
    }

    /** A download's progress, the share of its bytes read so far (0.25 for a quarter). */
    public LanrevanUtilsModuleProgress(float progress) {
        // The share is scaled and rounded to a whole percent: 0.25 gives "Downloading: 25%" and
        // 0.256 gives "Downloading: 26%".
        this("Downloading", String.format(java.util.Locale.US, "%.0f%%", progress * 100));
    }

    @Override
    public String toString() {
        return module + ": " + name;
    }
}
