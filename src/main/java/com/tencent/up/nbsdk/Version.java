/*
 * Builds the SDK version string by joining DeviceUtils.verName and BuildNo with an underscore.
 */
package com.tencent.up.nbsdk;

import com.tencent.up.nb.common.DeviceUtils;

public class Version {
    public static final String BuildNo = "${BuildNo}";
    public static String getNBSDKVersion() {
        return DeviceUtils.verName + "_" + BuildNo;
    }
}
