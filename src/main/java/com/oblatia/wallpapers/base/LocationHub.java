/*
 * Process-wide singleton that tracks a location setting kept in preferences and fans out location
 * updates from a LocationStore to weakly held listeners. The static block registers
 * PrefLocationStore under LocationStore in AppGlobals and initializes Location before any instance
 * exists. The preference value is parsed into storedLocation and parsed again whenever that key
 * changes. getCurrentLocation chooses between that value and the store's fetched location. The
 * dispatcher is added to the store only when the first listener registers.
 */
package com.oblatia.wallpapers.base;

import android.content.SharedPreferences;

import com.oblatia.wallpapers.metaballs.key.R;

import java.util.WeakHashMap;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.AppPreferences;
import unnamed.Location;
import unnamed.LocationListener;
import unnamed.LocationStore;

public class LocationHub implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static LocationHub instance;

	static {
		AppGlobals.register(LocationStore.class, PrefLocationStore.class);
		Location.init();
	}

	public static LocationHub getInstance() {
		// Double-checked creation: the outer check skips the lock once an instance exists, and the
		// inner check stops two threads that pass the outer check together from each building one.
		if (instance == null) {
			synchronized (LocationHub.class) {
				if (instance == null) {
					instance = new LocationHub();
				}
			}
		}
		return instance;
	}

	private final String prefKey;

	private final AppPreferences prefs;

	private final LocationStore locationStore;

	private final Location storedLocation;

	/**
	 * Keys are the listeners and values are always null. Weak keys let a listener that is no
	 * longer referenced elsewhere drop out without unregistering.
	 */
	final WeakHashMap listeners = new WeakHashMap();
	private LocationListener locationListener;
	private boolean listenersRegistered;

	private LocationHub() {
		locationListener = new LocationListenerDispatcher(this);
		prefKey = AppGlobals.getString(R.string.cfg_location);
		prefs = App.getAppSettings().getPrefs();
		storedLocation = new Location(prefs.getStringOr(R.string.cfg_location, R.string.def_location));
		prefs.getPreferences().registerOnSharedPreferenceChangeListener(this);
		locationStore = LocationStore.create();
		locationStore.setActive(false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the location key triggers a reparse. If that key is removed, the empty string is
		// parsed.
		if (prefKey.equals(key)) {
			storedLocation.parse(prefs.getString(prefKey, ""));
		}
	}

	public final Location getLocation() {
		return locationStore.fetch();
	}

	public final LocationStore getLocationStore() {
		return locationStore;
	}

	public final Location getCurrentLocation() {
		return storedLocation.valid ? locationStore.fetch() : storedLocation;
	}

	public final boolean isLocationEnabled() {
		return storedLocation.valid;
	}

	/**
	 * Null listeners and listeners already present are ignored. The first new listener attaches
	 * the dispatcher to the store; each later new listener only triggers a store refresh.
	 */
	public final synchronized void register(Object listener) {
		if (!listeners.containsKey(listener) && listener != null) {
			listeners.put(listener, null);
			if (!listenersRegistered) {
				locationStore.addListener(locationListener);
				listenersRegistered = true;
			} else {
				locationStore.refresh();
			}
		}
	}
}
