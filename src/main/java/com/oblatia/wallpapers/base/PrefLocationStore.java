/*
 * LocationStore that keeps its cached location as a serialized string in the app preferences under
 * the location cache key. When nothing is stored, it loads the default location resource.
 */
package com.oblatia.wallpapers.base;

import com.oblatia.wallpapers.metaballs.key.R;

import unnamed.Location;
import unnamed.LocationStore;

class PrefLocationStore extends LocationStore {

	private PrefLocationStore() {
	}

	@Override
	protected final Location load() {
		String loc = App.getAppSettings().getPrefs().getStringOr(R.string.cfg_locationCache, R.string.def_location);
		return new Location(loc);
	}

	@Override
	protected final void save(Location location) {
		App.getAppSettings().getPrefs().putString(R.string.cfg_locationCache, location.serialize());
	}
}
