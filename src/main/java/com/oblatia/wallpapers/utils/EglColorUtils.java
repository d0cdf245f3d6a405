/*
 * Helpers for sizing the wallpaper surface and choosing its pixel format. computeWidth and
 * computeHeight derive the surface size from the screen size, the native pixel scale and the crop
 * mode stored in WallpaperSettings. detectColorMode runs ConfigChooseTask on a new thread to learn
 * the red, green and blue bit depth of the default EGL config. It maps that depth to a PixelFormat
 * and caches the result. eglErrorName turns EGL error codes into names.
 */
package com.oblatia.wallpapers.utils;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.exi.lib.utils.ScreenUtils;
import com.oblatia.wallpapers.metaballs.key.R;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.ValueHolder;

import unnamed.AppLog;
import unnamed.DefaultEglChooser;

public class EglColorUtils {
    /**
     * Custom has no entry, so getCropAspect returns 1 for it.
     */
    private static final HashMap<CropMode, Float> cropAspects = new HashMap<CropMode, Float>();
    static {
        cropAspects.put(CropMode.Universal, 1.5f);
        cropAspects.put(CropMode.Portrait, 2f);
        cropAspects.put(CropMode.Landscape, 1.5f);
    }

    public static float getCropAspect(CropMode cropMode) {
        Float aspect = cropAspects.get(cropMode);
        return aspect == null ? 1 : aspect;
    }

    public static int computeWidth(float nativePixelScale, float bgTexAspect, int wallHeight) {
        final boolean honeycomb = ScreenUtils.isHoneycomb();

        float width = ScreenUtils.getScreenSize().x;

        // Default widening factor. Universal mode keeps it, and so does a bgTexAspect of zero or
        // less. Example: a 480-pixel-wide screen with isHoneycomb() false gets factor 2, giving a
        // width of 960.
        float baseFac = honeycomb ? 1.5f : 2f;

        if (bgTexAspect > 0) {
            CropMode cropMode = CropMode
                    .fromOrdinal(((WallpaperSettings) AppGlobals.getInstance(WallpaperSettings.class)).getPrefs()
                            .getIntOr(R.string.cfg_cropMode, R.integer.def_crop_mode));
            AppLog.debug("bgTexAspect=%s, cropMode=%s", bgTexAspect, cropMode);

            if (cropMode != CropMode.Universal) {
                // A non-positive wallHeight means the height is unknown, so the screen-derived
                // height is used.
                if (wallHeight <= 0) {
                    wallHeight = computeHeight(nativePixelScale);
                }

                // The factor is clamped to at least 1 below. Example: aspect 1.5, height 800 and
                // width 480 give 2.5, so the width becomes 1200.
                baseFac = bgTexAspect * wallHeight / width;

                if (baseFac < 1) {
                    baseFac = 1;
                }
            }
        }

        width *= baseFac;
        // The scale divides the width only when isHoneycomb() is true and the scale exceeds 1e-05.
        // The threshold also keeps a zero scale from being used as a divisor.
        return (int) (honeycomb && nativePixelScale > 1e-05 ? width / nativePixelScale : width);
    }

    public static int computeHeight(float nativePixelScale) {
        final boolean honeycomb = ScreenUtils.isHoneycomb();

        float height = ScreenUtils.getScreenSize().y;
        // Unlike computeWidth, the height is divided by the scale only when isHoneycomb() is
        // false.
        return (int) (!honeycomb &&
                nativePixelScale > 1e-05 ? height / nativePixelScale : height);
    }

    /**
     * 0 means the mode has not been detected yet. The PixelFormat constants stored later are all
     * nonzero, so a detected value is never detected again.
     */
    private static volatile int cachedColorMode = 0;

    /**
     * Shared output buffer for eglGetConfigAttrib calls.
     */
    private static int[] attribValue = new int[1];

    private static int getConfigAttrib(EGL10 egl, EGLDisplay eglDisplay, EGLConfig config, int attr) {
        // Missing arguments or a failed query count as a size of 0.
        if (config == null || egl == null || eglDisplay == null ||
                !egl.eglGetConfigAttrib(eglDisplay, config, attr, attribValue)) {
            return 0;
        }
        return attribValue[0];
    }

