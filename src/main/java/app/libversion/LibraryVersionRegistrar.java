/*
 * Factory that collects every Library from the component lookup and pairs that set with one
 * LibraryRegistry shared across calls, returning both as a LibraryInfoProvider.
 */
package app.libversion;

import components.ComponentLookup;
import components.InstanceFactory;

import java.util.Set;

public final class LibraryVersionRegistrar implements InstanceFactory {

    @Override
    public final Object create(ComponentLookup componentContainer) {
        Set<Library> libraries = componentContainer.getAll(Library.class);

        // Lazily creates the shared registry on first use.
        LibraryRegistry registry = LibraryRegistry.instance;
        if (registry == null) {
            synchronized (LibraryRegistry.class) {
                // Read again under the class lock, so a thread that waited here reuses a registry
                // another thread has just stored rather than replacing it.
                registry = LibraryRegistry.instance;
                if (registry == null) {
                    registry = new LibraryRegistry();
                    LibraryRegistry.instance = registry;
                }
            }
        }
        return new LibraryInfoProvider(libraries, registry);
    }
}
