/*
 * Handles a click on the update button using three stored references: the model's action string, a
 * Context to start an activity and the AlertDialog to close.
 */
package app.update;

import utils.StringUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

//Opens the update action if there is one, otherwise cancels the dialog
public class UpdateClickListener implements View.OnClickListener {
    public final UpdateModel model;
    public final Context context;
    public final AlertDialog dialog;

    public UpdateClickListener(UpdateModel model, Context context, AlertDialog dialog) {
        this.model = model;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isNotEmpty(model.updateAction)) {
            // The action string is parsed as a URI for ACTION_VIEW, so the system chooses the app
            // that opens it; startActivity throws if no app can handle it.
            Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.updateAction));
            context.startActivity(newIntent);
        } else {
            dialog.cancel();
        }
    }
}
