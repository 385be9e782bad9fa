/*
 * Holds what one download needs per resource. The id, size and reading listener are fixed at
 * construction, while assetVersion and output are mutable and stay null until something assigns
 * them.
 */
package app.sync;

/**
 * One resource in a download body: its id and size from the response headers, the listener that
 * reads its bytes (downloader) and the one they are written to (output).
 */
public final class PendingFetch {
    public final Long resourceId;
    public final Long size;
    public final ChunkListener downloader;
    public Long assetVersion;
    public ChunkListener output;

    public PendingFetch(Long resourceId, Long size, ChunkListener downloader) {
        this.resourceId = resourceId;
        this.size = size;
        this.downloader = downloader;
    }
}
