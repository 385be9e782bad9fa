/*
 * Decides from the startup JSON whether an update should be shown and wraps the result in an
 * Optional for the zip in UpdateChecker.
 */
package app.update;

import io.reactivex.Single;

import common.Optional;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModelMapper implements Function<JSONObject, Single<Optional<UpdateModel>>> {
    public final UpdateChecker checker;

    public UpdateModelMapper(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public Single<Optional<UpdateModel>> apply(JSONObject json) throws JSONException {
        if (!json.getBoolean("show")) {
            return Single.just(new Optional<>(null));
        }

        int saveId = checker.preferences.getInt("_LanrevanUtils_saveId_", -1);

        // With saved id 7, a showOnce update with id 7 is suppressed and id 8 passes; the default
        // of -1 lets any non-negative id pass.
        if (json.getBoolean("showOnce") && saveId >= json.getInt("id")) {
            return Single.just(new Optional<>(null));
        }

        try {
            return Single.just(new Optional<>(new UpdateModel(json)));
        } catch (Exception e) {
            e.printStackTrace();
            return Single.error(new Exception("Could not create the UpdateModel for NZ CheckUpdates"));
        }
    }
}
