/*
 * Builds outgoing byte frames: an 8-byte header of four 0xFF tag bytes, a type byte, a byte fixed
 * at 1, the operate code and a data-type byte, followed by the payload. Callers get the shared
 * instance through getInstance and pass a payload with one of the OPERATE_ codes to buildMedia.
 */
package com.bribenix.bribenix_sdk_android.remoteservice.utils;

public class RawMessage {
    private static final int HEADER_TAG = 0xFF;
    private static final int HEADER_LEN = 4;
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_DATA = 2;
    private static final int VER = 2;
    private static final int HEADER_AND_TYPE_LEN = 8;
    public static final int TYPE_INNER = 0;

    private static RawMessage rawMessage;

    /**
     * Creates the single instance on the first call and returns that same one on every later call.
     */
    public static RawMessage getInstance() {
        if (rawMessage == null) {
            rawMessage = new RawMessage();
        }
        return rawMessage;
    }

    private RawMessage(){

    }

    public static final int OPERATE_CONFIRM = 0;
    public static final int OPERATE_TXT = 1;
    public static final int OPERATE_BINARY = 3;
    public static final int OPERATE_LOCATING_REQUEST = 4;
    public static final int OPERATE_LOCATING_RESULT = 5;
    public static final int OPERATE_NOTIFY = 6;
    public static final int OPERATE_COMMAND = 7;



    private static final int DATETYPE_BINRARY = 1;
    public static final int DATETYPE_CHARSET = 2;

    /**
     * Example: a 3-byte payload with tp 2 and oper 1 yields 11 bytes, FF FF FF FF 02 01 01 02,
     * then the three payload bytes.
     */
    private byte[] buildHeader(int tp, int oper, byte[] data) {
        int len = data.length;
        byte[] rst = new byte[len + HEADER_AND_TYPE_LEN];
        for (int i = 0; i < HEADER_LEN; i++) {
            rst[i] = (byte) HEADER_TAG;
        }

        int next = HEADER_LEN;
        rst[next++] = (byte) (tp & 0xFF);
        rst[next++] = 1;
        rst[next++] = (byte) (oper & 0xFF);
        rst[next++] = (byte) (DATETYPE_CHARSET & 0xFF);
        System.arraycopy(data,0,rst,next,len);
        return rst;
    }

    public byte[] buildMedia(byte[] buffer, int operate) {
        return buildHeader(TYPE_DATA, operate, buffer);
    }
}
