/*
 * Offsets for reading frames in the RawMessage layout: TYPE_POSITION is 4 + 2 = 6, the operate
 * byte, and the payload starts at index 8.
 */
package com.bribenix.bribenix_sdk_android.remoteservice.utils;

public class RawResult {
    private final static byte[] HEAD = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public final static int PAYLOAD_OFFSET = 8;
    public final static int TYPE_POSITION = HEAD.length + 2;
    public final static int PAYLOAD_POSITION = HEAD.length + 4;
}
