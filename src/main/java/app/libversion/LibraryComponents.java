package app.libversion;

import android.content.Context;

import components.FixedInstanceFactory;
import components.Registration;
import components.Requirement;

/**
 * Registers a Library either with a fixed version or with a version resolved from a Context when
 * the instance is created.
 */
public final class LibraryComponents {
    /**
     * Creates a {@link Registration} of a {@link Library} for the given library and
     * version.
     *
     * @param libraryName the library's name to report
     * @param version     the library's version to report
     * @return {@link Registration} based on the provided inputs
     */
    public static Registration<?> libraryComponent(
            String libraryName, String version) {
        // Built eagerly, so a null name or version throws here at registration, not later at
        // lookup.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);

        Registration.Builder builder = Registration.builder(Library.class);
        builder.type = 1;
        builder.factory = new FixedInstanceFactory(libraryVersion);

        return builder.build();
    }

    /**
     * Creates a {@link Registration} of a {@link Library} for the given library and
     * {@link VersionProvider}.
     *
     * @param libraryName     the library's name to report
     * @param versionProvider a {@link VersionProvider} to call when the version is needed
     * @return {@link Registration} based on the provided inputs
     */
    public static Registration<?> versionComponent(
            String libraryName, VersionProvider<Context> versionProvider) {

        Registration.Builder builder = Registration.builder(Library.class);

        builder.type = 1;
        // Declares Context as a dependency, because LibraryVersionComponent fetches it from the
        // container when it creates the instance.
        builder.addDependency(new Requirement(
                1,
                0,
                Context.class
        ));
        // The name is not checked here; a null name only fails when the factory runs.
        builder.factory = new LibraryVersionComponent(libraryName, versionProvider);
        return builder.build();
    }

    /**
     * Provides library versions for {@link #versionComponent(String, VersionProvider)}.
     */
    public interface VersionProvider<T> {
        /**
         * Provides a version of the library.
         *
         * @param context a {@link Context}.
         * @return a {@code String} to represent the version name of the library specified in {@link
         * #versionComponent(String, VersionProvider)}.
         */
        String provideVersion(Context context);
    }
}
