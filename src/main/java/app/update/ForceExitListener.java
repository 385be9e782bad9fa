package app.update;

import android.content.DialogInterface;

//If the update is forced, the app exits, otherwise the dialog is dismissed
public class ForceExitListener implements DialogInterface.OnClickListener {
    public final UpdateModel model;

    public ForceExitListener(UpdateModel model) {
        this.model = model;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A forced update leaves no way to keep using the app. The process ends instead of the
        // dialog closing.
        if (model.forced) {
            System.exit(0);
        } else {
            dialog.dismiss();
        }
    }
}
