/*
 * Immutable pair of a library name and a version string. Both must be non-null. Equality and
 * hashing use only these two values, so it can stand in for any Library with the same pair.
 */
package app.libversion;

import javax.annotation.Nonnull;

public final class LibraryVersion extends Library {
    public final String libraryName;
    public final String version;

    /**
     * The name is checked first, so if both arguments are null the message reports libraryName.
     */
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Nonnull
    @Override
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Nonnull
    @Override
    public final String getVersion() {
        return this.version;
    }

    /**
     * Accepts any Library subclass, not only LibraryVersion, and compares through its getters; for
     * example, a LibraryVersion("a", "1") equals any Library whose getters return "a" and "1".
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof Library) {
            Library library = (Library) other;
            other = library.getLibraryName();
            return this.libraryName.equals(other) && this.version.equals(library.getVersion());
        } else {
            return false;
        }
    }

    /**
     * Uses only the name and version, the same fields equals reads, so equal pairs always hash
     * alike.
     */
    @Override
    public final int hashCode() {
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=");
        builder.append(this.libraryName);
        builder.append(", version=");
        builder.append(this.version);
        builder.append("}");
        return builder.toString();
    }
}
