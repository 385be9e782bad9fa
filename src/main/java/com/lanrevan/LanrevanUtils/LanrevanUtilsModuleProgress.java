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

    @Override
    public String toString() {
        return module + ": " + name;
    }
}
