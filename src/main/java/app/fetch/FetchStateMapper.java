/*
 * An Rx map step that records each passing chunk in the shared FetchState's info field and passes
 * the chunk on unchanged, so later stages can read the current one.
 */
package app.fetch;

import app.icon.ResourceRepository;
import app.sync.PendingFetch;

import io.reactivex.functions.Function;

/**
 * Makes each resource of a download the one the shared FetchState measures.
 */
public final class FetchStateMapper implements Function<PendingFetch, PendingFetch> {
    public final ResourceRepository.FetchState state;

    public FetchStateMapper(ResourceRepository.FetchState state) {
        this.state = state;
    }

    @Override
    public PendingFetch apply(PendingFetch chunk) {
        state.info = chunk;
        return chunk;
    }
}
