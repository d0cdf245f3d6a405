package tiny.lib.misc.utils;

import tiny.lib.misc.AppGlobals;

import unnamed.AppLog;

public final class NativeLibraryLoader {

	private NativeLibraryLoader() {
	}

	/**
	 * Loads the library through the registered ArchLibraryProvider; false if it can't be loaded.
	 */
	public static boolean isLibraryAvailable(String name) {
		try {
			((ArchLibraryProvider) AppGlobals.getInstance(ArchLibraryProvider.class)).loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			AppLog.error("Can't load library " + name, e);
			return false;
		}
	}
}
