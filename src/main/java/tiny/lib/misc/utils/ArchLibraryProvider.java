package tiny.lib.misc.utils;

/**
 * Loads native libraries built for the device; the implementation is registered in AppGlobals.
 */
public abstract class ArchLibraryProvider {

	public abstract void loadLibrary(String name);
}
