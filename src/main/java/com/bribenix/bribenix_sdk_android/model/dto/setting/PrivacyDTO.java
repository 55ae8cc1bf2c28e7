/*
 * Wraps the privacy settings returned by the server in a BaseDTO response, held as a
 * PrivacySelfQuery.
 */
package com.bribenix.bribenix_sdk_android.model.dto.setting;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.query.setting.PrivacySelfQuery;

public class PrivacyDTO extends BaseDTO {
    public PrivacySelfQuery settings;
    
}
