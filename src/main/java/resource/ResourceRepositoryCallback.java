/*
 * An RxJava Action that closes the repository it was built with each time it runs.
 */
package resource;

import app.icon.ResourceRepository;

import io.reactivex.functions.Action;

/**
 * Closes the repository when the start screen's resource fetch is disposed.
 */
public final class ResourceRepositoryCallback implements Action {
    public final ResourceRepository repository;

    public ResourceRepositoryCallback(ResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        // Runs on every invocation, so attaching the action twice closes the repository twice.
        repository.close();
    }
}
