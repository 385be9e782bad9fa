/*
 * Groups an UpdateChecker, a Context and an UpdateModel in final fields; the constructor only
 * stores the three references.
 */
package app.update;

import android.content.Context;

public class UpdateDialogFactory {
    public final UpdateChecker checker;
    public final Context context;
    public final UpdateModel model;

    public UpdateDialogFactory(UpdateChecker checker, Context context, UpdateModel model) {
        this.checker = checker;
        this.context = context;
        this.model = model;
    }
}
