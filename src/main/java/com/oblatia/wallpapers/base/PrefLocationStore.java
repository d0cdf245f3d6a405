package com.oblatia.wallpapers.base;

import unnamed.Location;
import unnamed.LocationStore;
import unnamed.PrefIds;

/**
 * Keeps the location in app preferences under locationKey; load falls back to locationDefault when
 * it is unset.
 */
class PrefLocationStore extends LocationStore {

	private PrefLocationStore() {
	}

	@Override
	protected final Location load() {
		String loc = App.getAppSettings().getPrefs().getStringOr(PrefIds.locationKey, PrefIds.locationDefault);
		return new Location(loc);
	}

	@Override
	protected final void save(Location location) {
		App.getAppSettings().getPrefs().putString(PrefIds.locationKey, location.serialize());
	}
}
