/*
 * Parses a token of three colon-separated fields whose last field is URL-safe Base64 JSON. It
 * keeps the raw text, the first field as app id and the JSON returnUrl. Input that fails any check
 * yields the shared EMPTY instance.
 */
package unnamed;

import com.qiniu.android.utils.UrlSafeBase64;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthToken {

    public static AuthToken EMPTY = new AuthToken("","","");

    public final String raw;
    public final String appId;
    public String returnUrl = null;

    public AuthToken(String returnUrl, String raw, String appId) {
        this.returnUrl = returnUrl;
        this.raw = raw;
        this.appId = appId;
    }

    /**
     * A null raw also ends in EMPTY through the caught exception. A decoded body such as
     * {"scope":"s","deadline":0} is rejected too, because deadline must be non-zero and scope
     * non-empty.
     */
    public static AuthToken parse(String raw) {
        String[] fields;
        try {
            fields = raw.split(":");
        } catch (Exception e) {
            return EMPTY;
        }
        if (fields.length != 3) {
            return EMPTY;
        }
        JSONObject json;
        String appId;
        byte[] bytes = UrlSafeBase64.decode(fields[2]);
        try {
            json = new JSONObject(new String(bytes));
        } catch (JSONException e) {
            return EMPTY;
        }
        if (json.optString("scope").equals("") || json.optInt("deadline")==0) {
            return EMPTY;
        }
        appId = fields[0];
        return new AuthToken(json.optString("returnUrl"), raw, appId);
    }

    @Override
    public String toString() {
        return this.raw;
    }

    public boolean hasReturnUrl() {
        return !returnUrl.equals("");
    }
}
