/*
 * Runnable that opens the default EGL display, asks the given chooser for a config and stores that
 * config's color sizes in a shared ValueHolder. It runs while holding the shared lock. It calls
 * notifyAll at the end whether or not it succeeded, which wakes the caller waiting on that lock.
 */
package com.oblatia.wallpapers.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import tiny.lib.misc.utils.ValueHolder;

import unnamed.AppLog;

final class ConfigChooseTask implements Runnable {
    final Object lock;
    final ValueHolder result;
    final GLSurfaceView.EGLConfigChooser chooser;

    ConfigChooseTask(Object lock, ValueHolder result, GLSurfaceView.EGLConfigChooser chooser) {
        this.lock = lock;
        this.result = result;
        this.chooser = chooser;
    }

    @Override
    public final void run() {
        // The starting caller releases this lock only inside wait(), so the notifyAll below cannot
        // come before the caller is waiting.
        synchronized (lock) {
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                // Stays null when the display cannot be obtained or initialized, so the holder
                // then receives null.
                EglColorInfo value = null;
                if (eglDisplay == EGL10.EGL_NO_DISPLAY || !egl
                        .eglInitialize(eglDisplay, new int[2])) {
                    // failed
                } else {
                    try {
                        EGLConfig eglConfig = chooser.chooseConfig(egl, eglDisplay);

                        value = EglColorUtils.readConfigColors(egl, eglDisplay, eglConfig);
                    } finally {
                        // The display is terminated even if choosing or reading the config throws.
                        egl.eglTerminate(eglDisplay);
                    }
                }

                result.set(value);
            } catch (Exception e) {
                AppLog.error("EGL colors choose fail", e);
            }

            lock.notifyAll();
        }
    }
}
