package com.oblatia.wallpapers.utils;

import unnamed.CropModeIds;

/**
 * cropping background mode
 */
public enum CropMode {
    /**
     * Crop mode is stored by ordinal, so reordering these constants changes the meaning of stored
     * values.
     */
    Universal(CropModeIds.universal),
    Portrait(CropModeIds.portrait),
    Landscape(CropModeIds.landscape),
    Custom(CropModeIds.custom);

    public final int code;

    private CropMode(int code) {
        this.code = code;
    }

    public static CropMode fromOrdinal(int ordinal) {
        for (CropMode mode : values()) {
            if (mode.ordinal() == ordinal) {
                return mode;
            }
        }
        // Unknown ordinals fall back to Universal.
        return Universal;
    }
}
