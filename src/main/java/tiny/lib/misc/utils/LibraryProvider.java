package tiny.lib.misc.utils;

/**
 * Loads a library from the app's native library path.
 */
public class LibraryProvider extends ArchLibraryProvider {

	@Override
	public void loadLibrary(String name) {
		System.loadLibrary(name);
	}
}
