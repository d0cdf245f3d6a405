package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A place kept in preferences as "latitude;longitude;name". Unset or unreadable text makes an
 * invalid location, which has no position.
 */
public class Location {

	private static DecimalFormat coordFormat;

	public boolean valid;
	private float latitude;
	private float longitude;
	private String name;

	/** Sets up the locale-independent number format used to store coordinates. */
	public static synchronized void init() {
		if (coordFormat == null) {
			coordFormat = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
		}
	}

	public Location(String serialized) {
		parse(serialized);
	}

	public final void parse(String serialized) {
		valid = false;
		name = null;
		if (serialized == null) {
			return;
		}
		String[] parts = serialized.split(";", 3);
		try {
			latitude = Float.parseFloat(parts[0]);
			longitude = Float.parseFloat(parts[1]);
			name = parts.length > 2 && parts[2].length() > 0 ? parts[2] : null;
			valid = true;
		} catch (RuntimeException e) {
		}
	}

	public final String serialize() {
		if (!valid) {
			return "";
		}
		init();
		return coordFormat.format(latitude) + ";" + coordFormat.format(longitude) + ";" + (name == null ? "" : name);
	}

	/** {latitude, longitude}, or null for an invalid location. */
	public final float[] getPosition() {
		return valid ? new float[] { latitude, longitude } : null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return valid ? (name != null ? name : latitude + "," + longitude) : "none";
	}
}
