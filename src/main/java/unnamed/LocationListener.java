/*
 * LocationStore.refresh calls it with the newly loaded location, outside the store's lock.
 */
package unnamed;

public interface LocationListener {

	void onLocationChanged(Location location);
}
