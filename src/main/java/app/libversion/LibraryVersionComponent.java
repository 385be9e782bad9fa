/*
 * Factory that builds a LibraryVersion on demand. It takes the Context from the component lookup,
 * asks the stored provider for the version, and pairs that version with the fixed library name.
 */
package app.libversion;

import android.content.Context;

import components.ComponentLookup;
import components.InstanceFactory;

public final class LibraryVersionComponent implements InstanceFactory {

    public final String libraryName;
    public final LibraryComponents.VersionProvider versionProvider;

    public LibraryVersionComponent(String libraryName,
                               LibraryComponents.VersionProvider versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    @Override
    public final Object create(ComponentLookup componentContainer) {
        Context context = componentContainer.get(Context.class);
        // If the provider returns null, the LibraryVersion constructor throws
        // NullPointerException.
        String version = this.versionProvider.provideVersion(context);
        return new LibraryVersion(this.libraryName, version);
    }
}
