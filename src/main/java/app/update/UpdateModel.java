package app.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModel {

    public final int updateId;
    public final Boolean forced;
    public final String updateAction, title, text, updateBtnText, cancelBtnText, headerBgColor;

    /**
     * Reads the update info from the given JSON object
     *
     * @param json JSONObject representation of data coming from server
     */
    public UpdateModel(JSONObject json) throws JSONException {
        // Every field is required. A missing key or wrong type throws JSONException, which
        // UpdateModelMapper turns into a failed result.
        this.updateId = json.getInt("id");
        // getBoolean also accepts the strings "true" and "false".
        this.forced = json.getBoolean("force");
        this.updateAction = json.getString("updateBtnAction");
        this.title = json.getString("title");
        this.text = json.getString("text");
        this.cancelBtnText = json.getString("cancelBtnText");
        this.updateBtnText = json.getString("updateBtnText");
        this.headerBgColor = json.getString("headerBGColor");
    }
}
