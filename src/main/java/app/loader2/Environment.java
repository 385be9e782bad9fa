/*
 * getCurrent reads the provin.baseUrl system property on every call and falls back to the built-in
 * address when that property is unset.
 */
package app.loader2;

/**
 * The server the SDK talks to: the base its HttpClient resolves paths against.
 */
public final class Environment {
    public static final Environment instance = new Environment();

    public static Environment getInstance() {
        return instance;
    }

    public String getCurrent() {
        return System.getProperty("provin.baseUrl", "https://api.backend.example/");
    }
}
