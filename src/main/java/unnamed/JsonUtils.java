/*
 * Serializes a JsonSource's data, not the source itself, using a new default Gson.
 */
package unnamed;

import com.google.gson.Gson;

public final class JsonUtils {

    public static String toJson2(JsonSource object) {
        Gson gson = new Gson();
        return gson.toJson(object.getData());
    }
}
