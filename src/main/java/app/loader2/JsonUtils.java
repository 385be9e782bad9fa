/*
 * Flattens the top-level keys of a JSONObject into a map of strings.
 */
package app.loader2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class JsonUtils {
  public static HashMap<String, String> toStringMap(JSONObject jsonObject) {
    HashMap<String, String> map = new HashMap<>();
    try {
      Iterator<String> keysItr = jsonObject.keys();
      while (keysItr.hasNext()) {
        String key = keysItr.next();
        // Keys whose value is JSON null are left out. getString coerces numbers, booleans and
        // nested values to their text.
        if (!jsonObject.isNull(key)) {
          map.put(key, jsonObject.getString(key));
        }
      }
    } catch (Exception exception) {
      // If an exception occurs, the entries gathered up to that point are still returned.
      exception.printStackTrace();
    }

    return map;
  }
}
