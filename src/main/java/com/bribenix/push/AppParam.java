/*
 * Holds vendor push credentials in mutable static fields; RomPushManager reads the OPPO key and
 * secret and the Xiaomi id and key when registering.
 */
package com.bribenix.push;

public class AppParam {

    public static class OPPO {
        public static String appKey = "YOUR_OPPO_APP_KEY";
        public static String appId = "YOUR_OPPO_APP_ID";
        public static String appSecret = "YOUR_OPPO_APP_SECRET";
    }

    public static class Xiaomi {
        public static String appId = "YOUR_XIAOMI_APP_ID";
        public static String appKey = "YOUR_XIAOMI_APP_KEY";
    }

}
