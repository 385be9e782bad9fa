package app.update;

import reactive.Callback;

import android.content.DialogInterface;

//Saves the id of the shown update on dismissal, then runs the callback
public class SaveIdDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateChecker checker;
    public final UpdateModel model;
    public final Callback cb;

    public SaveIdDismissListener(UpdateChecker checker, UpdateModel model, Callback cb) {
        this.checker = checker;
        this.model = model;
        this.cb = cb;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Storing the id on every dismissal lets the showOnce check in UpdateModelMapper skip this
        // update later. SharedPreferences.apply writes asynchronously.
        checker.preferences.edit().putInt("_LanrevanUtils_saveId_", model.updateId).apply();
        cb.run();
    }
}
