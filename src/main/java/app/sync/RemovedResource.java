/*
 * Pairs a removed resource's name with its id, both immutable.
 */
package app.sync;

public final class RemovedResource {
    public final String name;
    public final Integer id;

    public RemovedResource(String name, Integer id) {
        this.name = name;
        this.id = id;
    }
}
