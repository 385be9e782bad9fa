/*
 * Builds a space-separated list of "name/version" entries for the libraries given at construction,
 * formatted once, and on each call appends the entries held by a shared LibraryRegistry whenever
 * it has any. getLibraryInfo locks on the registry's library set only to test it for emptiness.
 */
package app.libversion;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class LibraryInfoProvider implements LibraryInfoSource {
    public final String libraryList;
    public final LibraryRegistry registry;

    public LibraryInfoProvider(Set<Library> libraries,
                        LibraryRegistry registry) {
        this.libraryList = formatLibraries(libraries);
        this.registry = registry;
    }

    @Override
    public final String getLibraryInfo() {
        LibraryRegistry registry = this.registry;
        Set<Library> libraries;
        synchronized (registry.libraries) {
            libraries = Collections.unmodifiableSet(registry.libraries);
        }
        if (libraries.isEmpty()) {
            return this.libraryList;
        }
        return this.libraryList + ' ' + formatLibraries(registry.getLibraries());
    }

    /**
     * Writes each entry as name/version, with one space between entries and none at the end;
     * entries a/1 and b/2 give "a/1 b/2", and an empty set gives "". Entry order follows the set's
     * iterator.
     */
    public static String formatLibraries(Set<Library> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<Library> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            Library library = iterator.next();
            builder.append(library.getLibraryName()).append('/').append(library.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
