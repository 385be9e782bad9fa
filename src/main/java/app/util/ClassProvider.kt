/*
 * Exposes a Java Class object through one read-only property.
 */
package app.util

public interface ClassProvider {

    public val javaClass: Class<*>

}
