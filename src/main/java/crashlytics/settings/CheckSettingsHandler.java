/*
 * Turns a joined update result into the Completable an update check waits on. apply returns an
 * already completed source when the holder carries no model. Otherwise it builds a dialog factory
 * from the checker, the screen and the model, and defers the dialog to a Completable that
 * subscribes on the main thread. show builds and displays the dialog and hands the completion
 * callback to the dismiss listener, so the check ends only once the dialog is gone.
 */
package crashlytics.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import app.update.ForceExitListener;
import app.update.SaveIdDismissListener;
import app.update.UpdateChecker;
import app.update.UpdateClickListener;
import app.update.UpdateDialogFactory;
import app.update.UpdateModel;
import app.update.UpdateModelHolder;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import utils.StringUtils;

/**
 * Handles the result of one update check: with no update it completes at once; otherwise it shows
 * the update dialog on the screen of the session and completes when the dialog is dismissed.
 */
public final class CheckSettingsHandler implements Function<UpdateModelHolder, CompletableSource> {
    /**
     * The polling subscriber whose tick started this check.
     */
    public final DisposableObserver observer;

    public CheckSettingsHandler(DisposableObserver observer) {
        this.observer = observer;
    }

    @Override
    public CompletableSource apply(UpdateModelHolder holder) {
        // No update: the check ends at once without touching the UI.
        if (holder.model == null) {
            return Completable.complete();
        }
        UpdateDialogFactory factory = new UpdateDialogFactory(UpdateChecker.getInstance(), holder.context, holder.model);
        // The dialog is only built when the Completable is subscribed, and subscribeOn runs that
        // on the main thread, where views must be created and shown.
        return Completable.create(emitter -> show(factory, emitter::onComplete))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The dialog: a header in the update's colour with its title, its text, the update button
     * (opens the update action, the dialog stays) and the cancel button (dismisses, or ends the
     * app when the update is forced). A forced update cannot be cancelled otherwise.
     */
    public static void show(UpdateDialogFactory factory, reactive.Callback cb) {
        UpdateModel model = factory.model;
        Context context = factory.context;
        TextView header = new TextView(context);
        header.setText(model.title);
        header.setTextColor(Color.WHITE);
        header.setTextSize(18);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Color.parseColor throws IllegalArgumentException when headerBgColor is not a colour
        // string it accepts.
        header.setBackgroundColor(Color.parseColor(model.headerBgColor));
        int padding = StringUtils.dpToPx(16);
        header.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(header)
                .setMessage(model.text)
                .setPositiveButton(model.updateBtnText, null)
                .setNegativeButton(model.cancelBtnText, new ForceExitListener(model))
                .setCancelable(!model.forced)
                .create();
        dialog.setOnDismissListener(new SaveIdDismissListener(factory.checker, model, cb));
        dialog.show();
        // Buttons exist only after show(). Replacing the button's own click listener keeps the
        // dialog open when update is tapped, whereas a builder listener would close it on every
        // click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UpdateClickListener(model, context, dialog));
    }
}
