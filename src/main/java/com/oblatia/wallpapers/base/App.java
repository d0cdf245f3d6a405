/*
 * Sets up the process on start: it initializes logging, registers library and crop-activity
 * providers with AppGlobals, probes the "jni" native library, then hands the APK path, cache
 * directory, screen density and status bar height to native init. The status bar height is
 * computed lazily, once, and cached in a static field under a lock on App.class. getAppSettings
 * returns the WallpaperSettings instance held by AppGlobals.
 */
package com.oblatia.wallpapers.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;

import com.exi.lib.preference.CropActivityResolver;
import com.exi.lib.utils.ScreenUtils;
import com.exi.lib.utils.UnitUtils;
import com.oblatia.wallpapers.utils.NativeLogCollector;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import java.util.Arrays;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.ExApplication;
import tiny.lib.misc.utils.ArchLibraryProvider;
import tiny.lib.misc.utils.LibraryProvider;
import tiny.lib.misc.utils.NativeLibraryLoader;
import tiny.lib.misc.utils.ResourceUtils;

import unnamed.AppLog;

public class App extends ExApplication {

	public static final long startTimeMillis = System.currentTimeMillis();
	/**
	 * -1 marks the height as not yet computed; getStatusBarHeight stores its result here so later
	 * calls skip the lookup.
	 */
	private static int statusBarHeight = -1;

	// List of known screen heights, sorted, for status bar detection
    private static final int[] supportedScreenHeights = new int[] {
            240, 320, 480, 540, 600, 640, 720, 768, 800, 854, 864, 900, 960, 1024,
            1050, 1080, 1152, 1200, 1280, 1360, 1366, 1400, 1440, 1680, 1920
    };

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.init();

		AppGlobals.register(ArchLibraryProvider.class, LibraryProvider.class);
		AppGlobals.register(CropActivityResolver.class, new CropActivityProvider(this));

		// Libraries for NDK environment
		AppLog.registerCollector(NativeLogCollector.class);
		NativeLibraryLoader.isLibraryAvailable("jni");

		ApplicationInfo ai;
		PackageManager pm = getPackageManager();
		try {
			// Native init needs the APK's sourceDir, so a failed lookup aborts startup with a
			// RuntimeException.
			ai = pm.getApplicationInfo(AppGlobals.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		final String apkFilePath = ai.sourceDir;
		final int dpi = getResources().getDisplayMetrics().densityDpi;
		nInitAppEnv(apkFilePath, getCacheDir().getAbsolutePath(), dpi, getStatusBarHeight());
	}

	private static int getStatusBarHeight() {
	    if (statusBarHeight < 0) {
	        synchronized (App.class) {
	            // Checked again inside the lock so that two threads racing past the outer check
	            // compute the height only once.
	            if (statusBarHeight < 0) {
	                // Before GINGERBREAD this is always false, so the status bar is assumed
	                // present.
	                final boolean isXLargeScreen = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) &&
                                            (AppGlobals.getResources().getConfiguration().screenLayout
                                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                            Configuration.SCREENLAYOUT_SIZE_XLARGE;
	                boolean hasStatusBar = true;
	                // On xlarge screens only known screen heights get a status bar
	                if (isXLargeScreen) {
	                    final Point size = ScreenUtils.getScreenSize();
	                    // For example, a screen height of 800 is in the table and keeps the status
	                    // bar; 1000 is not, so the height becomes 0.
	                    hasStatusBar = Arrays.binarySearch(supportedScreenHeights, size.y) >= 0;
	                }

	                if (hasStatusBar) {
	                    // An id of 0 means the internal dimension could not be resolved, so 25dp
	                    // converted to pixels is used instead.
	                    final int id = ResourceUtils.getInternalId("com.android.internal.R.dimen.status_bar_height");
    	                if (id != 0) {
    	                    statusBarHeight = AppGlobals.getResources().getDimensionPixelSize(id);
                        } else {
                            statusBarHeight = UnitUtils.dpToPx(25);
                        }
    	            } else {
    	                statusBarHeight = 0;
                    }
	            }
	        }
        }

	    return statusBarHeight;
	}

	public static WallpaperSettings getAppSettings() {
		return (WallpaperSettings) AppGlobals.getInstance(WallpaperSettings.class);
	}

	private static native void nInitAppEnv(String path, String cacheDir, int density, int statusBarHeight);

}
