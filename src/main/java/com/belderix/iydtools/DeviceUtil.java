package com.belderix.iydtools;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /**
     * True when the device reports a processor ABI that the reading engine is built for.
     */
    public static boolean isCompatible(Context context) {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
