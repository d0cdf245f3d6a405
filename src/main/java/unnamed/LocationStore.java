package unnamed;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import tiny.lib.misc.AppGlobals;

/**
 * Holds the current location, read from and written to storage by the registered subclass, and
 * tells its listeners when it is read again. An active store reads its storage on every fetch; an
 * inactive one keeps what it read until refresh().
 */
public abstract class LocationStore {

	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private Location location;
	private boolean active;

	public static LocationStore create() {
		try {
			Constructor<?> ctor = AppGlobals.resolveClass(LocationStore.class).getDeclaredConstructor();
			ctor.setAccessible(true);
			return (LocationStore) ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Can't create the location store", e);
		}
	}

	protected abstract Location load();

	protected abstract void save(Location location);

	public final synchronized void setActive(boolean active) {
		this.active = active;
	}

	public final synchronized Location fetch() {
		if (location == null || active) {
			location = load();
		}
		return location;
	}

	public final synchronized void save() {
		if (location != null) {
			save(location);
		}
	}

	public final void addListener(LocationListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
		refresh();
	}

	/** Reads the location again and hands it to every listener. */
	public final void refresh() {
		Location current;
		LocationListener[] targets;
		synchronized (this) {
			current = location = load();
			targets = listeners.toArray(new LocationListener[listeners.size()]);
		}
		for (LocationListener listener : targets) {
			listener.onLocationChanged(current);
		}
	}
}
