/*
 * A response carrying a profile whose content string is paired with a timestamp, both read from
 * JSON by field name.
 */
package com.bribenix.bribenix_sdk_android.model.dto.setting;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

public class ProfileDTO extends BaseDTO {
    public Profile profile;
    
    public static class Profile {
        public long timestamp;
        public String content;
    }
}
