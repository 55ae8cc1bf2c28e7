/*
 * Callback receiving a session, the upload response info and a JSON detail object.
 */
package unnamed;

import com.qiniu.android.http.ResponseInfo;
import org.json.JSONObject;

public interface FeedbackCallback {

    void onResponse(String session, ResponseInfo responseInfo, JSONObject detailJson);
}
