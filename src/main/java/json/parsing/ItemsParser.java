/*
 * Returns the given JSONObject unchanged. Reading "items" throws JSONException when that array is
 * absent, and each element is cast to JSONObject, so a non-object element throws
 * ClassCastException.
 */
package json.parsing;

import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import io.reactivex.functions.Function;

import app.util.j_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemsParser implements Function {
    /**
     * Returns the builder's whole contents, not only the part appended here.
     */
    public static String appendClassName(Class cls, StringBuilder builder, char separator) {
        builder.append(xn.a_2.a(j_2.a(cls)));
        builder.append(separator);
        return builder.toString();
    }

    @Override
    public final Object apply(Object obj) throws JSONException {
        JSONObject jsonObject = (JSONObject) obj;
        // the read only triggers class initialization
        int classInit = LanrevanUtilsSignals.classInitMarker;
        JSONArray jsonArray = jsonObject.getJSONArray("items");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = (JSONObject) jsonArray.get(i);
        }
        return jsonObject;
    }
}
