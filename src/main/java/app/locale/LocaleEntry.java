/*
 * Immutable key/value entry. enabled is a nullable Boolean, so it may be left unset.
 */
package app.locale;

public final class LocaleEntry {
    public final String key;
    public final String value;
    public final Boolean enabled;

    public LocaleEntry(String key, String value, Boolean enabled) {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
}
