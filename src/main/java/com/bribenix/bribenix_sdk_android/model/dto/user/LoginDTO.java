/*
 * A login response holding the signed-in user as a BasicPO, a token, a broker id, a push URL, a
 * subscribers string, and the stored profile content with its timestamp.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

public class LoginDTO extends BaseDTO {
    public BasicPO user;
    public String subscribers;
    public String token;
    public String brokerId;
    public String pushUrl;
    public Profile profile;
    
    public static class Profile {
        public long timestamp;
        public String content;
    }
}
