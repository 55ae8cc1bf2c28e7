/*
 * Unless privacy restrictions apply, builds a client_info_update request carrying the app id, a
 * fresh id and an extra map of device details. The map gets a hashed device id, entries from the
 * push settings and the device info provider, and a space id when one exists. The request then
 * goes to the message dispatcher as a Notification message.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

public final class DeviceReportTask implements Runnable {

    @Override
    public void run() {
        // While restricted, nothing is collected or sent.
        if (PrivacyChecker.isRestricted()) {
            return;
        }
        String deviceId = DeviceInfoProvider.getDeviceId(XiaomiPushManager.getContext());

        if (deviceId != null || PushSettings.getInstance(XiaomiPushManager.getContext()).isAllowed()) {

            RequestParams requestParams = new RequestParams();
            requestParams.setAppId(AppInfoHolder.getInstance(XiaomiPushManager.getContext()).getAppId());
            requestParams.setType("client_info_update");
            requestParams.setId(ClientInfoProvider.nextId());
            requestParams.setExtra(new HashMap<>());

            // With device id D and extra ids E, the value becomes md5(D) + "," + E. E is never
            // sent without a hash in front of it, and nothing is put when D is empty.
            String imeiMd5 = "";
            deviceId = DeviceInfoProvider.getDeviceId(XiaomiPushManager.getContext());
            if (!TextUtils.isEmpty(deviceId)) {
                imeiMd5 = "" + HashUtil.md5(deviceId);
            }
            deviceId = DeviceInfoProvider.getExtraDeviceIds(XiaomiPushManager.getContext());
            if (!TextUtils.isEmpty(imeiMd5) && !TextUtils.isEmpty(deviceId)) {
                imeiMd5 = imeiMd5 + "," + deviceId;
            }

            if (!TextUtils.isEmpty(imeiMd5)) {
                requestParams.getExtra().put("imei_md5", imeiMd5);
            }

            PushSettings.getInstance(XiaomiPushManager.getContext()).appendInfo(requestParams.getExtra());
            DeviceInfoProvider.appendDeviceInfo(XiaomiPushManager.getContext(), requestParams.extra);

            int spaceId = DeviceInfoProvider.getSpaceId();
            // Negative space ids are left out of the map.
            if (spaceId >= 0) {
                requestParams.getExtra().put("space_id", Integer.toString(spaceId));
            }

            MessageDispatcher.getInstance(XiaomiPushManager.getContext()).send(requestParams, MessageType.Notification, false, null);
        }
    }
}