    /**
     * detects preferable color mode.
     *
     * @return detected color mode
     */
    public static int detectColorMode() {
        // Checked again inside the lock so that concurrent first callers run detection only once.
        // volatile makes the stored value visible to them.
        if (cachedColorMode == 0) {
            synchronized (EglColorUtils.class) {
                if (cachedColorMode == 0) {
                    final EglColorInfo cfg = chooseConfigOnThread(
                            new DefaultEglChooser());
                    String name;

                    // A null result from a failed EGL query is treated like a 24-bit config.
                    // Example: 5+6+5 = 16 bits gives RGB_565, while 8+8+8 = 24 gives RGBA_8888.
                    if (cfg == null || cfg.rgbSize >= 24) {
                        // RGB_888 is chosen only at SDK level FROYO or below, and only on a model
                        // listed in needDowngrade8bit.
                        cachedColorMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO || !needDowngrade8bit() ?
                                PixelFormat.RGBA_8888 :
                                PixelFormat.RGB_888;
                        name = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO || !needDowngrade8bit() ?
                                "RGBA_8888" : "RGB_888";
                    } else {
                        cachedColorMode = PixelFormat.RGB_565;
                        name = "RGB_565";
                    }

                    AppLog.info("EGL color size is %s => %s", cfg, name);
                }
            }
        }

        return cachedColorMode;
    }

    static boolean needDowngrade8bit() {
        final String model = Build.MODEL;
        // Matches exact Build.MODEL strings only.
        return "LG-P970".equals(model) || "LG-P925".equals(model) || "LG-P920".equals(model) ||
                "GT-I9003".equals(model) || "3G7307".equals(model) || "i7218".equals(model);
    }

    /**
     * extracts color info from egl config
     */
    public static EglColorInfo readConfigColors(EGL10 egl, EGLDisplay eglDisplay,
            EGLConfig config) {
        int r = getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_RED_SIZE);
        int g = getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_GREEN_SIZE);
        int b = getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_BLUE_SIZE);
        int a = getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_ALPHA_SIZE);

        // The three color sizes are summed into one value, which detectColorMode compares with 24.
        // Alpha is kept separately.
        return new EglColorInfo(r + g + b, a);
    }

    /**
     * chooses the config on a separate thread and waits for the result.
     */
    private static EglColorInfo chooseConfigOnThread(
            final GLSurfaceView.EGLConfigChooser chooser) {
        final Object lock = new Object();
        final ValueHolder holder = new ValueHolder(null);

        Thread thread = new Thread(new ConfigChooseTask(lock, holder, chooser));

        // starting task & waiting for notification
        synchronized (lock) {
            // Because the thread starts inside the synchronized block, the task blocks on the lock
            // until wait() releases it.
            thread.start();

            try {
                // An interrupt is ignored, and the method then returns whatever the holder holds,
                // which is null if the task has not set it.
                lock.wait();
            } catch (InterruptedException e) {
            }
        }

        return (EglColorInfo) holder.get();
    }

    public static String eglErrorName(int error) {
        String flag;

        // @formatter:off
        switch (error) {
            case EGL10.EGL_SUCCESS: flag = "EGL_SUCCESS"; break;
            case EGL10.EGL_NOT_INITIALIZED: flag = "EGL_NOT_INITIALIZED"; break;
            case EGL10.EGL_BAD_ACCESS: flag = "EGL_BAD_ACCESS"; break;
            case EGL10.EGL_BAD_ALLOC: flag = "EGL_BAD_ALLOC"; break;
            case EGL10.EGL_BAD_ATTRIBUTE: flag = "EGL_BAD_ATTRIBUTE"; break;
            case EGL10.EGL_BAD_CONTEXT: flag = "EGL_BAD_CONTEXT"; break;
            case EGL10.EGL_BAD_CONFIG: flag = "EGL_BAD_CONFIG"; break;
            case EGL10.EGL_BAD_CURRENT_SURFACE: flag = "EGL_BAD_CURRENT_SURFACE"; break;
            case EGL10.EGL_BAD_DISPLAY: flag = "EGL_BAD_DISPLAY"; break;
            case EGL10.EGL_BAD_SURFACE: flag = "EGL_BAD_SURFACE"; break;
            case EGL10.EGL_BAD_MATCH: flag = "EGL_BAD_MATCH"; break;
            case EGL10.EGL_BAD_PARAMETER: flag = "EGL_BAD_PARAMETER"; break;
            case EGL10.EGL_BAD_NATIVE_PIXMAP: flag = "EGL_BAD_NATIVE_PIXMAP"; break;
            case EGL10.EGL_BAD_NATIVE_WINDOW: flag = "EGL_BAD_NATIVE_WINDOW"; break;
            case EGL11.EGL_CONTEXT_LOST: flag = "EGL_CONTEXT_LOST"; break;
            // Unknown codes become eight uppercase hex digits; for example, 255 gives 000000FF.
            default: flag = String.format("%08X", error); break;
        }
        // @formatter:on

        return flag;
    }
}
