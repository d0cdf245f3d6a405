/*
 * Background crop modes, each carrying a string resource id for its label. Modes are stored by
 * ordinal, so the order of the constants defines the stored values.
 */
package com.oblatia.wallpapers.utils;

import com.oblatia.wallpapers.metaballs.key.R;

/**
 * cropping background mode
 */
public enum CropMode {
    Universal(R.string.crop_universal),
    Portrait(R.string.crop_portrait),
    Landscape(R.string.crop_landscape),
    Custom(R.string.crop_custom);

    public final int code;

    private CropMode(int code) {
        this.code = code;
    }

    /**
     * Unknown ordinals, such as -1 or 7, fall back to Universal.
     */
    public static CropMode fromOrdinal(int ordinal) {
        for (CropMode mode : values()) {
            if (mode.ordinal() == ordinal) {
                return mode;
            }
        }
        return Universal;
    }
}
