package com.oblatia.wallpapers.utils;

/**
 * Colour sizes of an EGL config: rgbSize is red + green + blue bits.
 */
public final class EglColorInfo {
    public final int rgbSize;
    public final int alphaSize;

    public EglColorInfo(int rgbSize, int alphaSize) {
        this.rgbSize = rgbSize;
        this.alphaSize = alphaSize;
    }

    @Override
    public String toString() {
        return "rgb=" + rgbSize + ", alpha=" + alphaSize;
    }
}
