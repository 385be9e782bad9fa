/*
 * Closes the repository when run. The field is typed Object, so the constructor's
 * ResourceRepository parameter is what keeps the cast valid.
 */
package app.icon;

public final class ManagerCloseAction implements io.reactivex.functions.Action {
    public final Object manager;

    public ManagerCloseAction(ResourceRepository resourceRepository) {
        this.manager = resourceRepository;
    }

    @Override
    public final void run() {
        ((ResourceRepository) this.manager).close();
    }
}
