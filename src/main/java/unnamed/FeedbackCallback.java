package unnamed;

import org.json.JSONObject;

/**
 * Receives the session, the response info and the detail JSON together.
 */
public interface FeedbackCallback {

    void onResponse(String session, FeedbackResponseInfo responseInfo, JSONObject detailJson);
}
