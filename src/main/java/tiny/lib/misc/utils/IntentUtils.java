/*
 * Builds and starts intents using the context and package manager held by AppGlobals. It covers
 * component intents for registered classes, checks for system features and for whether an activity
 * can handle an intent, and opens URLs, store pages and the wallpaper chooser.
 */
package tiny.lib.misc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import tiny.lib.misc.AppGlobals;

public final class IntentUtils {

	private IntentUtils() {
	}

	/**
	 * An intent for the class registered for c in AppGlobals (c itself when none is).
	 */
	public static Intent createIntent(Class<?> c) {
		return new Intent(AppGlobals.getContext(), AppGlobals.resolveClass(c));
	}

	public static boolean isLiveWallpaperAvailable() {
		return AppGlobals.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
	}

	public static boolean isResolvable(Intent intent) {
		// Flags 0; a null result means no activity handles the intent, and starting it would throw
		// ActivityNotFoundException.
		return AppGlobals.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static void openUrl(Context context, String url) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openMarket(Context context, String packageName) {
		openUrl(context, "market://details?id=" + packageName);
	}

	public static void searchMarket(Context context, String query) {
		// The query is placed into the URI exactly as given, so callers should encode it first.
		openUrl(context, "market://search?q=" + query);
	}

	public static void openWallpaperPicker(Context context) {
		context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
