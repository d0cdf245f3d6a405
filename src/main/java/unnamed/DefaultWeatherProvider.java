/*
 * Fetches weather for a {latitude, longitude} position with an HTTP GET to the configured server
 * and turns the XML reply into a WeatherInfo. Any failure in fetchWeather is logged and gives
 * null. getLocationHash rounds positions so that nearby ones share a key.
 */
package unnamed;

import android.content.Context;

import com.oblatia.weather.WeatherInfo;
import com.oblatia.weather.WeatherLocation;
import com.oblatia.weather.WeatherXmlParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import tiny.lib.misc.AppGlobals;

/**
 * Reads the weather server at the address stored under "server_url" in the "weather" preferences:
 * GET <url>/weather?lat=..&lon=.. answers
 * <weather><location><city/><region/><country/></location>
 * <temp unit="C">..</temp><feels>..</feels><condition code="..">text</condition>
 * <wind unit=".." deg="..">speed</wind></weather>.
 */
public class DefaultWeatherProvider implements WeatherProvider {

	public static final String SERVER_URL_KEY = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8642";

	@Override
	public WeatherInfo fetchWeather(float[] position) {
		// A null position returns null without any network call.
		if (position == null) {
			return null;
		}
		// The preference is read on every fetch, so a changed URL takes effect on the next call.
		String server = AppGlobals.getContext().getSharedPreferences("weather", Context.MODE_PRIVATE)
				.getString(SERVER_URL_KEY, DEFAULT_SERVER_URL);
		HttpURLConnection conn = null;
		try {
			// Locale.US keeps '.' as the decimal separator; for example, latitude 48.85661 becomes
			// "48.8566". The position needs at least two entries.
			URL url = new URL(String.format(Locale.US, "%s/weather?lat=%.4f&lon=%.4f", server, position[0], position[1]));
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read are each limited to 10 seconds; a timeout throws and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// An HTTP error status makes getInputStream throw, which also ends in null.
			InputStream in = conn.getInputStream();
			try {
				return parse(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
			} finally {
				// The stream is closed before the outer finally disconnects.
				in.close();
			}
		} catch (Exception e) {
			// Network errors, XML errors and NullPointerExceptions from missing elements in parse
			// all end here.
			AppLog.error("fetchWeather failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static WeatherInfo parse(Node root) {
		WeatherInfo info = new WeatherInfo();
		WeatherLocation place = new WeatherLocation();
		Node loc = WeatherXmlParser.findChildNode(root, "location");
		place.city = text(loc, "city");
		place.region = text(loc, "region");
		place.country = text(loc, "country");
		info.locationName = place.toString();

		Node temp = WeatherXmlParser.findChildNode(root, "temp");
		info.temp = WeatherXmlParser.parseFloatNode(temp);
		info.tempUnit = attr(temp, "unit");
		info.tempFeel = WeatherXmlParser.parseFloatNode(WeatherXmlParser.findChildNode(root, "feels"));

		Node cond = WeatherXmlParser.findChildNode(root, "condition");
		info.conditionRaw = attr(cond, "code");
		// The code is kept as raw text and also as a number: "26" is parsed to 26.0 and then cast
		// to 26. A missing condition element throws here.
		info.condition = (int) WeatherXmlParser.parseFloatNode(cond.getAttributes().getNamedItem("code"));
		info.conditionText = WeatherXmlParser.getNodeText(cond);

		Node wind = WeatherXmlParser.findChildNode(root, "wind");
		info.wind = WeatherXmlParser.parseFloatNode(wind);
		info.windUnit = attr(wind, "unit");
		// The degrees are passed on as text.
		info.windDir = WeatherXmlParser.windDirectionFromDegrees(attr(wind, "deg"));

		// Stamped with the device time when parsing, not with a time from the server.
		info.lastUpdate = System.currentTimeMillis();
		return info;
	}

	private static String text(Node parent, String name) {
		Node node = WeatherXmlParser.findChildNode(parent, name);
		return node != null ? WeatherXmlParser.getNodeText(node) : null;
	}

	private static String attr(Node node, String name) {
		// node must exist, or getAttributes throws NullPointerException.
		return WeatherXmlParser.getNodeText(node.getAttributes().getNamedItem(name));
	}

	/** Positions within about a kilometre (two decimals) share a hash. */
	@Override
	public String getLocationHash(float[] position) {
		// For example, (48.8566, 2.3522) gives "48.86,2.35".
		return position == null ? null : String.format(Locale.US, "%.2f,%.2f", position[0], position[1]);
	}
}
