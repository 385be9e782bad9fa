/*
 * A BiFunction that pairs an update result with a screen, handing both to UpdateModelHolder with
 * the screen first. The update wrapper is passed on as it came, whether or not its value is null.
 */
package lists;

import android.content.Context;

import app.update.UpdateModel;
import app.update.UpdateModelHolder;

import common.Optional;

import io.reactivex.functions.BiFunction;

/**
 * Joins the two results an update check waits for, the update (if any) and the screen to show it
 * on, into one holder.
 */
public final class ListHashCodes implements BiFunction<Optional<UpdateModel>, Context, UpdateModelHolder> {
    @Override
    public UpdateModelHolder apply(Optional<UpdateModel> update, Context context) {
        return new UpdateModelHolder(context, update);
    }
}
