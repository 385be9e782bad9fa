/*
 * Every callback has an empty default, so a subclass overrides only the ones it needs.
 */
package app.sync;

/**
 * Receives one resource's part of a download: start is called when its frame begins, then write
 * for each read and complete at its end.
 */
public abstract class ChunkListener {
    public void start(PendingFetch chunk) {
    }

    public void write(int count, byte[] buffer) {
    }

    public void complete() {
    }
}
