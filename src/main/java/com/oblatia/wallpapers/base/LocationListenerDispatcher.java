/*
 * Logs each location change and forwards it to every hub listener that implements
 * LocationListener.
 */
package com.oblatia.wallpapers.base;

import java.util.Set;

import unnamed.AppLog;
import unnamed.Location;
import unnamed.LocationListener;

final class LocationListenerDispatcher implements LocationListener {

	final LocationHub hub;

	LocationListenerDispatcher(LocationHub hub) {
		this.hub = hub;
	}

	@Override
	public final void onLocationChanged(Location location) {
		AppLog.debug("locationChanged to %s", location);
		Set set = hub.listeners.keySet();
		// Iterating over an array copy avoids walking the weak map while listeners run. Each
		// listener's exception is swallowed, so the remaining listeners still get the update.
		for (Object o : set.toArray(new Object[set.size()])) {
			if (o instanceof LocationListener) {
				try {
					((LocationListener) o).onLocationChanged(location);
				} catch (Exception e) {
				}
			}
		}
	}
}
