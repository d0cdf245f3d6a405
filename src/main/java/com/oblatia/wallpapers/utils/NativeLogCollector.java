package com.oblatia.wallpapers.utils;

import android.os.Build;

import java.util.Arrays;

/**
 * Report collector (AppLog.registerCollector): its text is what the native renderer runs on.
 */
public final class NativeLogCollector {

    @Override
    public String toString() {
        return "native: abis=" + Arrays.toString(Build.SUPPORTED_ABIS) + ", cores="
                + Runtime.getRuntime().availableProcessors();
    }
}
