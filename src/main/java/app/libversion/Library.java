package app.libversion;

import javax.annotation.Nonnull;

/**
 * Represents the version of a single library.
 */
public abstract class Library {

    /**
     * Must not return null; LibraryVersion enforces this in its constructor.
     */
    @Nonnull
    public abstract String getLibraryName();

    @Nonnull
    public abstract String getVersion();
}
