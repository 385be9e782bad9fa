/*
 * Pairs a Context with the UpdateModel taken from an Optional; when the Optional holds null, model
 * stays null, so readers must check it before use.
 */
package app.update;

import android.content.Context;

import common.Optional;

import java.util.NoSuchElementException;

public class UpdateModelHolder {
    public final Context context;
    public UpdateModel model;

    public UpdateModelHolder(Context context,  Optional<UpdateModel> data) {
        this.context = context;
        UpdateModel value = data.value;
        if (value != null) {
            if (value == null) {
                throw new NoSuchElementException("No value present");
            }
            this.model = value;
        }
    }
}
