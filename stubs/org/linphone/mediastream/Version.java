/*
 * Stand-in for the linphone SDK's org.linphone.mediastream.Version (not served): the CPU ABIs of
 * the device, as the SDK reports them.
 */
package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class Version {

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }
}
